// Stand-in for Glide's RequestManagerTreeNode (known here only as e.c.a.r.m); only used as a type by the unused ImageRequestManager.
package e.c.a.r;

public interface m {
}
