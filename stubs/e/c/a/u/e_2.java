// Stand-in for Glide's RequestOptions (known here only as e.c.a.u.e_2); only the unused ImageRequest* files use it, and no option changes a load.
package e.c.a.u;

import android.graphics.drawable.Drawable;

public class e_2 implements Cloneable {

    public boolean u;

    public e_2() {
    }

    public e_2 a() {
        return this;
    }

    public e_2 b(boolean flag) {
        return this;
    }

    public e_2 c() {
        return this;
    }

    public e_2 d() {
        return this;
    }

    public e_2 e() {
        return this;
    }

    public e_2 f() {
        return this;
    }

    @Override
    public e_2 clone() {
        try {
            return (e_2) super.clone();
        } catch (CloneNotSupportedException x) {
            throw new RuntimeException(x);
        }
    }

    public e_2 c(e.c.a.q.p.b.j strategy, e.c.a.q.l transformation) {
        return this;
    }

    public e_2 a(e.c.a.q.p.b.j strategy, e.c.a.q.l transformation, boolean onlyScale) {
        return this;
    }

    public e_2 a(Class resourceClass) {
        return this;
    }

    public e_2 a(e.c.a.q.p.b.j strategy) {
        return this;
    }

    public e_2 a(int width, int height) {
        return this;
    }

    public e_2 a(e.c.a.j priority) {
        return this;
    }

    public e_2 a(e.c.a.q.h_2 option, Object value) {
        return this;
    }

    public e_2 a(e.c.a.q.g_2 key) {
        return this;
    }

    public e_2 a(float multiplier) {
        return this;
    }

    public e_2 a(boolean flag) {
        return this;
    }

    public e_2 a(e.c.a.q.l transformation) {
        return this;
    }

    public e_2 a(e.c.a.q.l transformation, boolean required) {
        return this;
    }

    public e_2 a(Drawable drawable) {
        return this;
    }

    public e_2 a(e.c.a.q.n.j strategy) {
        return this;
    }

    public e_2 a(e_2 options) {
        return this;
    }

    public e_2 b(int resourceId) {
        return this;
    }
}
