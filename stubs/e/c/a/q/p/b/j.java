// Stand-in for Glide's DownsampleStrategy (known here only as e.c.a.q.p.b.j); only used by the unused ImageRequestOptions.
package e.c.a.q.p.b;

public class j {

    /** CENTER_OUTSIDE */
    public static final j b = new j();
    /** FIT_CENTER */
    public static final j c = new j();
}
