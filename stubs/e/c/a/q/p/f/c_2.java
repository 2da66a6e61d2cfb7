// Stand-in for Glide's GifDrawable (known here only as e.c.a.q.p.f.c_2); only used as a type by the unused ImageRequestManager.
package e.c.a.q.p.f;

public class c_2 {
}
