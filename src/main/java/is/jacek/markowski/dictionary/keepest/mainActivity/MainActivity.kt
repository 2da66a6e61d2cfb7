/*
 * Hosts the app's single screen: a navigation drawer that user gestures cannot open, whose items
 * swap fragments in one container, plus the dialogs and activity results that feed card creation
 * and deck import. The current screen's name is remembered in a preferences entry through
 * saveLastFragment and rebuilt by restoreLastFragment on every resume, while inCardsMode and the
 * per-deck card-operations flag decide what the back button does. onCreate counts launches for a
 * rating prompt and creates speech engines that onStop and onDestroy stop, and onStart reschedules
 * a daily reminder alarm. Results from other activities either open the add-card form with
 * CardEditStore pre-filled, optionally with a saved thumbnail, or copy a picked file into the
 * cache and hand it to an importer.
 */
package `is`.jacek.markowski.dictionary.keepest.mainActivity

import app.dictionary.ui.AddWordFragment
import app.dictionary.ui.CardsFragment
import app.dictionary.ui.DictionaryFragment
import app.dictionary.ui.DeckEditDialogFragment
import app.dictionary.ui.SettingsCardsFragment
import app.dictionary.ui.VoicesDialog
import app.database.TagsUri
import app.study.data.CardEditStore
import app.study.data.CsvDeckImporter
import app.study.data.DeckPrefs
import app.study.data.DictionaryImportTask
import app.study.data.NightModePrefs
import app.study.data.NotificationPrefs
import app.study.data.SpeechManager

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.ui.attr.util.AppHelpers
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.kobakei.ratethisapp.RateThisApp

import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.util.AlarmReceiver

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set true by showCardsFragment and false when the dictionary or settings screens are shown;
     * onBackPressed reads it to decide whether a back press goes to BackPressHandler or reopens
     * the cards list.
     */
    @JvmField
    var inCardsMode: Boolean = false
    lateinit var drawerLayout: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var speechManager: SpeechManager
    /**
     * Points at the most recent CardsFragment created by showCardsFragment; it is not cleared when
     * another fragment later replaces it in the container.
     */
    @JvmField
    var wordsFragment: CardsFragment? = null
    /**
     * Autocomplete entries for the open deck, each prefixed with '#', cleared and refilled in
     * place on a background thread by loadTagsForAutocomplete.
     */
    val tagList: MutableList<String> = ArrayList()
    /**
     * Exposes the BackPressHandler object to other classes; onCreate gives it this activity so its
     * back handling acts on the current instance.
     */
    @JvmField val backPressHandler = BackPressHandler
    // Told when a card summary dialog closes; nothing sets it yet.
    @JvmField var dialogCallback: DialogCallback? = null

    interface DialogCallback {
        fun onDialogDismissed()
    }

    fun openDrawer() {
        drawerLayout.openDrawer(Gravity.START)
    }


    //NAVIGATION ITEM SELECTED
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every branch ends in hideKeyboard and a true return, so the tapped item is shown as
        // selected; the cards, decks, settings and share branches close the drawer first, the
        // night-mode toggle does not.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        var sharingDone = false
        when (item.itemId) {
            R.id.nav_cards -> {
                // Card operations are switched off for the open deck before the list is shown, the
                // same per-deck flag that onBackPressed checks and clears.
                DeckPrefs(applicationContext, AppHelpers.getOpenedDeckId(applicationContext)).setCardsOperationsEnabled(false)
                drawer.closeDrawer(Gravity.START, true)
                showCardsFragment()
            }
            R.id.nav_decks -> {
                drawer.closeDrawer(Gravity.START, true)
                showDictionaryFragment()
            }
            R.id.nav_settings -> {
                drawer.closeDrawer(Gravity.START, true)
                // Cleared so that, while settings are shown, onBackPressed does not route back
                // presses to BackPressHandler.
                inCardsMode = false
                val fragment = SettingsCardsFragment(false)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                transaction.replace(R.id.fragment_container, fragment, SettingsCardsFragment.TAG)
                transaction.commit()
            }
            R.id.nav_day_night -> {
                // Flips the stored night-mode flag, writes it back, relabels the drawer item and
                // then restarts the activity so the new mode is applied from onCreate onward.
                val enabled = !NightModePrefs.isNightModeEnabled(applicationContext)
                val nightModePrefs = applicationContext.getSharedPreferences("com.example.dictionary.keepestNightMode", Context.MODE_PRIVATE)
                nightModePrefs.edit().putBoolean("NightMode", enabled).apply()
                updateNightModeTitle()
                recreateActivity()

            }
            R.id.nav_share -> {
                drawer.closeDrawer(Gravity.START, true)
                val shareUrl = getString(R.string.url_share_facebook)
                // Sends the share address as plain text; if an installed handler's package name
                // starts with the given prefix, the intent is pinned to that package, otherwise a
                // view intent to a web share page carrying the address replaces it.
                var intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                val resInfo = packageManager.queryIntentActivities(intent, 0)
                for (info in resInfo) {
                    if (info.activityInfo.packageName.lowercase(Locale.getDefault()).startsWith("com.facebook.katana")) {
                        intent.setPackage(info.activityInfo.packageName)
                        sharingDone = true
                        break
                    }
                }
                if (!sharingDone) {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=$shareUrl"))
                }
                startActivity(intent)

            }
        }
        hideKeyboard()
        return true
    }

    //ON ACTIVITY RESULT
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Holds the image address for request 1002 and stays empty when the intent or its image
        // extra is absent, because the null assertions throw into the empty catch.
        var result = ""

        when (requestCode) {
            // Request 105 with RESULT_OK clears the stored open header and opens an empty add-card
            // form, -1 standing for a new card as in restoreLastFragment.
            105 -> if (resultCode == Activity.RESULT_OK) {
                val fragmentManager = supportFragmentManager
                CardEditStore.saveString(this, AddWordFragment.OPENED_HEADER_KEY, "")
                val fragment = AddWordFragment.newInstance(this, -1L)
                val transaction = fragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                transaction.replace(R.id.fragment_container, fragment, AddWordFragment.TAG)
                transaction.commit()

            }
            // Card fields, optionally with an image address, sent back by another activity
            1002 -> if (resultCode == 400) {
                try {
                    result = data!!.getStringExtra("image")!!
                } catch (e: Exception) {
                }

                //Saving the card without image
                if (result.isEmpty()) {
                    saveNewCard(data, null)
                    return
                }
                //Saving the card with image
                val request = Glide.with(this).asBitmap().load(result)

                // Glide requests a bitmap sized for a 256 by 256 target; the card is saved only
                // from onResourceReady, after the thumbnail write has been attempted, so this
                // branch completes asynchronously after the method returns.
                request.into(object : SimpleTarget<Bitmap>(256, 256) {
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        // Naming the file by the MD5 hex of the address maps the same address to
                        // the same file in filesDir, so a repeat download overwrites it.
                        val imageName = AppHelpers.md5Hex(result)
                        val fullImageName = File(this@MainActivity.baseContext.filesDir, "$imageName.jpg")
                        try {
                            val out = FileOutputStream(fullImageName)
                            // extractThumbnail scales the shorter side to 256 and centre-crops to
                            // exactly 256 by 256, so a 512 by 256 bitmap keeps its full height and
                            // loses 128 pixels from each side.
                            val thumbnail = ThumbnailUtils.extractThumbnail(resource, 256, 256)
                            // Compress the resized bitmap
                            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out)
                            out.close()

                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        //Saving the card
                        this@MainActivity.saveNewCard(data, fullImageName.name)

                    }
                })

            }
            // Request 1001 copies the picked document into the cache in 4096-byte chunks, then
            // decides by its content, not its name, whether it is a zipped backup or a CSV deck.
            1001 -> {
                if (data != null) {
                    val uri = data.data
                    try {
                        // Both streams are closed by the use blocks even when copying or starting
                        // the import throws; any exception is printed and the import is dropped.
                        contentResolver.openInputStream(uri!!).use { ins ->
                            val file = File(cacheDir, "cacheKeepestBackup")
                            FileOutputStream(file).use { fos ->
                                val buffer = ByteArray(4096)
                                do {
                                    val bytesRead = ins!!.read(buffer)
                                    if (bytesRead == -1) break
                                    fos.write(buffer, 0, bytesRead)
                                } while (true)
                                fos.flush()
                                var isBackupFile = false
                                try {
                                    // zip4j reads the archive headers here and throws when the
                                    // file is not a zip, so reaching the next line is the backup
                                    // test; any exception sends the file down the CSV path.
                                    net.lingala.zip4j.ZipFile(file).isEncrypted()
                                    isBackupFile = true

                                } catch (e: Exception) {
                                }
                                var currentFileToPass: File
                                when {
                                    isBackupFile -> {
                                        currentFileToPass = File(cacheDir, "backup.keep")
                                        file.renameTo(currentFileToPass)
                                    }
                                    else -> {
                                        currentFileToPass = File(cacheDir, "backup.csv")
                                        file.renameTo(currentFileToPass)
                                        if (!CsvDeckImporter.isDeckFile(currentFileToPass)) {
                                            Toast.makeText(this, "Error: Add correct header to your CSV file.", Toast.LENGTH_LONG).show()
                                            currentFileToPass = file
                                        }
                                    }
                                }
                                // length() is 0 both for an empty pick and for a path that does
                                // not exist, and either case ends with the unsupported-format
                                // message instead of an import.
                                if (currentFileToPass.length() > 0) {
                                    AppHelpers.importDir = filesDir
                                    AppHelpers.importDir.mkdirs()
                                    DictionaryImportTask(this, currentFileToPass).execute()
                                } else {
                                    Toast.makeText(this, "Unsupported file format", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {

        // Back presses are resolved in order: close an open drawer, leave card-operations mode,
        // let the settings screen handle it through its drawer button, hand off to
        // BackPressHandler in cards mode, and otherwise reopen the cards list.
        val prefs = applicationContext.getSharedPreferences("com.example.dictionary.keepest", Context.MODE_PRIVATE)

        val lastFragment = prefs.getString("last_fragment", "")

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else if (DeckPrefs(applicationContext, AppHelpers.getOpenedDeckId(applicationContext)).isCardsOperationsEnabled()) {
            DeckPrefs(applicationContext, AppHelpers.getOpenedDeckId(applicationContext)).setCardsOperationsEnabled(false)
            val cardsFragment = supportFragmentManager.findFragmentByTag("WORDS_FRAGMENT") as CardsFragment?
            if (cardsFragment != null) {
                cardsFragment.recyclerView.adapter?.notifyDataSetChanged()
                findViewById<View>(R.id.toolbar_actions).visibility = View.GONE
                findViewById<View>(R.id.layout_toolbar_cards).visibility = View.VISIBLE
            }
        } else {
            // If the last screen was settings but its fragment is not found, the chain skips the
            // cards-mode check and reaches showCardsFragment below.
            if (lastFragment!!.contentEquals(SettingsCardsFragment.TAG)) {
                val fragmentSettings = supportFragmentManager.findFragmentByTag(SettingsCardsFragment.TAG) as SettingsCardsFragment?
                if (fragmentSettings != null) {
                    fragmentSettings.drawerButton?.callOnClick()
                    return
                }
            } else if (inCardsMode) {
                hideKeyboard()
                BackPressHandler.onBackPressed()
                return
            }
            showCardsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place before any view or window decor
        // is built.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        CardEditStore.resetCardEdit(this)

        // Configures the rating prompt with 7 install days and 200 launches, read back below as
        // mCriteriaInstallDays and mCriteriaLaunchTimes.
        RateThisApp.sConfig = RateThisApp.Config(7, 200)

        val preferences = getSharedPreferences("RateThisApp", Context.MODE_PRIVATE)
        val editor = preferences.edit()

        val firstUseDate = preferences.getLong("rta_install_date", 0)
        // The install date is written only when none is stored yet; if the package lookup fails
        // the current time is used instead.
        if (firstUseDate == 0L) {
            var installDate = Date()
            try {
                val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
                installDate = Date(packageInfo.firstInstallTime)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            editor.putLong("rta_install_date", installDate.time)
        }


        // Every onCreate counts as a launch, including the restart performed by recreateActivity.
        val launchTimes = preferences.getInt("rta_launch_times", 0) + 1
        editor.putInt("rta_launch_times", launchTimes)

        editor.apply()


        // apply() updates the in-memory preferences at once, so these reads already see the launch
        // count and install date written just above.
        RateThisApp.mInstallDate = Date(preferences.getLong("rta_install_date", 0))
        RateThisApp.mLaunchTimes = preferences.getInt("rta_launch_times", 0)
        RateThisApp.mOptOut = preferences.getBoolean("rta_opt_out", false)
        RateThisApp.mAskLaterDate = Date(preferences.getLong("rta_ask_later_date", 0))


        if (!RateThisApp.mOptOut) {
            var ratingDialogNeedsToBeShown = false
            // For example, on launch 5, installed 10 days ago and never postponed (ask-later date
            // 0, the epoch), both gaps exceed 7 days and the dialog is shown; from launch 200 on
            // it is shown on every start unless the user opted out.
            if (RateThisApp.mLaunchTimes < RateThisApp.sConfig.mCriteriaLaunchTimes) {

                // Below the launch count the dialog is shown only once both the install date
                // and the last "ask later" date are older than the configured number of days
                val threshold = TimeUnit.DAYS.toMillis(RateThisApp.sConfig.mCriteriaInstallDays.toLong())
                val minTimeAfterInstallSatisfied = Date().time - RateThisApp.mInstallDate.time >= threshold
                val minTimeAfterRemindSatisfied = Date().time - RateThisApp.mAskLaterDate.time >= threshold
                if (minTimeAfterInstallSatisfied && minTimeAfterRemindSatisfied) {
                    ratingDialogNeedsToBeShown = true
                }

            } else {
                ratingDialogNeedsToBeShown = true

            }

            if (ratingDialogNeedsToBeShown) {
                val builder = AlertDialog.Builder(this)
                val shownDialog = RateThisApp.sDialogRef

                // Show only if the dialog is not already shown
                if (shownDialog == null || shownDialog.get() == null) {
                    // A zero resource id in the config means none was set, so the library's own
                    // strings are used for each text.
                    val title = if (RateThisApp.sConfig.mTitleId != 0) RateThisApp.sConfig.mTitleId else com.kobakei.ratethisapp.R.string.rta_dialog_title
                    val message = if (RateThisApp.sConfig.mMessageId != 0) RateThisApp.sConfig.mMessageId else com.kobakei.ratethisapp.R.string.rta_dialog_message
                    val noButtonText = if (RateThisApp.sConfig.mCancelButton != 0) RateThisApp.sConfig.mCancelButton else com.kobakei.ratethisapp.R.string.rta_dialog_cancel
                    val noticeNoButtonText = if (RateThisApp.sConfig.mNoButtonId != 0) RateThisApp.sConfig.mNoButtonId else com.kobakei.ratethisapp.R.string.rta_dialog_no
                    val yesButtonText = if (RateThisApp.sConfig.mYesButtonId != 0) RateThisApp.sConfig.mYesButtonId else com.kobakei.ratethisapp.R.string.rta_dialog_ok
                    builder.setTitle(title)
                    builder.setMessage(message)
                    builder.setCancelable(RateThisApp.sConfig.mCancelable)
                    builder.setPositiveButton(yesButtonText, RateThisApp.RateNowListener(this))
                    builder.setNeutralButton(noButtonText, RateThisApp.LaterListener(this))
                    builder.setNegativeButton(noticeNoButtonText, RateThisApp.NoThanksListener(this))
                    // Cancelling by back or an outside touch counts as asking later; the weak
                    // reference stored below lets a later onCreate see a dialog still showing.
                    builder.setOnCancelListener(RateThisApp.LaterListener(this))
                    builder.setOnDismissListener(RateThisApp.DismissListener())
                    val dialog = builder.create()
                    dialog.show()
                    RateThisApp.sDialogRef = WeakReference(dialog)
                }
            }
        }


        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        setContentView(R.layout.activity_main)

        // Must be assigned before updateNightModeTitle, which reads its menu; since the property
        // is lateinit, calling that earlier would throw.
        navigationView = findViewById<NavigationView>(R.id.nav_view)

        updateNightModeTitle()
        navigationView.setNavigationItemSelectedListener(this)

        drawerLayout = findViewById(R.id.drawer_layout)
        // Locked closed, user swipes cannot open the drawer, while openDrawer can still open it
        // from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        //VERSION NAME
        val navHeader = navigationView.getHeaderView(0)
        val tvVersionName = navHeader.findViewById<TextView>(R.id.tv_version)
        tvVersionName.text = String.format(getString(R.string.app_version), "2.2.1")

        // The speech engines live as long as this activity: onStop stops them and onDestroy stops
        // and shuts down both.
        speechManager = SpeechManager(this)
        BackPressHandler.activity = this

    }

    override fun onDestroy() {
        super.onDestroy()
        speechManager.stopEngines()
        speechManager.engineOne.shutdown()
        speechManager.engineTwo.shutdown()
    }

    override fun onStart() {
        super.onStart()

        // The stored time is split on ':' and each part that fails to parse keeps its default:
        // "07:30" gives 7:30, "9" gives 9:01 because the absent minutes index throws, and an
        // unreadable value gives 18:01.
        val timeSettings = NotificationPrefs.getNotificationTime(baseContext).split(":".toRegex()).toTypedArray()
        var hour = 18
        var minutes = 1
        try {
            hour = Integer.parseInt(timeSettings[0])
        } catch (e: Exception) {
        }

        try {
            minutes = Integer.parseInt(timeSettings[1])
        } catch (e: Exception) {
        }

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, AlarmReceiver::class.java)
        // Both PendingIntents target the same receiver with request code 0, so they match the same
        // alarm; cancelling both clears any earlier schedule before it is set again.
        val alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val oldAlarmIntent = PendingIntent.getBroadcast(this, 0, Intent(this, AlarmReceiver::class.java), 0)

        // The trigger is today at the chosen time with zero seconds; if that time has already
        // passed, AlarmManager fires it soon instead of waiting for tomorrow, then repeats roughly
        // daily.
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minutes)
        cal.set(Calendar.SECOND, 0)

        alarmManager.cancel(oldAlarmIntent)
        alarmManager.cancel(alarmIntent)

        alarmManager.setInexactRepeating(
                AlarmManager.RTC,
                cal.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                alarmIntent)
    }


    /**
     * Show deck sort order dialog
     */
    fun showSortOrderDialog(item: MenuItem) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.sort_order_title)

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_cards_sort_order, null)
        builder.setView(view)

        // The stored sort order indexes the four buttons directly, so it must lie in 0..3: 0
        // random, 1 alphabetical, 2 date, 3 difficulty; a click saves its own index, reloads the
        // cards list and closes the dialog.
        val sortOrder = DeckPrefs(this, AppHelpers.getOpenedDeckId(this)).getSortOrder()
        val radioButtons = arrayOf<RadioButton>(view.findViewById(R.id.radio_sort_random), view.findViewById(R.id.radio_sort_alphabetical), view.findViewById(R.id.radio_sort_date), view.findViewById(R.id.radio_sort_difficulty))
        radioButtons[sortOrder].isChecked = true

        val dialog = builder.create()
        for (radioIndex in radioButtons.indices) {
            radioButtons[radioIndex].setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    DeckPrefs(baseContext, AppHelpers.getOpenedDeckId(baseContext)).setSortOrder(radioIndex)
                    showCardsFragment()
                    dialog.dismiss()
                }

            })

        }
        // requestFeature is called after create but before show, while the dialog's content is not
        // yet installed; the transparent background removes the default dialog frame behind the
        // inflated layout.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        val imgClose = view.findViewById<ImageView>(R.id.img_template_close_dialog)
        val tvTitle = view.findViewById<TextView>(R.id.tv_template_title)
        tvTitle.text = getString(R.string.sort_order_title)

        imgClose.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    fun saveNewCard(data: Intent?, fullImageName: String?) {
        // Tag selection is cleared first, then front, back and notes from the result are stored,
        // with failures storing the front or notes swallowed; an image name is stored only when
        // one was passed.
        CardEditStore.clearSelectedTags(this)
        try {
            CardEditStore.saveEditedString(baseContext, "word", data!!.getStringExtra("front"))
        } catch (e: Exception) {
        }

        CardEditStore.saveEditedString(baseContext, "translation", data!!.getStringExtra("back"))
        try {
            CardEditStore.saveEditedString(baseContext, "notes", data.getStringExtra("notes"))
        } catch (e: Exception) {
        }

        if (fullImageName != null) CardEditStore.saveEditedString(baseContext, "image", fullImageName)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction.replace(R.id.fragment_container, AddWordFragment.newInstance(this, -1L), AddWordFragment.TAG)
        transaction.commit()

    }

    fun saveLastFragment(fragmentName: String) {
        // commit() writes synchronously; the same file and key are read by onBackPressed and
        // restoreLastFragment to decide which screen to show.
        val prefs = applicationContext.getSharedPreferences("com.example.dictionary.keepest", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("last_fragment", fragmentName)
        editor.commit()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Notifying the cards URI makes registered observers re-query before restoreLastFragment
        // rebuilds the remembered screen.
        contentResolver.notifyChange(AppHelpers.cardsUri(), null)
        restoreLastFragment()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("1", "a")
        super.onSaveInstanceState(outState)
    }


    public override fun onStop() {
        super.onStop()
        speechManager.stopEnginesRepeatedly()
    }


    fun showDictionaryFragment() {
        // Unlike showCardsFragment this uses commit(), which throws if called after the activity
        // state has been saved.
        inCardsMode = false
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction.replace(R.id.fragment_container, DictionaryFragment(), "dictionaryFragment")
        transaction.commit()
    }

    fun showCardsFragment() {

        //Checking if any decks exists
        val cursor = contentResolver.query(AppHelpers.decksUri(), null, null, null, null)
        val decksCount: Int
        if (cursor != null) {
            decksCount = cursor.count
            cursor.close()
        } else decksCount = 0

        inCardsMode = true
        navigationView.setCheckedItem(R.id.nav_cards)
        val fragment: Fragment
        val tag: String
        if (decksCount < 1) {
            fragment = DictionaryFragment()
            tag = "dictionaryFragment"
        } else {
            val cardsFragment = CardsFragment()
            fragment = cardsFragment
            wordsFragment = cardsFragment
            tag = "WORDS_FRAGMENT"
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, tag)
        // commitAllowingStateLoss lets this run from onResume or dialog callbacks even after state
        // has been saved, at the cost of the change being lost if the activity is later restored
        // from that state.
        transaction.commitAllowingStateLoss()
    }


    fun setupDictionarySummary() {
        // Deck info is read once here, so the long-click dialog gets the name and speech settings
        // as they were at setup, not as later edited, until this method runs again.
        val deckInfo = AppHelpers.loadDeckInfo(applicationContext, -1L)
        val title = findViewById<TextView>(R.id.tv_dict_name)
        val constraintLayoutDictSummary = findViewById<ConstraintLayout>(R.id.constraint_layout_dict_summary)
        constraintLayoutDictSummary.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                transaction.replace(R.id.fragment_container, DictionaryFragment(), "dictionaryFragment")
                transaction.commit()

                inCardsMode = false
            }
        })
        constraintLayoutDictSummary.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val dialog = DeckEditDialogFragment.newInstance(1, deckInfo.deckId, deckInfo.name, deckInfo.speakFront, deckInfo.speakBack)
                dialog.show(supportFragmentManager, "editDictDialog")
                return true
            }
        })
        title.text = deckInfo.name
    }

    fun showSetupVoicesDialog(item: MenuItem?) {
        VoicesDialog().show(supportFragmentManager, "DialogSetupVoicest")
    }

    fun showSmartReviewDialog(item: MenuItem) {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_cards_smart_review, null)
        builder.setView(view)

        // As in the sort dialog, the stored mode indexes the four buttons: 0 off, 1 on, 2 front, 3
        // back; the daily new-card limit is prefilled into the text field.
        val smartReviewMode = DeckPrefs(baseContext, AppHelpers.getOpenedDeckId(baseContext)).getSmartReview()
        val ed_review_per_day = view.findViewById<EditText>(R.id.ed_review_per_day)
        ed_review_per_day.setText(DeckPrefs(baseContext, AppHelpers.getOpenedDeckId(baseContext)).getMaxNewCardsDaily().toString())
        val radioButtons = arrayOf<RadioButton>(view.findViewById(R.id.radio_smart_review_off), view.findViewById(R.id.radio_smart_review_on), view.findViewById(R.id.radio_smart_review_front), view.findViewById(R.id.radio_smart_review_back))
        radioButtons[smartReviewMode].isChecked = true
        val dialog = builder.create()
        for (radioIndex in radioButtons.indices) {
            radioButtons[radioIndex].setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    DeckPrefs(baseContext, AppHelpers.getOpenedDeckId(baseContext)).setSmartReview(radioIndex)
                    showCardsFragment()
                    dialog.dismiss()
                }

            })

        }

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        val imgClose = view.findViewById<ImageView>(R.id.img_template_close_dialog)

        val tvTitle = view.findViewById<TextView>(R.id.tv_template_title)
        tvTitle.text = getString(R.string.reviews_title)

        imgClose.setOnClickListener { dialog.dismiss() }

        // The limit is saved on every dismissal, whether by the close icon, a radio click or
        // cancelling; text that is not a whole number leaves the stored limit unchanged.
        dialog.setOnDismissListener {
            try {
                val numberReviewPerDay = Integer.parseInt(ed_review_per_day.text.toString())
                DeckPrefs(baseContext, AppHelpers.getOpenedDeckId(baseContext)).setMaxNewCardsDaily(numberReviewPerDay)
            } catch (e: Exception) {
            }
        }

        dialog.show()
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Only a focused view has a window token to hide the keyboard from
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }


    fun loadTagsForAutocomplete() {
        // The deck id is read on the calling thread; the query and list building run on a new
        // thread, so tagList is complete only once that thread has sorted it.
        val deckInfo = AppHelpers.loadDeckInfo(applicationContext, -1L)
        object : Thread() {
            override fun run() {
                tagList.clear()
                try {
                    val cursor = contentResolver.query(TagsUri.contentUri.buildUpon().appendPath("tagsAutocmplete").appendPath("${deckInfo.deckId}").build(), null, null, arrayOf(""), null)
                    cursor?.use {
                        if (cursor.count > 0) {
                            var i = 0
                            val tagsCount = cursor.count
                            while (i < tagsCount) {
                                cursor.moveToPosition(i)
                                // Each stored tag gets a leading '#', so stored tags verb and noun
                                // end up as #noun then #verb after the sort below.
                                val tagString = '#'.toString() + cursor.getString(cursor.getColumnIndex("TAG"))
                                tagList.add(tagString)
                                i++
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("WORDS_FRAGMENT", "run: " + e.message)
                }

                Collections.sort(tagList)
            }
        }.start()
    }


    /**
     * Restarting with the same intent builds a fresh instance whose onCreate reapplies the theme
     * and night mode, and also counts as another launch for the rating prompt.
     */
    fun recreateActivity() {
        finish()
        startActivity(intent)
    }

    fun restoreLastFragment() {

        // Any name other than settings, dictionary or add-card, including the empty default, and
        // any exception while building the transaction, leads to the cards list.
        val prefs = applicationContext.getSharedPreferences("com.example.dictionary.keepest", Context.MODE_PRIVATE)
        val lastFragment = prefs.getString("last_fragment", "")

        try {
            if (lastFragment!!.contentEquals(SettingsCardsFragment.TAG)) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_container, SettingsCardsFragment(false), SettingsCardsFragment.TAG)
                transaction.commit()
            } else if (lastFragment.contentEquals("dictionaryFragment")) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_container, DictionaryFragment(), "dictionaryFragment")
                transaction.commit()
            } else if (lastFragment.contentEquals(AddWordFragment.TAG)) {
                // A stored word id of -1 means a new card; otherwise the form opens for that
                // stored card.
                val wordId = CardEditStore.getWordId(this)
                val fragment: AddWordFragment
                if (wordId == -1L) fragment = AddWordFragment.newInstance(this, -1L) else fragment = AddWordFragment.newInstance(this, wordId)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_container, fragment, AddWordFragment.TAG)
                transaction.commit()
            } else showCardsFragment()
        } catch (e: Exception) {
            showCardsFragment()
        }


    }

    fun updateNightModeTitle() {
        // Sets the app-wide night mode from the stored flag and relabels drawer menu item 3 with
        // the mode a tap would switch to, so night mode shows the day label and day mode the night
        // label.
        val dayNightMenuItem: MenuItem
        if (NightModePrefs.isNightModeEnabled(baseContext)) {
            // night mode on
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            dayNightMenuItem = navigationView.menu.getItem(3)
            dayNightMenuItem.setTitle(R.string.nav_day)

        } else {
            // night mode off
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            dayNightMenuItem = navigationView.menu.getItem(3)
            dayNightMenuItem.setTitle(R.string.nav_night)
        }

    }
}
