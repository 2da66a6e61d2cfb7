// Stand-in for Glide's Transformation (known here only as e.c.a.q.l); only used as a type by the unused ImageRequestOptions.
package e.c.a.q;

public interface l {
}
