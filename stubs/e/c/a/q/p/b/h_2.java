// Stand-in for Glide's FitCenter (known here only as e.c.a.q.p.b.h_2); only used by the unused ImageRequestOptions.
package e.c.a.q.p.b;

public class h_2 implements e.c.a.q.l {
}
