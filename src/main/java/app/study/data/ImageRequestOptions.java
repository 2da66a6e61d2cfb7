package app.study.data;

import android.graphics.drawable.Drawable;

/**
 * Each override delegates and casts the result, so chained calls keep this subtype. The casts hold
 * only while the superclass returns this type.
 */
public final class ImageRequestOptions extends e.c.a.u.e_2 implements Cloneable {
    public ImageRequestOptions() {

    }

    @Override
    public e.c.a.u.e_2 a() {
        return (ImageRequestOptions) super.a();
    }

    @Override
    public e.c.a.u.e_2 b(boolean b) {
        return (ImageRequestOptions) super.b(b);
    }

    /**
     * Unlike the other overrides, this does not call super. It only sets the inherited flag u and
     * returns this instance.
     */
    @Override
    public e.c.a.u.e_2 c() {
        u = true;
        return this;
    }

    @Override
    public e.c.a.u.e_2 clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public e.c.a.u.e_2 d() {
        return (ImageRequestOptions) super.d();
    }

    @Override
    public e.c.a.u.e_2 e() {
        return (ImageRequestOptions) super.e();
    }

    @Override
    public e.c.a.u.e_2 f() {
        return (ImageRequestOptions) super.f();
    }

    /**
     * centerCrop goes through the c(...) overload, while fitCenter uses the three-argument a(...)
     * with true. Keep each on its own overload.
     */
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.c(e.c.a.q.p.b.j.b, new e.c.a.q.p.b.g_2());
    }

    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.a(e.c.a.q.p.b.j.c, new e.c.a.q.p.b.h_2(), true);
    }

    @Override
    public e.c.a.u.e_2 a(Class clazz) {
        return (ImageRequestOptions) super.a(clazz);
    }

    @Override
    public e.c.a.u.e_2 a(e.c.a.q.p.b.j strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    @Override
    public e.c.a.u.e_2 a(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    @Override
    public e.c.a.u.e_2 a(e.c.a.j priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    @Override
    public e.c.a.u.e_2 a(e.c.a.q.h_2 option, Object value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    @Override
    public e.c.a.u.e_2 a(e.c.a.q.g_2 key) {
        return (ImageRequestOptions) super.a(key);
    }

    @Override
    public e.c.a.u.e_2 a(float v) {
        return (ImageRequestOptions) super.a(v);
    }

    @Override
    public e.c.a.u.e_2 a(boolean b) {
        return (ImageRequestOptions) super.a(b);
    }

    /**
     * Forwards to the two-argument super method with true, not to the one-argument form.
     */
    @Override
    public e.c.a.u.e_2 a(e.c.a.q.l option) {
        return (ImageRequestOptions) super.a(option, true);
    }

    @Override
    public final ImageRequestOptions a(Drawable drawable) {
        return (ImageRequestOptions) super.a(drawable);
    }

    public final ImageRequestOptions a(e.c.a.q.n.j option) {
        return (ImageRequestOptions) super.a(option);
    }

    @Override
    public final ImageRequestOptions a(e.c.a.u.e_2 options) {
        return (ImageRequestOptions) super.a(options);
    }

    @Override
    public final ImageRequestOptions b(int id) {
        return (ImageRequestOptions) super.b(id);
    }
}
