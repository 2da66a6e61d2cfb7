// Stand-in for androidx.core.app.RemoteInput: a type only; the app never builds one.
package androidx.core.app;

public class RemoteInput {
}
