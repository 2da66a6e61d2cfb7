// Stand-in for Glide's DiskCacheStrategy (known here only as e.c.a.q.n.j); only used as a type by the unused ImageRequestBuilder/Options.
package e.c.a.q.n;

public class j {
}
