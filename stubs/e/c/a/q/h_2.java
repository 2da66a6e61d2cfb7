// Stand-in for Glide's Option (known here only as e.c.a.q.h_2); only used as a type by the unused ImageRequestOptions.
package e.c.a.q;

public class h_2 {
}
