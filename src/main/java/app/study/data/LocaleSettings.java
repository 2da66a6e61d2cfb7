/*
 * Holds front and back locale strings, turning a bare language code into a region-qualified one
 * when set. Both setters share one mapping: en, es, fr and pt become en_US, es_ES, fr_FR and
 * pt_PT.
 */
package app.study.data;

public class LocaleSettings {
    public String frontLocale;
    public String backLocale;

    public String label;

    /**
     * The argument is ignored, so every field stays null, as with the no-argument constructor.
     */
    public LocaleSettings(ConfigHolder configHolder) {
    }

    public LocaleSettings() {
    }

    public void setFrontLocale(String language) {
        // Codes without a known mapping are stored unchanged
        String locale = language;
        // Switching on hashCode and then checking equals keeps a different string with the same
        // hash from matching. Example: en hashes to 101*31+110 = 3241, passes equals and becomes
        // en_US. A null language throws NullPointerException here.
        switch (language.hashCode()) {
            case 3241:
                if (language.equals("en")) {
                    locale = "en_US";
                }
                break;
            case 3246:
                if (language.equals("es")) {
                    locale = "es_ES";
                }
                break;
            case 3276:
                if (language.equals("fr")) {
                    locale = "fr_FR";
                }
                break;
            case 3588:
                if (language.equals("pt")) {
                    locale = "pt_PT";
                }
                break;
            default:
                break;
        }

        this.frontLocale = locale;
    }

    public void setBackLocale(String language) {
        // Codes without a known mapping are stored unchanged
        String locale = language;
        // Same mapping as setFrontLocale, stored in backLocale.
        switch (language.hashCode()) {
            case 3241:
                if (language.equals("en")) {
                    locale = "en_US";
                }
                break;
            case 3246:
                if (language.equals("es")) {
                    locale = "es_ES";
                }
                break;
            case 3276:
                if (language.equals("fr")) {
                    locale = "fr_FR";
                }
                break;
            case 3588:
                if (language.equals("pt")) {
                    locale = "pt_PT";
                }
                break;
            default:
                break;
        }

        this.backLocale = locale;
    }
}
