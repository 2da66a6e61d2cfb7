// Stand-in for Glide's Priority (known here only as e.c.a.j); only used as a type by the unused ImageRequestOptions.
package e.c.a;

public class j {
}
