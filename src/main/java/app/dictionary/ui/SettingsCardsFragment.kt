/*
 * Builds the settings screen for two text-to-speech engine slots, daily study notifications and
 * the privacy policy, all on top of MainActivity. onCreateView inflates the layout. onStart then
 * fills the views from stored preferences and wires dialogs that write changes straight back to
 * storage. For notifications, it also registers a channel and re-arms a repeating alarm. onResume
 * locks the drawer, wires the toolbar and privacy card, and stops speech; the speech engines live
 * in the activity's speechManager, and both the engine dialogs and onResume reach them through it.
 */
package app.dictionary.ui

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.ui.attr.util.AppUtils
import app.study.data.NotificationPrefs
import app.study.data.TtsPrefs
import `is`.jacek.markowski.dictionary.keepest.PrivacyPolicy
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity
import `is`.jacek.markowski.dictionary.keepest.mainActivity.util.AlarmReceiver
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * fromSetup only changes what the toolbar button does in onResume: when true, the setup voices
 * dialog follows the return to the cards screen.
 */
class SettingsCardsFragment(val fromSetup: Boolean = false): Fragment() {

    /**
     * Set on every onResume to the toolbar drawer image; it stays null until the first resume.
     */
    var drawerButton: ImageView? = null

    /**
     * Runs before onResume on each start, so view text is refreshed from storage before the screen
     * becomes interactive.
     */
    override fun onStart() {
        super.onStart()
        // A null activity is tolerated for reading, leaving both engine labels null, but the
        // engine dialogs below need it.
        val mainActivity = activity as MainActivity?
        mainActivity?.saveLastFragment(TAG)

        // stored engine names, falling back to the default engine
        val engineOneName = mainActivity?.speechManager?.let {
            // Both slots fall back to the speech manager's firstEngineName, so a fresh install
            // shows the same engine in slot one and slot two.
            TtsPrefs.getTtsValue(it.context, -1, "KEY_ENGINE_ONE", it.firstEngineName)
        }
        val engineTwoName = mainActivity?.speechManager?.let {
            TtsPrefs.getTtsValue(it.context, -1, "KEY_ENGINE_TWO", it.firstEngineName)
        }
        requireView().findViewById<TextView>(R.id.tv_tts_engine_1).text = engineOneName
        requireView().findViewById<TextView>(R.id.tv_tts_engine_2).text = engineTwoName

        // Slot one dialog; the slot two dialog below is identical except for the label it updates
        // and the KEY_ENGINE_TWO preference key.
        requireView().findViewById<TextView>(R.id.bt_set_tts_1).setOnClickListener {

            val dialogBuilder = AlertDialog.Builder(requireContext())
            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.dialog_select_learning_mode, null)
            dialogBuilder.setView(dialogView)

            //Initialize alert dialog's views
            val dialogTitle = dialogView.findViewById<TextView>(R.id.tv_template_title)
            val engineList = dialogView.findViewById<ListView>(R.id.list_select_learning_mode)
            val listContext = requireContext()
            // The !! means opening this dialog requires the activity and its speechManager to be
            // present, or the click throws.
            val engineNames = mainActivity?.speechManager?.engineNames?.toTypedArray()!!
            val adapter = ArrayAdapter(listContext, android.R.layout.simple_list_item_1,
                engineNames
            )
            engineList.adapter = adapter
            dialogTitle.text = getString(R.string.voice_packages)

            val dialog = dialogBuilder.create()
            engineList.setOnItemClickListener { _, _, position, _ ->
                val chosenEngine = mainActivity!!.speechManager!!.engineNames[position]
                requireView().findViewById<TextView>(R.id.tv_tts_engine_1).text = chosenEngine
                TtsPrefs.setTtsValue(
                    mainActivity,
                    -1,
                    "KEY_ENGINE_ONE",
                    chosenEngine)
                // Engines are re-initialised only after the new name has been stored.
                mainActivity.speechManager?.initEngines()
                dialog.dismiss()
            }
            dialogView.findViewById<ImageView>(R.id.img_template_close_dialog).setOnClickListener {
                dialog.dismiss()
            }

            // requestFeature must run before the window's content is installed, which for an
            // AlertDialog happens on show(), so these lines must stay above dialog.show().
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.let { AppUtils.setWindowBackground(Color.TRANSPARENT, it) }


            dialog.show()
        }

        requireView().findViewById<TextView>(R.id.bt_set_tts_2).setOnClickListener {

            val dialogBuilder = AlertDialog.Builder(requireContext())
            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.dialog_select_learning_mode, null)
            dialogBuilder.setView(dialogView)

            //Initialize alert dialog's views
            val dialogTitle = dialogView.findViewById<TextView>(R.id.tv_template_title)
            val engineList = dialogView.findViewById<ListView>(R.id.list_select_learning_mode)
            val listContext = requireContext()
            val engineNames = mainActivity?.speechManager?.engineNames?.toTypedArray()!!
            val adapter = ArrayAdapter(listContext, android.R.layout.simple_list_item_1,
                engineNames
            )
            engineList.adapter = adapter
            dialogTitle.text = getString(R.string.voice_packages)

            val dialog = dialogBuilder.create()
            engineList.setOnItemClickListener { _, _, position, _ ->
                val chosenEngine = mainActivity!!.speechManager!!.engineNames[position]
                requireView().findViewById<TextView>(R.id.tv_tts_engine_2).text = chosenEngine
                TtsPrefs.setTtsValue(
                    mainActivity,
                    -1,
                    "KEY_ENGINE_TWO",
                    chosenEngine)
                mainActivity.speechManager?.initEngines()
                dialog.dismiss()
            }
            dialogView.findViewById<ImageView>(R.id.img_template_close_dialog).setOnClickListener {
                dialog.dismiss()
            }

            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.let { AppUtils.setWindowBackground(Color.TRANSPARENT, it) }


            dialog.show()
        }

        // The switch uses the "Notifications" preferences file under key "Enabled". A missing key
        // or a null context both show the switch as on.
        val preferences = this.context?.getSharedPreferences("Notifications", Context.MODE_PRIVATE)
        requireView().findViewById<Switch>(R.id.switch_settings_notifications).isChecked = preferences?.getBoolean("Enabled", true) ?: true
        // Each toggle is written at once with apply(), which saves asynchronously and does not
        // block the UI thread.
        requireView().findViewById<Switch>(R.id.switch_settings_notifications).setOnCheckedChangeListener { _, isChecked ->
            val sharedPreferences = context?.getSharedPreferences("Notifications", Context.MODE_PRIVATE)
            val edit = sharedPreferences?.edit()
            edit?.putBoolean("Enabled", isChecked)
            edit?.apply()
        }

        // The label shows the stored time string as is; the time picker dialog below writes it in
        // HH:mm form.
        val time = NotificationPrefs.getNotificationTime(context)
        requireView().findViewById<TextView>(R.id.tv_settings_notifications).text = time
        requireView().findViewById<EditText>(R.id.ed_notification).setText(NotificationPrefs.getNotificationText(context))
        requireView().findViewById<EditText>(R.id.ed_notification).addTextChangedListener(object:
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit is saved immediately, so a half-typed message is already persisted.
            override fun afterTextChanged(s: Editable?) {
                NotificationPrefs.setNotificationText(context, s.toString())
            }

        })


        requireView().findViewById<TextView>(R.id.bt_settings_notifications).setOnClickListener {

            val dialogBuilder = AlertDialog.Builder(requireContext())
            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.dialog_time_picker, null)
            dialogBuilder.setView(dialogView)

            //Initialize alert dialog's views
            val title = dialogView.findViewById<TextView>(R.id.tv_template_title)
            val timePicker = dialogView.findViewById<TimePicker>(R.id.timePicker)
            val confirm = dialogView.findViewById<TextView>(R.id.tv_time_confirm)
            timePicker.setIs24HourView(true)

            // The picker opens at the current clock time, not at the stored notification time.
            val rightNow: Calendar = Calendar.getInstance()
            timePicker.hour = rightNow.get(Calendar.HOUR_OF_DAY)
            timePicker.minute = rightNow.get(Calendar.MINUTE)
            title.text = getString(R.string.set_notification_time)

            val dialog = dialogBuilder.create()
            dialogView.findViewById<ImageView>(R.id.img_template_close_dialog).setOnClickListener {
                dialog.dismiss()
            }

            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.let { AppUtils.setWindowBackground(Color.TRANSPARENT, it) }

            confirm.setOnClickListener {
                // Notification channels exist only from API 26 (O). Creating a channel whose id
                // already exists does not reset its importance, so repeating this on every confirm
                // is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val name: CharSequence = getString(R.string.channel_name)
                    val description = getString(R.string.channel_description)
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    val channel = NotificationChannel("KeepestApp", name, importance)
                    channel.description = description
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    val notificationManager =
                        context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(channel)
                }


                // Today's date with the picked hour and minute. For example, picking 7 and 5
                // formats as "07:05" through the HH:mm pattern below.
                val newCalendar: Calendar = Calendar.getInstance()
                newCalendar.timeInMillis = System.currentTimeMillis()
                newCalendar.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                newCalendar.set(Calendar.MINUTE, timePicker.minute)

                // No Locale is given, so formatting uses the device's default locale.
                val timeFormat = SimpleDateFormat("HH:mm")
                val time = timeFormat.format(newCalendar.time)
                NotificationPrefs.setNotificationTime(context, time)
                requireView().findViewById<TextView>(R.id.tv_settings_notifications).text = time

                // remove notifications
                val context = requireContext()
                val hour = timePicker.hour
                val minutes = timePicker.minute
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val alarmIntent = Intent(context, AlarmReceiver::class.java)
                // Both PendingIntents use request code 0 and an identical AlarmReceiver intent, so
                // they match the same system entry. Cancelling either one removes an alarm set
                // earlier with this pair.
                val alarmPending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)


                val cancelIntent = Intent(context, AlarmReceiver::class.java)
                val cancelPending = PendingIntent.getBroadcast(context, 0, cancelIntent, 0)


                // The trigger is today at the picked hour and minute with seconds zeroed. If that
                // moment has passed, e.g. picking 08:30 at 14:00, AlarmManager delivers the first
                // broadcast almost at once and then roughly every day.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                calendar[Calendar.HOUR_OF_DAY] = hour
                calendar[Calendar.MINUTE] = minutes
                calendar[Calendar.SECOND] = 0

                // Existing alarms are cancelled before scheduling, so confirming several times
                // leaves one repeating alarm rather than several.
                alarmManager.cancel(cancelPending)
                alarmManager.cancel(alarmPending)
                // RTC, unlike RTC_WAKEUP, does not wake a sleeping device; delivery waits until it
                // is awake, and inexact repeating lets the system batch the alarm.
                alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, alarmPending)

                val notificationPrefs = requireContext().getSharedPreferences("Notifications", Context.MODE_PRIVATE)
                // Resets "LastTime" in the same "Notifications" file the switch uses, right after
                // the new schedule is armed.
                notificationPrefs.edit().putLong("LastTime", 0).apply()

                dialog.dismiss()
            }

            dialog.show()
        }
    }


    /**
     * The cast is not null-safe, so this requires the fragment to be attached to a MainActivity
     * when it resumes.
     */
    override fun onResume() {
        super.onResume()
        val mainActivity = activity as MainActivity
        // The drawer is locked closed while settings are shown; the toolbar image acts as a back
        // button instead of opening it.
        mainActivity.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mainActivity.inCardsMode = false
        drawerButton = requireView().findViewById(R.id.img_cards_toolbar_drawbar)
        // setOnClickListener replaces the previous listener, so re-wiring on every resume does not
        // stack handlers.
        requireView().findViewById<ImageView>(R.id.img_cards_toolbar_drawbar).setOnClickListener {
            val mainActivity = activity as MainActivity
            mainActivity.showCardsFragment()
            // The voices dialog is shown only after switching to the cards fragment, so it opens
            // over that screen.
            if (fromSetup) {
                (activity as MainActivity).showSetupVoicesDialog(null)
            }
        }

        requireView().findViewById<CardView>(R.id.card_privacy_policy).setOnClickListener {
            val intent = Intent(requireContext(), PrivacyPolicy::class.java)
            (activity as MainActivity?)?.startActivity(intent)
        }
        // Any speech still playing from the screen left behind is stopped each time settings come
        // to the front.
        mainActivity.speechManager.stopEnginesRepeatedly()
    }


    /**
     * Passing container with attachToRoot false gives the root its layout params while the
     * fragment manager does the attaching.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmField
        val TAG: String = SettingsCardsFragment::class.java.name
    }
}
