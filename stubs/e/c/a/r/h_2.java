// Stand-in for Glide's manager.Lifecycle (known here only as e.c.a.r.h_2); only used as a type by the unused ImageRequestManager.
package e.c.a.r;

public interface h_2 {
}
