// Stand-in for androidx.appcompat.widget.VectorEnabledTintResources (min. d.b.p.e1): the "vectors from resources" switch; framework resources load vectors anyway.
package d.b.p;

public class e1 {

    public static boolean a;
}
