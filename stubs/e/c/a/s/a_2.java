// Stand-in for Glide's AppGlideModule (known here only as e.c.a.s.a_2); the unused GlideDummy extends it.
package e.c.a.s;

public abstract class a_2 {
}
