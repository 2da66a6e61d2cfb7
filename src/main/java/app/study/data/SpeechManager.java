/*
 * Speaks card text through two TextToSpeech engines and chooses between them for each card side.
 * The constructor starts engine one with a listener whose callback runs initEngines, which lists
 * the installed engines, fills in any unsaved engine names, and replaces both engines with
 * instances bound to those names. chooseSpeakThread and speak build threads that set the engine's
 * language, wait until neither engine is speaking, and then speak with QUEUE_FLUSH. The
 * availability flags are shared fields that chooseSpeakThread rewrites for the side it is asked
 * about, and engine choices are read and written through TtsPrefs.
 */
package app.study.data;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SpeechManager {
    public final Context context;
    /**
     * initEngines shuts both engines down and replaces them, so a reference taken before the init
     * callback points at a shut-down instance.
     */
    public TextToSpeech engineOne;
    public TextToSpeech engineTwo;
    /**
     * Each flag records whether an engine supports the last language checked for that side;
     * chooseSpeakThread refreshes only the side it is called for, so the other side's pair may
     * describe an older language.
     */
    public boolean engineOneFrontAvailable;
    public boolean engineOneBackAvailable;
    public boolean engineTwoFrontAvailable;
    public boolean engineTwoBackAvailable;
    /**
     * Installed engine names, with google engines first once initEngines has run; empty before
     * that.
     */
    public final ArrayList<String> engineNames;

    /**
     * The stop calls run on a new thread, so the caller returns at once, possibly before speech
     * has stopped.
     */
    public final void stopEngines() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                engineOne.stop();
                engineTwo.stop();
            }
        }).start();
    }

    /**
     * Speak threads wait at least 100 ms before calling speak, so a single stop can land before a
     * pending speak. Here both engines are stopped ten times, at elapsed 0, 100, up to 900 ms,
     * which covers about one second.
     */
    public final void stopEnginesRepeatedly() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    long elapsed = 0L;
                    while (elapsed < 1000 ) {
                        engineOne.stop();
                        engineTwo.stop();
                        elapsed += 100;
                        Thread.sleep(100L);
                    }
                } catch (InterruptedException e) {
                    throw rethrow(e);
                }
            }
        }).start();
    }

    /**
     * Option 1 or 2 forces that engine with no availability check and starts the thread at once;
     * any other option returns without speaking.
     */
    public final void speak(int option, String text, String lang) {
        Thread thread;
        switch (option) {
            case 1:
                thread = speakWithEngineOne(text, lang);
                break;

            case 2:
                thread = speakWithEngineTwo(text, lang);
                break;

            default:
                return;
        }
        thread.start();
    }

    /**
     * Side 1 is the front and side 2 the back. Any other side, or a stored engine value other
     * than "1" or "2", yields an unstarted empty thread that speaks nothing.
     */
    public final Thread chooseSpeakThread(String text, String lang, int side, long deckId) {
        String engineChoice;
        if (side == 1) {
            // The code is split into language and country as the engines' setLanguage does. Any
            // level of match (LANG_AVAILABLE, LANG_COUNTRY_AVAILABLE, ...) is LANG_AVAILABLE or more.
            engineOneFrontAvailable = engineOne.isLanguageAvailable(toLocale(lang)) >= TextToSpeech.LANG_AVAILABLE;
            engineTwoFrontAvailable = engineTwo.isLanguageAvailable(toLocale(lang)) >= TextToSpeech.LANG_AVAILABLE;
        }
        if (side == 2) {
            engineOneBackAvailable = engineOne.isLanguageAvailable(toLocale(lang)) >= TextToSpeech.LANG_AVAILABLE;
            engineTwoBackAvailable = engineTwo.isLanguageAvailable(toLocale(lang)) >= TextToSpeech.LANG_AVAILABLE;
        }
        // The engine saved for the deck is used unless it lacks the language and the other engine
        // has it. With choice "1", engine one unavailable and engine two available, engine two
        // speaks; with neither available, engine one still speaks. The returned thread is not
        // started, so the caller must start it.
        if (side == 1) {
            engineChoice = TtsPrefs.getTtsValue(context, deckId, "KEY_ENGINE_FRONT", "1");
            if ("1".equals(engineChoice)) {
                if (engineOneFrontAvailable || !engineTwoFrontAvailable)
                    return speakWithEngineOne(text, lang);
                return speakWithEngineTwo(text, lang);
            }
            if ("2".equals(engineChoice)) {
                if (engineTwoFrontAvailable || !engineOneFrontAvailable)
                    return speakWithEngineTwo(text, lang);
                return speakWithEngineOne(text, lang);
            }
        }
        if (side == 2) {
            engineChoice = TtsPrefs.getTtsValue(context, deckId, "KEY_ENGINE_BACK", "1");
            if ("1".equals(engineChoice)) {
                if (engineOneBackAvailable || !engineTwoBackAvailable)
                    return speakWithEngineOne(text, lang);
                return speakWithEngineTwo(text, lang);
            }
            if ("2".equals(engineChoice)) {
                if (engineTwoBackAvailable || !engineOneBackAvailable)
                    return speakWithEngineTwo(text, lang);
                return speakWithEngineOne(text, lang);
            }
        }

        return new Thread();
    }

    public final String getFirstEngineName() {
        String name;
        // Returns "" while engineNames is empty, as before initEngines has filled it.
        if (engineNames.size() > 0) {
            name = engineNames.get(0);
        }
        else
            name = "";

        return name;
    }

    // "en_US" or "en-US" gives language en and country US; a code without a separator is a language.
    public static Locale toLocale(String code) {
        String[] pieces = code.split("[-_]");
        return pieces.length > 1 ? new Locale(pieces[0], pieces[1]) : new Locale(code);
    }

    public final void setEngineOneLanguage(String newLocale) {
        List<String> pieces;
        // The separator is "-" when present, otherwise "_", and the first two pieces are kept, so
        // "en-US" and "en_US" both give language en and country US. setEngineTwoLanguage repeats
        // this for engine two.
        if (kotlin.text.StringsKt.contains(newLocale, "-", false))
            pieces = kotlin.text.StringsKt.split(newLocale, new String[]{"-"}, false, 0);
        else
            pieces = kotlin.text.StringsKt.split(newLocale, new String[]{"_"}, false, 0);

        if (pieces.size() > 1) {
            engineOne.setLanguage(new Locale(pieces.get(0), pieces.get(1)));
        }
        else
            engineOne.setLanguage(new Locale(newLocale));

    }

    public final void setEngineTwoLanguage(String newLocale) {
        List<String> pieces;
        if (kotlin.text.StringsKt.contains(newLocale, "-", false))
            pieces = kotlin.text.StringsKt.split(newLocale, new String[]{"-"}, false, 0);
        else
            pieces = kotlin.text.StringsKt.split(newLocale, new String[]{"_"}, false, 0);

        if (pieces.size() > 1) {
            engineTwo.setLanguage(new Locale(pieces.get(0), pieces.get(1)));
        }
        else
            engineTwo.setLanguage(new Locale(newLocale));

    }

    /**
     * Builds the thread without starting it, and setLanguage runs inside the thread before the
     * wait.
     */
    public final Thread speakWithEngineOne(String text, String lang) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    setEngineOneLanguage(lang);
                    // This sleeps at least 100 ms and then polls. With QUEUE_FLUSH,
                    // speaking without waiting would cut off speech already in progress.
                    do {
                        Thread.sleep(100L);
                    } while (isSpeaking());
                    // isSpeaking checks both engines, so engine one also waits for engine two to
                    // finish instead of speaking over it.
                    engineOne.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the thread with the InterruptedException
                    // rethrown unchecked, and nothing is spoken.
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * Works like speakWithEngineOne, but with engine two and its language setter.
     */
    public final Thread speakWithEngineTwo(String text, String lang) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    setEngineTwoLanguage(lang);
                    do {
                        Thread.sleep(100L);
                    } while (isSpeaking());
                    engineTwo.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                } catch (InterruptedException e) {
                    throw rethrow(e);
                }
            }
        });
    }

    public final boolean isSpeaking() {
        return engineOne.isSpeaking() || engineTwo.isSpeaking();
    }

    public final void initEngines() {
        // Clearing first keeps repeated calls from duplicating names; engine one's list supplies
        // the names for both engines.
        engineNames.clear();
        for (TextToSpeech.EngineInfo info : engineOne.getEngines())
            engineNames.add(info.name);

        if (engineNames.size() > 1) {
            if (engineNames.size() > 1) {
                // Collections.sort is stable, so engines without "google" keep the order that
                // getEngines returned.
                Collections.sort(engineNames, new EngineNameComparator<>());
            }
        }
        // Deck id -1 holds the global engine names. An empty saved name is filled with the first
        // listed engine for engine one and the second for engine two, or the first again when only
        // one engine is installed; a saved name that is not empty is kept.
        String engineOneName = TtsPrefs.getTtsValue(context, -1L, "KEY_ENGINE_ONE", "");
        if (engineOneName.length() == 0 && engineNames.size() > 0) {
            TtsPrefs.setTtsValue(context, -1L, "KEY_ENGINE_ONE", engineNames.get(0));
            engineOneName = engineNames.get(0);
        }
        String engineTwoName = TtsPrefs.getTtsValue(context, -1L, "KEY_ENGINE_TWO", "");
        if (engineTwoName.length() == 0 && engineNames.size() > 1) {
            TtsPrefs.setTtsValue(context, -1L, "KEY_ENGINE_TWO", engineNames.get(1));
            engineTwoName = engineNames.get(1);

        }
        else if (engineTwoName.length() == 0 && engineNames.size() == 1) {
            TtsPrefs.setTtsValue(context, -1L, "KEY_ENGINE_TWO", engineNames.get(0));
            engineTwoName = engineNames.get(0);

        }
        // Both current engines are shut down and recreated bound to the chosen names. The new
        // engine one has no listener, so this method is not run again by an init callback.
        stopEngines();
        engineOne.shutdown();
        engineTwo.shutdown();
        engineOne = new TextToSpeech(context, null, engineOneName);
        engineTwo = new TextToSpeech(context, null, engineTwoName);
    }

    public SpeechManager(Context context) {
        this.context = context;
        // Only engine one gets a listener; its onInit runs initEngines, which replaces both
        // engines, so the engineTwo created here uses the default engine only until then.
        this.engineOne = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public final void onInit(int status) {
                initEngines();
            }
        });
        this.engineTwo = new TextToSpeech(this.context, null);
        this.engineNames = new ArrayList<>();
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Callers write throw rethrow(e), so the compiler treats that path as ending. T is
        // inferred as RuntimeException and the cast is erased, so the original exception is thrown
        // unchanged and the method never returns.
        throw (T) thrown;
    }
}
