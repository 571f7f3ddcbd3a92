/*
 * Sets up the whole process at startup and tracks which activity is in front so an app-open ad can
 * be shown over it. onCreate publishes the instance and context to the companion, configures the
 * Firestore cache, builds the remote API, starts background loads of the user and of network time,
 * registers notification channels, and then reschedules the AM and PM reminders from the "setting"
 * preferences. Order matters there: loadSalemUser() writes the default reminder flags before
 * setNotificationByStatus() reads them. After startup, onStart from ProcessLifecycleOwner fires
 * when the app returns to the foreground and shows an ad on the activity last recorded by
 * onActivityStarted.
 */
package com.fenvorio.android

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.UserRepository
import com.fenvorio.android.networking.RemoteApi
import com.fenvorio.android.networking.buildApiService
import com.fenvorio.android.setting.Settings
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.util.Utilities
import com.google.android.gms.ads.MobileAds
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.google.firebase.firestore.firestoreSettings
import com.google.firebase.firestore.persistentCacheSettings
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.instacart.truetime.time.TrueTimeImpl
import com.dorrerex.ads.AppOpenAdManager
import com.dorrerex.ads.EuConsentInfo
import com.dorrerex.allpassnewsletter.NewsletterUtils
import com.dorrerex.billing_android_sdk.SalemBillingClient6
import java.util.concurrent.Executors

/**
 * Registered with ProcessLifecycleOwner for process-wide foreground events and with itself for
 * per-activity callbacks; only onStart and onActivityStarted carry behavior, and the other
 * overrides add nothing.
 */
class App : Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    @JvmField
    val trueTime = TrueTimeImpl()
    /**
     * Assigned in onCreate(); reading it or remoteApi before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var salemBillingClient: SalemBillingClient6
    lateinit var remoteApi: RemoteApi
    /**
     * Snapshot of the signed-in user taken in onCreate before loadSalemUser() runs; null here
     * means AppOpenAdManager is never initialized.
     */
    private var mUser: SalemUserModel? = null
    /**
     * Last started activity that was not recorded while an ad was showing; onStart shows the
     * app-open ad over it.
     */
    private var currentActivity: Activity? = null

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    companion object {
        /**
         * Both are set at the top of onCreate(), so get() or getAppContext() called before that
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var context: Context
        private lateinit var instance: App

        @JvmStatic
        fun get(): App {
            return instance
        }

        @JvmStatic
        fun getAppContext(): Context {
            return context
        }
    }

    /**
     * The base context is replaced by the one LocaleManager returns, so the application's
     * resources resolve through it; MultiDex.install runs after super so that the base context is
     * already attached.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.setLocale(base))
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the locale on every configuration change, passing the application itself
        // rather than newConfig.
        LocaleManager.setLocale(this)
    }

    override fun onCreate() {
        super<Application>.onCreate()
        // Published first so that code reached from any later step can already use App.get() and
        // getAppContext().
        instance = this
        context = applicationContext
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Persistent Firestore cache limited to 100 MB
        Firebase.firestore.firestoreSettings =
            firestoreSettings {
                setLocalCacheSettings(
                    persistentCacheSettings {
                        // 104857600 is 100 × 1024 × 1024 bytes; the settings are assigned before
                        // any other Firestore call in this method, because Firestore refuses new
                        // settings once the instance has been used.
                        setSizeBytes(104857600L)
                    }
                )
            }
        val buildApiService = buildApiService(applicationContext)
        remoteApi = RemoteApi(buildApiService)
        // Read before loadSalemUser() starts its background load, so the ad decision below uses
        // the user as SalemAuth holds it at launch.
        mUser = SalemAuth.getInstance(this).user
        // On the first start loadSalemUser() turns both notification flags on at the default
        // hours; later starts keep the stored choices, which setNotificationByStatus() below reads.
        loadSalemUser()
        salemBillingClient = SalemBillingClient6.getInstance(this)
        // Its onCreate builds the BillingClient and connects; onResume refreshes the purchases.
        ProcessLifecycleOwner.get().lifecycle.addObserver(salemBillingClient)
        createNotificationChannels()
        initTrueTime()
        // The ads SDK starts only when EuConsentInfo allows ads; the callback runs once
        // initialization completes, muting ads and setting their volume to 0.2.
        if (EuConsentInfo.canDisplayAds(this)) {

            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this) {
                MobileAds.setAppVolume(0.2f)
                MobileAds.setAppMuted(true)
            }
        }
        setNotificationByStatus()
        // No user means no AppOpenAdManager setup; of the users present, only one that is not
        // unlimited gets app-open ads.
        mUser?.let {
            if (!it.isUnlimited) {
                AppOpenAdManager.initialize(
                    this,
                    "YOUR_APP_OPEN_AD_UNIT_ID"
                )
            }
        }
        NewsletterUtils(this).setAppLaunch()

        //disable messaging until onboarding has been shown
        if (!Preferences.getBoolean(this, "did_show_onboarding")) {
            val inAppMessaging = FirebaseInAppMessaging.getInstance()
            inAppMessaging.setMessagesSuppressed(true)
        }
    }


    /**
     * One try covers both channels, so an exception in the daily channels skips the remote one but
     * never escapes onCreate.
     */
    private fun createNotificationChannels() {
        try {
            createDailyNotificationChannel()
            createFirebaseNotificationChannel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createDailyNotificationChannel() {
        // Channels exist only from API 26; creating a channel that already exists does not reset
        // the user's changes to it, so running this on each start keeps their settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create AM notification channel
            val amChannel = NotificationChannel(
                getString(R.string.am_notification_channel_id),
                getString(R.string.am_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = getString(R.string.am_notification_channel_description)
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                // Pattern values alternate wait and vibrate durations in milliseconds, starting
                // with a 100 ms wait.
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            }

            // Create PM notification channel
            val pmChannel = NotificationChannel(
                getString(R.string.pm_notification_channel_id),
                getString(R.string.pm_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = getString(R.string.pm_notification_channel_description)
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            }

            // Register both channels
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannels(listOf(amChannel, pmChannel))

            // Delete the old channel if it exists
            notificationManager.deleteNotificationChannel("daily_notification_channel")
        }
    }

    private fun createFirebaseNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The id is a fixed literal here, unlike the resource-based ids of the AM and PM
            // channels.
            val channel = NotificationChannel("remote_notification_channel",
                "Remote Notification Channel",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Remote Notification Channel"
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The flags are stored as the strings "true" and "false", so a missing key counts as disabled.
     * Both alarms are cancelled by their request codes first, and a new one is scheduled only when
     * both flags are "true"; with either off, nothing is rescheduled here.
     */
    fun setNotificationByStatus() {
        val sharedPreferences = context.getSharedPreferences("setting", 0)
        val isAMNotificationEnabled = sharedPreferences.getString("am_notification_enabled", "false") == "true"
        val isPMNotificationEnabled = sharedPreferences.getString("pm_notification_enabled", "false") == "true"

        Utilities.cancelAMNotification(this, 1123581321)
        Utilities.cancelPMNotification(this, 1123581322)

        if (isAMNotificationEnabled && isPMNotificationEnabled) {
            Utilities.scheduleNextNotification(this)
        }
        
        // Written on every call, not only the first.
        sharedPreferences.edit().putBoolean("first_setup_completed", true).apply()
    }

    /**
     * Turns both reminders on once and converts the stored 24-hour PM value to a 12-hour hour:
     * with nothing stored, amHour is 6 and pmHour is 18 − 12 = 6, written as "6" and "6"; a stored
     * PM value of 12 gives 0 and so "0".
     */
    private fun enableLocalNotificationByDefault() {
        val sharedPreferences = getSharedPreferences("setting", 0)
        // Applied once: the flag stored below keeps the user's later choices.
        if (!sharedPreferences.getBoolean("enableNotificationsByDefault", true)) return
        val editor = sharedPreferences.edit()
        
        val amHour = sharedPreferences.getInt("AMNotification", 6)
        val pmHour = sharedPreferences.getInt("PMNotification", 18) - 12
        
        editor.putString("am_notification_enabled", "true")
        editor.putString("pm_notification_enabled", "true")
        // An AM hour of -1, and any PM result at or below zero, are both written as "0".
        editor.putString("am_notification", if (amHour == -1) "0" else amHour.toString())
        editor.putString("pm_notification", if (pmHour <= 0) "0" else pmHour.toString())
        editor.putBoolean("enableNotificationsByDefault", false)
        editor.apply()

        // On the first start this schedules, and setNotificationByStatus() then cancels and
        // schedules again from the flags just written.
        Utilities.scheduleNextNotification(this)
    }

    /**
     * The user load runs on its own thread; shutdown() lets that queued task finish and then ends
     * the thread, while this method returns at once without waiting for it. The language and the
     * default reminders are set on the calling thread.
     */
    fun loadSalemUser() {
        val userRepo = UserRepository(this@App)
        val executor = Executors.newSingleThreadExecutor()
        executor.submit { userRepo.loadUser() }
        executor.shutdown()
        Settings.get().language = LocaleManager.getLanguage(this)
        enableLocalNotificationByDefault()
    }

    /**
     * Writes the user's fields to the "UserFile" preferences with an asynchronous apply();
     * "userhaspic" holds the image URL string rather than a boolean.
     */
    fun saveUserPreferences(user: SalemUserModel, language: String) {
        val sharedPreferences = getSharedPreferences("UserFile", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("username", user.emailAddress)
        editor.putString("motto", user.motto)
        editor.putString("name", user.firstName)
        editor.putString("lastname", user.lastName)
        editor.putBoolean("isUnlimited", user.isUnlimited)
        editor.putString("userhaspic", user.profileImageUrl)
        editor.putString("language", language)
        editor.apply()
    }

    /**
     * Same one-shot executor pattern as loadSalemUser(): the sync runs off the main thread, and a
     * failure is only logged, with no retry here.
     */
    fun initTrueTime() {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            try {
                trueTime.sync()
                Log.v("TTime", "TrueTime was initialized: " + trueTime.now())
            } catch (e: Exception) {
                Log.e("TTime", "TrueTime sync failed: ${e.message}")
            }
        }
        executor.shutdown()
    }


    /**
     * Called by ProcessLifecycleOwner when the app as a whole comes to the foreground, not once
     * per activity; nothing happens until some activity has started.
     */
    override fun onStart(owner: LifecycleOwner) {
        currentActivity?.let {
            if(AppOpenAdManager.shouldDisplayAd) {
                AppOpenAdManager.showAdIfAvailable(it)
            }
        }
    }
    
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // Activities started while isShowingAd is true are skipped, so currentActivity keeps the
        // last one started outside an ad.
        if(!AppOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
