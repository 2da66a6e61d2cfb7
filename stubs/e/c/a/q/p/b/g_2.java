// Stand-in for Glide's CenterCrop (known here only as e.c.a.q.p.b.g_2); only used by the unused ImageRequestOptions.
package e.c.a.q.p.b;

public class g_2 implements e.c.a.q.l {
}
