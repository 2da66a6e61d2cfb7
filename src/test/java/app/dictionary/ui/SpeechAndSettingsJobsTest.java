/*
 * Robolectric tests that drive MainActivity through reading cards aloud, per-deck voices, engine
 * settings, daily reminders, night mode, sharing, the rating prompt and the privacy policy. setUp
 * registers two fake TTS engine services, makes only en_US available, creates a deck with one card
 * and marks it as the opened deck. It also sets the install date to now, so no rating prompt
 * appears by default. Each test calls start() to build the activity and report engine one's init,
 * then acts through helpers that click and idle the main looper. Speech runs on worker threads, so
 * waitSpoken polls the shadow engine's spoken list. Tests share state through named
 * SharedPreferences files, the process-wide night mode and the static fields of
 * ShadowBusyTextToSpeech.
 */
package app.dictionary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.database.TestDecks;
import app.study.data.SpeechManager;
import is.jacek.markowski.dictionary.keepest.PrivacyPolicy;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;
import is.jacek.markowski.dictionary.keepest.mainActivity.util.AlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Speech and voices, settings, reminders, night mode, sharing, rating, privacy policy (J44-J52). */
@RunWith(RobolectricTestRunner.class)
public class SpeechAndSettingsJobsTest {

    /**
     * Prefix of the speech preference files: a deck's own file is this plus the deck id, and the
     * global engine choice lives in this plus "-1".
     */
    private static final String TTS = "com.example.dictionary.keepesttts";
    /**
     * Application context from Robolectric; every preferences file and system service in these
     * tests is reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Id of the deck created in setUp, used to name per-deck preference files.
     */
    private long deck;
    /**
     * Replaced by each start(); switchDayNight swaps in the restarted activity so later helpers
     * act on it.
     */
    private MainActivity activity;

    /** A TTS engine that reports speaking while {@code speaking} is set, and counts stop calls. */
    @Implements(TextToSpeech.class)
    public static class ShadowBusyTextToSpeech extends ShadowTextToSpeech {
        /**
         * Static because Robolectric creates the shadow instances, so the test can only reach them
         * through class fields; volatile because speech worker threads read it while the test
         * thread sets it.
         */
        static volatile boolean speaking;
        /**
         * Never reset, so a test must read a baseline and compare the difference rather than an
         * absolute count.
         */
        static final AtomicInteger stops = new AtomicInteger();

        @Implementation
        protected boolean isSpeaking() {
            // Reports the test's flag instead of any real playback, so a test can force the busy
            // branch.
            return speaking;
        }

        @Implementation
        @Override
        protected int stop() {
            // Counts first and then delegates, so the base shadow's own stop bookkeeping still
            // runs.
            stops.incrementAndGet();
            return super.stop();
        }
    }

    @Before
    public void setUp() {
        // The tests expect alpha as engine 1 and beta as engine 2 in every engine list and label.
        addEngine("com.engine.alpha");
        addEngine("com.engine.beta");
        // Only en_US is available, so the deck's front language tests as available and its German
        // back as unavailable, as setUpDeckVoices asserts.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US"));
        // Front language en_US, back language de_DE; the card "dog"/"Hund" is the only card, so
        // every sound button reads it.
        deck = TestDecks.deck(resolver, "Animals", "en_US", "de_DE");
        TestDecks.card(resolver, deck, "dog", "Hund");
        // Marks the deck as opened so MainActivity shows its card list on start.
        context.getSharedPreferences("com.example.dictionary.keepestCardEdit", 0).edit().putLong("openedDeckID", deck).commit();
        // Installed just now: no rating prompt unless a test asks for one.
        rating().edit().putLong("rta_install_date", System.currentTimeMillis()).commit();
        // The rating library keeps its last dialog in a static field that outlives one test, so it
        // is cleared before each test.
        com.kobakei.ratethisapp.RateThisApp.sDialogRef = new WeakReference<>(null);
    }

    @After
    public void tearDown() {
        // The default night mode is process-wide static state; resetting it stops switchDayNight's
        // choice from leaking into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    // J44: the list's sound button reads front then back; the editor's and study screen's buttons read one side.
    @Test
    public void hearCardReadAloud() {
        // Builds the activity with the card list showing and the speech engine initialised.
        start();
        SpeechManager speech = activity.speechManager;
        // The list row's sound button speaks both sides; 150 ms of looper time lets the delayed
        // click work run.
        tap(activity.findViewById(R.id.img_sound), 150);
        // Two texts are expected, front and back, before the list can be checked.
        waitSpoken(speech.engineOne, 2);
        assertEquals(Arrays.asList("dog", "Hund"), shadowOf(speech.engineOne).getSpokenTextList());
        // The last language set is the back's, which shows the engine switches language per side.
        assertEquals(new Locale("de", "DE"), shadowOf(speech.engineOne).getCurrentLanguage());

        // Tapping the word opens the card editor.
        activity.findViewById(R.id.card_word).performClick();
        idle();
        // The editor's play buttons get 600 ms of looper time before their speech starts.
        tap(activity.findViewById(R.id.ibt_play_add_word), 600);
        // Each editor button adds exactly one text, so the count goes 2, then 3, then 4.
        waitSpoken(speech.engineOne, 3);
        // The word button speaks in the front language, so the engine is back on en_US.
        assertEquals(new Locale("en", "US"), shadowOf(speech.engineOne).getCurrentLanguage());
        tap(activity.findViewById(R.id.ibt_play_add_translation), 600);
        waitSpoken(speech.engineOne, 4);
        // The spoken list accumulates across screens because the activity's SpeechManager and its
        // engines are the same throughout.
        assertEquals(Arrays.asList("dog", "Hund", "dog", "Hund"), shadowOf(speech.engineOne).getSpokenTextList());

        // Back leaves the editor for the list, whose menu starts a front review through the
        // options dialog.
        activity.onBackPressed();
        idle();
        menu(R.id.menu_cards_review_front);
        dialogView(CustomStudyOptionsDialog.TAG).findViewById(R.id.bt_flashcards_options_start).performClick();
        idle();
        // The study screen's play button reads only the front, so the fifth and last text is
        // "dog".
        tap(dialogView(StudyFragment.TAG).findViewById(R.id.img_play_pause_cover), 150);
        waitSpoken(speech.engineOne, 5);
        assertEquals("dog", shadowOf(speech.engineOne).getLastSpokenText());
    }

    // J44 rule: a tap while an engine speaks stops both engines and starts no new speech.
    @Test
    @Config(shadows = ShadowBusyTextToSpeech.class)
    public void tapWhileSpeakingStops() throws Exception {
        start();
        // Lets start-up work on worker threads settle, so any stop calls it makes are already in
        // the baseline.
        Thread.sleep(300);
        int before = ShadowBusyTextToSpeech.stops.get();
        // Both engines now report speaking, which should make the tap stop them instead of
        // starting speech.
        ShadowBusyTextToSpeech.speaking = true;
        tap(activity.findViewById(R.id.img_sound), 150);
        Thread.sleep(300);
        ShadowBusyTextToSpeech.speaking = false;
        // Exactly two more stops: one for each engine.
        assertEquals(before + 2, ShadowBusyTextToSpeech.stops.get());
        // Waits past the tap so any speech the tap had started would show up in the lists checked
        // below.
        Thread.sleep(500);
        idle();
        assertTrue(shadowOf(activity.speechManager.engineOne).getSpokenTextList().isEmpty());
        assertTrue(shadowOf(activity.speechManager.engineTwo).getSpokenTextList().isEmpty());
    }

    // J44 rule: each side speaks with the deck's chosen engine; no choice means engine 1.
    @Test
    public void deckEngineChoice() {
        start();
        SpeechManager speech = activity.speechManager;
        // Back side set to engine 2 in the deck's file; the front has no key, so it falls to
        // engine 1.
        prefs(TTS + deck).edit().putString("KEY_ENGINE_BACK", "2").commit();
        // chooseSpeakThread returns an unstarted thread; side 1 is the front, side 2 the back.
        speech.chooseSpeakThread("dog", "en_US", 1, deck).start();
        speech.chooseSpeakThread("Hund", "de_DE", 2, deck).start();
        waitSpoken(speech.engineOne, 1);
        waitSpoken(speech.engineTwo, 1);
        assertEquals(Collections.singletonList("dog"), shadowOf(speech.engineOne).getSpokenTextList());
        assertEquals(Collections.singletonList("Hund"), shadowOf(speech.engineTwo).getSpokenTextList());
    }

    // J45: the deck's voices dialog shows the engines and availability, tests a voice and saves on Done.
    @Test
    public void setUpDeckVoices() {
        start();
        menu(R.id.menu_cards_voices);
        Dialog voices = ShadowDialog.getLatestDialog();
        // The dialog lists the installed engines in registration order.
        assertEquals("com.engine.alpha", text(voices, R.id.tv_voice_a_engine));
        assertEquals("com.engine.beta", text(voices, R.id.tv_voice_b_engine));
        assertEquals("Voice A : com.engine.alpha", text(voices, R.id.tv_front_voice_package));
        // The front hint says available because en_US was added in setUp; de_DE was not, hence the
        // back hint.
        assertEquals(context.getString(R.string.voices_language_available), text(voices, R.id.tv_front_hint_test_package));
        assertEquals(context.getString(R.string.voices_language_unavailable), text(voices, R.id.tv_back_hint_test_package));

        // Opens the engine list dialog; pick(1) selects the second engine, beta.
        voices.findViewById(R.id.tv_front_change_voice_package).performClick();
        idle();
        pick(1);
        assertEquals("Voice B : com.engine.beta", text(voices, R.id.tv_front_voice_package));
        // The test button speaks the edit field's text with the newly chosen engine two, in the
        // front language.
        tap(voices.findViewById(R.id.tv_front_button_test_voice_package), 150);
        waitSpoken(activity.speechManager.engineTwo, 1);
        assertEquals(text(voices, R.id.ed_front_test_voice_package), shadowOf(activity.speechManager.engineTwo).getLastSpokenText());
        assertEquals(new Locale("en", "US"), shadowOf(activity.speechManager.engineTwo).getCurrentLanguage());

        // Done closes the dialog and writes both sides, so the back is stored as "1" even though
        // it was never changed.
        voices.findViewById(R.id.tv_voice_setup_done).performClick();
        idle();
        assertFalse(voices.isShowing());
        assertEquals("2", prefs(TTS + deck).getString("KEY_ENGINE_FRONT", null));
        assertEquals("1", prefs(TTS + deck).getString("KEY_ENGINE_BACK", null));
    }

    // J46: settings list the installed engines; a pick is stored and the engines are rebuilt.
    @Test
    public void chooseTtsEngines() {
        start();
        openSettings();
        assertEquals("com.engine.alpha", text(activity, R.id.tv_tts_engine_1));
        assertEquals("com.engine.beta", text(activity, R.id.tv_tts_engine_2));
        // Kept to prove afterwards that the pick built a new engine instance.
        TextToSpeech before = activity.speechManager.engineTwo;
        activity.findViewById(R.id.bt_set_tts_2).performClick();
        idle();
        // The list dialog offers exactly the two registered engines.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_select_learning_mode);
        assertEquals(2, list.getAdapter().getCount());
        pick(0);
        assertEquals("com.engine.alpha", text(activity, R.id.tv_tts_engine_2));
        // The engine choice goes to the global file (suffix "-1"), not the deck's file.
        assertEquals("com.engine.alpha", prefs(TTS + "-1").getString("KEY_ENGINE_TWO", null));
        // A different instance means engine two was rebuilt after the pick.
        assertNotSame(before, activity.speechManager.engineTwo);
    }

    // J47: reminder text and time in settings; the alarm fires a notification that opens the app.
    @Test
    public void dailyReminder() throws Exception {
        start();
        openSettings();
        // The reminder switch starts checked with no stored preference.
        assertTrue(((Switch) activity.findViewById(R.id.switch_settings_notifications)).isChecked());
        ((EditText) activity.findViewById(R.id.ed_notification)).setText("Learn German!");
        activity.findViewById(R.id.bt_settings_notifications).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.timePicker);
        // 7 and 5 are shown zero-padded as "07:05" and stored in the same form.
        time.setHour(7);
        time.setMinute(5);
        picker.findViewById(R.id.tv_time_confirm).performClick();
        idle();
        assertEquals("07:05", text(activity, R.id.tv_settings_notifications));
        assertEquals("07:05", notifications().getString("Time", null));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Setting a reminder time creates the notification channel.
        assertNotNull(manager.getNotificationChannel("KeepestApp"));

        // Exactly one alarm is scheduled, at the picked local time and repeating daily.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        // triggerAtTime is in milliseconds, read back through a local Calendar to check the hour
        // and minute.
        at.setTimeInMillis(alarms.get(0).triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);

        // Sending the alarm's PendingIntent delivers its broadcast; idle lets the receiver run and
        // post the notification.
        alarms.get(0).operation.send();
        idle();
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Time to study", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Learn German!", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's saved intent is what a tap on the notification launches:
        // MainActivity.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntents()[0];
        assertEquals(new ComponentName(context, MainActivity.class), opens.getComponent());
    }

    // J47 rules: a reminder at most once per 23 hours, and none while switched off.
    @Test
    public void reminderRules() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // One hour in milliseconds; LastTime is stored in milliseconds.
        long hour = 60 * 60 * 1000L;
        // 22 hours since the last reminder is too soon, so firing the alarm shows nothing.
        notifications().edit().putLong("LastTime", System.currentTimeMillis() - 22 * hour).commit();
        fireAlarm();
        assertEquals(0, shadowOf(manager).size());
        // 24 hours since the last reminder is enough, so one notification is shown.
        notifications().edit().putLong("LastTime", System.currentTimeMillis() - 24 * hour).commit();
        fireAlarm();
        assertEquals(1, shadowOf(manager).size());
        // This test stored no reminder text, so the default text is used; the notification has id
        // 1.
        assertEquals(context.getString(R.string.notification_default_text),
                shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Showing a reminder resets LastTime to the present.
        assertTrue(notifications().getLong("LastTime", 0) > System.currentTimeMillis() - hour);

        // Clears the shown notification so the last check counts only what follows.
        manager.cancelAll();
        start();
        openSettings();
        // A click toggles the switch off and stores Enabled as false.
        activity.findViewById(R.id.switch_settings_notifications).performClick();
        assertFalse(notifications().getBoolean("Enabled", true));
        // LastTime 0 satisfies the time rule, so only the switched-off state can hold back the
        // reminder.
        notifications().edit().putLong("LastTime", 0).commit();
        fireAlarm();
        assertEquals(0, shadowOf(manager).size());
    }

    // J48: the toolbar button and Back leave settings to the cards screen; from the voices dialog they return to it.
    @Test
    public void leaveSettings() {
        start();
        openSettings();
        // The toolbar button replaces settings with the cards list.
        activity.findViewById(R.id.img_cards_toolbar_drawbar).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WORDS_FRAGMENT"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SettingsCardsFragment.TAG));

        openSettings();
        activity.onBackPressed();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WORDS_FRAGMENT"));

        // The voices dialog links to the app settings; Back from there must return to the cards
        // list with the voices dialog fragment still showing.
        menu(R.id.menu_cards_voices);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setup_voice_packages_app).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SettingsCardsFragment.TAG));
        activity.onBackPressed();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WORDS_FRAGMENT"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DialogSetupVoicest"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // J49: the drawer's day/night item switches the mode, restarts, and the choice outlives a new start.
    @Test
    public void switchDayNight() {
        start();
        // The item is titled "Night mode" while day mode is on.
        drawerItem("Night mode");
        assertTrue(prefs("com.example.dictionary.keepestNightMode").getBoolean("NightMode", false));
        // The switch stores the choice, finishes the activity and starts MainActivity again with a
        // new intent.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Builds the restarted activity from that intent, so the stored choice is applied at
        // start.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        assertEquals("Day mode", again.navigationView.getMenu().findItem(R.id.nav_day_night).getTitle().toString());
        // The night bit of uiMode confirms the resources now use night configuration.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, again.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        // drawerItem works on the field, so it must point at the restarted activity.
        activity = again;
        drawerItem("Day mode");
        assertFalse(prefs("com.example.dictionary.keepestNightMode").getBoolean("NightMode", true));
        // Choosing day sets the process-wide default to MODE_NIGHT_NO as well as storing false.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    // J50: share goes to the matching app when installed, else to the web share page.
    @Test
    public void shareApp() {
        start();
        // The app's link from resources, shared in both cases.
        String url = context.getString(R.string.url_share_facebook);
        // No app resolves a plain-text ACTION_SEND yet, so sharing opens the web share page with
        // the link appended.
        drawerItem("Share the app");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + url, web.getDataString());

        // Registers an activity for plain-text sends under the share app's package, so the second
        // tap finds it installed.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.facebook.katana";
        app.activityInfo.name = "com.facebook.katana.ShareActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(send, app);
        drawerItem("Share the app");
        Intent shared = shadowOf(activity).getNextStartedActivity();
        // With the app present, the link is sent as EXTRA_TEXT straight to that package.
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.facebook.katana", shared.getPackage());
        assertEquals(url, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    // J51: the prompt after 7 days; "Rate now" opens the store page and ends the prompts.
    @Test
    public void ratePrompt() {
        // Install date 8 days back passes the 7-day rule, so the prompt shows on this start.
        rating().edit().putLong("rta_install_date", System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L).commit();
        start();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
        // The positive button is "Rate now".
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        // Rating now also opts out, so the prompt never returns.
        assertTrue(rating().getBoolean("rta_opt_out", false));
    }

    // J51 rules: due at the 200th launch; "Later" waits 7 more days; "No, thanks" ends the prompts.
    @Test
    public void ratePromptRules() {
        start();
        // A fresh install on its first launches shows no prompt.
        assertNull(ShadowDialog.getLatestDialog());
        // With 199 launches stored, the next start counts the 200th launch and the prompt is due.
        rating().edit().putInt("rta_launch_times", 199).commit();
        start();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        // The neutral button is "Later", which stores the date it was pressed.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(rating().getLong("rta_ask_later_date", 0) > 0);
        // Even with an old install date, the recent "Later" date holds the prompt back; reset
        // makes getLatestDialog report only what this start opens.
        rating().edit().putLong("rta_install_date", System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L).commit();
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());

        // A "Later" date of 1 ms after the epoch is long past, so the prompt is due again.
        rating().edit().putLong("rta_ask_later_date", 1).commit();
        start();
        prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is "No, thanks".
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // 500 launches would meet the launch rule, so no prompt shows only because of the opt-out.
        rating().edit().putInt("rta_launch_times", 500).commit();
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // J52: the settings card opens the privacy policy, which shows its text; Back closes it.
    @Test
    public void privacyPolicy() {
        start();
        openSettings();
        activity.findViewById(R.id.card_privacy_policy).performClick();
        // The settings card starts the PrivacyPolicy activity; the test builds it from that
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        assertEquals(context.getString(R.string.privacy_policy_text), text(policy, R.id.tv_privacy_policy));
        policy.onBackPressed();
        // Back finishes the policy activity.
        assertTrue(policy.isFinishing());
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow engine does not report init on its own, so the test fires SUCCESS on engine
        // one's listener before any speech is asked for.
        shadowOf(activity.speechManager.engineOne).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
    }

    private void addEngine(String pkg) {
        // Each engine is a service named after its package with the TTS service action and default
        // category, which is what engine discovery matches.
        ComponentName service = new ComponentName(pkg, pkg + ".TtsService");
        IntentFilter filter = new IntentFilter("android.intent.action.TTS_SERVICE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, filter);
    }

    private void fireAlarm() {
        // Calls the receiver directly with no AlarmManager, so only the receiver's own rules
        // decide whether a reminder is shown.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
    }

    private void openSettings() {
        drawerItem("Settings");
    }

    private void drawerItem(String title) {
        // Scans only direct children of nav_view and clicks every TextView whose text equals the
        // title; no match clicks nothing.
        ViewGroup nav = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < nav.getChildCount(); i++) {
            View row = nav.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(title)) {
                row.performClick();
            }
        }
        idle();
    }

    private void menu(int item) {
        // Opens the cards popup, then calls its listener directly with the item found by id, as a
        // user's tap would.
        activity.findViewById(R.id.img_cards_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** Picks a row of the latest list dialog. */
    private static void pick(int position) {
        // Expects the latest dialog to hold the list_select_learning_mode list; a different dialog
        // fails with a null list.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_select_learning_mode);
        shadowOf(list).performItemClick(position);
        idle();
    }

    private View dialogView(String tag) {
        // Throws if no fragment has the tag or its dialog is not created yet.
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().getWindow().getDecorView();
    }

    private static void tap(View view, long animationMs) {
        // After the click, advances the main looper clock by animationMs so work posted with a
        // delay runs.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(animationMs));
    }

    /** Speech runs on worker threads: waits up to 3 s for the engine to have spoken n texts. */
    private static void waitSpoken(TextToSpeech engine, int n) {
        // 150 rounds of 20 ms make the 3 s limit; on timeout it returns quietly and the caller's
        // assertion fails instead. Each round idles so work posted from the worker threads runs.
        for (int i = 0; i < 150 && shadowOf(engine).getSpokenTextList().size() < n; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private SharedPreferences notifications() {
        return prefs("Notifications");
    }

    private SharedPreferences rating() {
        return prefs("RateThisApp");
    }

    /**
     * Runs main-looper tasks already due without moving the clock; tasks posted with a delay need
     * tap's idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
