// Stand-in for androidx.appcompat.app.AppCompatDelegate (min. d.b.k.k): keeps the app-wide night mode that AppCompatActivity applies.
package d.b.k;

public abstract class k {

    /** 1 day, 2 night; -100 (unspecified) follows the system. */
    private static int defaultNightMode = -100;

    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }

    public static void c(int mode) {
        setDefaultNightMode(mode);
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }
}
