/*
 * Backs onboarding: it listens to the Firestore "onboarding" collection and publishes the pages
 * sorted by order. It also reports whether notifications can be posted, subscribes an email to
 * newsletters whose ids come from Remote Config, and records when onboarding is done. Results go
 * out through LiveData. The newsletter error is a one-shot message, set to empty again around each
 * post and by resetNewsletterSubscriptionError. The snapshot listener is kept in a field, so
 * reloading or clearing the view model removes it.
 */
package com.fenvorio.android.viewModels

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.isNetworkAvailable
import com.google.firebase.Firebase
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.firestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorrerex.allpassnewsletter.Constants
import com.dorrerex.allpassnewsletter.NewsletterListener
import com.dorrerex.allpassnewsletter.Newsletters

class OnboardingViewModel(private val app: App) : ViewModel() {

    private val db = Firebase.firestore
    /**
     * Holds the single live snapshot listener, or null before loadOnBoarding runs.
     */
    private var onBoardingRegistration: ListenerRegistration? = null

    private val _onBoardingList = MutableLiveData<List<OnboardingModel>>()
    val onBoardingList: LiveData<List<OnboardingModel>> get() = _onBoardingList

    private val _pushNotificationGranted = MutableLiveData<Boolean>()
    val pushNotificationGranted: LiveData<Boolean> get() = _pushNotificationGranted

    private val _notificationsEnabled = MutableLiveData(false)
    val notificationsEnabled: LiveData<Boolean> get() = _notificationsEnabled

    private val _didSubscribeToNewsletter = MutableLiveData<Boolean>()
    val didSubscribeToNewsletter: LiveData<Boolean> get() = _didSubscribeToNewsletter

    private val _newsletterSubscriptionError = MutableLiveData("")
    val newsletterSubscriptionError: LiveData<String> get() = _newsletterSubscriptionError

    fun loadOnBoarding() {
        // Removes the previous listener so repeated calls do not stack listeners.
        onBoardingRegistration?.remove()
        // Fires on every change to the collection. The error argument is ignored, and a null
        // snapshot gives an empty list.
        onBoardingRegistration = db.collection("onboarding")
            .addSnapshotListener { snapshots, _ ->

                val onBoardingArray = mutableListOf<OnboardingModel>()
                snapshots?.documents?.forEach { document ->

                    document.data?.let { data ->
                        val onBoardingModel = mapToOnBoarding(document.id, data)
                        onBoardingArray.add(onBoardingModel)
                    }
                }
                Log.d(TAG, "onBoardingList -> $onBoardingArray")
                // An empty result posts nothing, so observers keep the last list.
                if (onBoardingArray.isNotEmpty()) {
                    if (onBoardingArray.size > 1) {
                        onBoardingArray.sortBy { it.order }
                    }
                    _onBoardingList.postValue(onBoardingArray)
                }
            }
    }

    /**
     * Only reports the permission state and never requests it. Below Android 13 there is no
     * runtime POST_NOTIFICATIONS permission, so notifications count as enabled.
     */
    fun checkNotificationPermissions(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val shouldAsk = activity.checkSelfPermission(
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
            if (shouldAsk) {
                _notificationsEnabled.postValue(false)
            } else {
                _notificationsEnabled.postValue(true)
            }
        } else {
            _notificationsEnabled.postValue(true)
        }
    }

    fun newsletterSubscription(email: String) {

        if (!isNetworkAvailable(app.applicationContext)) {
            _newsletterSubscriptionError.postValue(
                app.getString(
                    R.string.on_boarding_internet_connection_error,
                ),
            )
            // setValue runs at once, and the posted message is applied later on the main thread,
            // so observers see the empty string first and then the error.
            _newsletterSubscriptionError.value = ""
            return
        }

        // The empty check comes first; Patterns.EMAIL_ADDRESS must match the whole string.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _newsletterSubscriptionError.postValue(app.getString(R.string.on_boarding_email_error))
            _newsletterSubscriptionError.value = ""
            return
        }

        val newsLetters = Newsletters()
        // The Remote Config string is passed through as it stands, without parsing.
        val newsletterIds: String =
            FirebaseRemoteConfig.getInstance().getString("newsletter_ids")

        newsLetters.newsletters = newsletterIds
        newsLetters.subscribeToNewsletter(
            app.applicationContext,
            email,
            object : NewsletterListener {
                // Any response counts as success; status and resultCode are not checked.
                override fun onResponse(email: String?, status: Boolean, resultCode: Int) {
                    _didSubscribeToNewsletter.postValue(true)
                }

                override fun onError(resultCode: Int) {
                    _didSubscribeToNewsletter.postValue(false)
                    // Known result codes map to fixed English text, and any other code gives
                    // "Unknown error".
                    val errorMessage: String = when (resultCode) {
                        Constants.RESULT_API_ERROR -> "API error"
                        Constants.RESULT_API_DENIED -> "Access denied"
                        Constants.RESULT_INVALID_ID_ERROR -> "Invalid newsletter ids"
                        Constants.RESULT_INVALID_EMAIL_ADDRESS -> "Invalid email"
                        else -> "Unknown error"
                    }
                    _newsletterSubscriptionError.postValue(errorMessage)
                    _newsletterSubscriptionError.value = ""
                }
            },
        )
    }

    /** Set at once (on the main thread), so the next composition already sees it. */
    fun setDidSubscribeToNewsletter(value: Boolean) {
        _didSubscribeToNewsletter.value = value
    }

    /** Called once the error is shown, so that it is not shown again. */
    fun resetNewsletterSubscriptionError() {
        _newsletterSubscriptionError.value = ""
    }

    /**
     * Unlike setDidSubscribeToNewsletter, this posts, so the value changes only on a later
     * main-thread pass.
     */
    fun resetNewsletterSubscriptionStatus() {
        _didSubscribeToNewsletter.postValue(false)
    }

    /**
     * Throws if title, description or order is missing or has another type. Firestore returns
     * whole numbers as Long, hence the cast before toInt.
     */
    private fun mapToOnBoarding(docId: String, data: Map<String, Any>): OnboardingModel {
        val title = data["title"] as String
        val description = data["description"] as String
        val order = (data["order"] as Long).toInt()
        return OnboardingModel(docId, title, description, order)
    }

    override fun onCleared() {
        // Removes the listener so it does not outlive the view model.
        onBoardingRegistration?.remove()
    }

    fun setFinishedOnboarding() {
        // Stores the flag under "did_show_onboarding".
        Preferences.saveBoolean(app.applicationContext, "did_show_onboarding", true)
    }

    companion object {
        private const val TAG = "ON_BOARDING_VM"
    }
}
