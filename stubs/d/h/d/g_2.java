// Stand-in for androidx.core.app.RemoteInput (min. d.h.d.g_2): a type only; the app never builds one.
package d.h.d;

public class g_2 {
}
