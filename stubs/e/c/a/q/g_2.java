// Stand-in for Glide's Key (known here only as e.c.a.q.g_2); only used as a type by the unused ImageRequestOptions.
package e.c.a.q;

public interface g_2 {
}
