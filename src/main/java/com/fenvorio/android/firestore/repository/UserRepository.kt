/*
 * Keeps the signed-in user's document in the Firestore "users" collection in step with the
 * SalemUserModel cached on salemAuth.user. loadUser reads the document keyed by the auth uid,
 * builds the model with defaults for absent optional fields and caches it. If the model has no
 * AllPassUser id yet, it fetches one through the remote API, writes it back and calls loadUser
 * again. It then recomputes premium status. Any change to isUnlimited is written through
 * updateProfileInfo, which reports the outcome on didUserUpdateProfile.
 */
package com.fenvorio.android.firestore.repository

import android.app.Application
import android.net.ParseException
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.networking.model.AllPassUser
import com.fenvorio.android.networking.model.Success
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.util.Utilities
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserRepository(app: Application) {
    companion object {
        private const val TAG = "USER_REPO"
    }

    private val db = Firebase.firestore
    private val auth = Firebase.auth
    private val _didUserUpdateProfile = MutableLiveData<SalemUserModel>()
    /**
     * Created on first use, so the Application is only touched when a method needs the cached
     * session.
     */
    private val salemAuth: SalemAuth by lazy { SalemAuth.getInstance(app) }

    /**
     * The cast requires the Application passed in to be App; otherwise the first API call throws
     * ClassCastException.
     */
    private val api by lazy {
        (app as App).remoteApi
    }

    /**
     * After a profile write, observers receive the written model on success and null on failure.
     */
    val didUserUpdateProfile
        get() = _didUserUpdateProfile

    fun loadUser() {
        // With nobody signed in, nothing is read and salemAuth.user keeps its previous value.
        val user = salemAuth.auth.currentUser ?: return
        val userId = user.uid ?: return

        val docRef = db.collection("users").document(userId)
        docRef.get()
            .addOnSuccessListener { document ->
                if (document != null) {
                    Log.d(TAG, "DocumentSnapshot data: ${document.data}")
                    val data = document.data
                    if (data != null) {
                        // A missing key becomes the text "null" here, because Kotlin's toString on
                        // null returns that word.
                        val emailAddress = data["emailAddress"].toString()
                        val firstName = data["firstName"].toString()
                        val lastName = data["lastName"].toString()
                        val profileImageUrl = data["profileImageUrl"].toString()

                        var isUnlimited = false
                        var isBlocked = false
                        var premiumExpiration = ""
                        var motto = ""
                        var allPassUserId = -1

                        try {
                            // A missing or non-Boolean value makes the cast throw, so the default
                            // false stays.
                            isUnlimited = data["isUnlimited"] as Boolean
                        } catch (ex: Exception) { }

                        try {
                            isBlocked = data["isBlocked"] as Boolean
                        } catch (ex: Exception) { }

                        try {
                            premiumExpiration = data["premiumExpiration"].toString()
                        } catch (ex: Exception) { }

                        try {
                            motto = data["motto"].toString()
                        } catch (ex: Exception) { }

                        try {
                            // Firestore returns whole numbers as Long, hence the cast before
                            // narrowing; an absent field keeps -1.
                            allPassUserId = (data["allPassUserId"] as Long).toInt()
                        } catch (ex: Exception) { }

                        val userModel = SalemUserModel(emailAddress, firstName, lastName, profileImageUrl, isUnlimited,
                            isBlocked, premiumExpiration,
                        motto, allPassUserId, userId)

                        // Must be set before the two calls below, since both read salemAuth.user
                        // rather than the local model.
                        salemAuth.user = userModel

                        // -1 marks a user not yet linked to an AllPassUser record.
                        if (salemAuth.user?.allPassUserId == -1) {
                            updateAllPassUserInfo()
                        }

                        // The result is ignored here; the call is made for its side effect of
                        // correcting isUnlimited in the stored document.
                        isUserValidatedForPremium()
                    }

                    Log.d(TAG, "User Object: ${salemAuth.user}")
                }
            }
    }

    private fun updateAllPassUserInfo() {
        CoroutineScope(Dispatchers.IO).launch {
            val user = salemAuth.user
            // Falls back to an empty id when signed out, which the next check turns into an early
            // exit.
            val userId = if (salemAuth.auth.currentUser != null) salemAuth.auth.currentUser?.uid ?: "" else ""

            if (user == null || userId.isEmpty()) return@launch

            val emailAddress = user.emailAddress
            // No remote user leaves the id at -1 and the document as it is, so loadUser is not run again.
            val remoteUser = getAllPassUserInfo(emailAddress) ?: return@launch
            // Mutates the cached model in place, so salemAuth.user shows the new id even before
            // the write lands.
            user.allPassUserId = remoteUser.userId

            val docRef = db.collection("users").document(userId)
            val document = docRef.get()

            document.addOnSuccessListener { snapshot ->
                db.runTransaction {
                    // With no stored document, the transaction writes nothing but still succeeds,
                    // so loadUser still runs.
                    if (snapshot != null && snapshot.exists()) {
                        it.update(docRef, mapOf("allPassUserId" to user.allPassUserId))
                    }
                }.addOnSuccessListener {
                    Log.d(TAG, "User updated: AllPassUserId")
                    // The reload reads the id just written, so the -1 check in loadUser no longer
                    // starts another lookup.
                    loadUser()
                }.addOnFailureListener {
                    Log.d(TAG, "User Update Failed: AllPassUserId")
                }
            }
        }
    }

    /**
     * Any result other than Success, such as an error response, yields null; being a suspend
     * function, it has to be called from a coroutine.
     */
    suspend fun getAllPassUserInfo(email: String): AllPassUser? {
        return when (val result = api.getUserInfo(email)) {
            is Success -> result.data.data
            else -> null
        }
    }

    fun createOrUpdateUser(userModel: SalemUserModel) {
        // Without a document id there is nothing to address, so the call does nothing.
        if (userModel.userDocId.isEmpty()) return
        val userId = userModel.userDocId

        val docRef = db.collection("users").document(userId)
        docRef.get()
            .addOnSuccessListener { document ->
                val create = db.runTransaction {
                    if (document != null && document.exists()) {
                        //update current user
                        Log.d(TAG, "user already exist:DocumentSnapshot data: ${document.data}")
                        // Only these four fields are overwritten, so stored values such as
                        // isUnlimited, premiumExpiration and motto survive a sign-in.
                        val updateMap = mapOf(
                            "emailAddress" to userModel.emailAddress,
                            "firstName" to userModel.firstName,
                            "lastName" to userModel.lastName,
                            "allPassUserId" to userModel.allPassUserId)
                        it.update(docRef, updateMap)
                    } else {
                        //create new user
                        Log.d(TAG, "it's a new user")
                        // A new document gets every field of the model.
                        it.set(docRef, userModel.toMap())
                    }
                }

                create.addOnSuccessListener {
                    Log.d(TAG, "User Created")
                    // Reloading caches the stored document, which may start the AllPassUser lookup
                    // and the premium check.
                    loadUser()
                }.addOnFailureListener {
                    Log.d(TAG, "User Creation Failed")
                }
            }
    }

    fun updateProfileInfo(userModel: SalemUserModel) {
        if (userModel.userDocId.isNotEmpty()) {
            val userId = userModel.userDocId

            val docRef = db.collection("users").document(userId)
            // The whole model is written. A Firestore update fails when the document does not
            // exist, which takes the failure branch.
            val updateMap = userModel.toMap()

            val update = db.runTransaction {
                it.update(docRef, updateMap)
            }

            update.addOnSuccessListener {
                Log.d(TAG, "User Profile Updated")
                // postValue may be called from any thread and delivers on the main thread.
                _didUserUpdateProfile.postValue(userModel)
            }.addOnFailureListener {
                Log.d(TAG, "User Profile Update Failed")
                _didUserUpdateProfile.postValue(null)
            }
        }
    }

    /**
     * Premium counts as valid only for a parseable expiration date that is today or later. A
     * missing field arrives as the text "null", fails parsing and counts as expired.
     */
    fun isUserValidatedForPremium(): Boolean {
        val user = salemAuth.user ?: return false
        var isValidated = false
        var isExpired = false

        if (user.premiumExpiration.isNotEmpty()) {
            val premiumExpiration = user.premiumExpiration
            // Uses the day/month/year pattern in the device's default locale.
            val format = SimpleDateFormat("dd/MM/yyyy")

            var date: Date?

            try {
                // SimpleDateFormat throws java.text.ParseException. Either exception leaves date
                // null, so the user is treated as not validated.
                date = format.parse(premiumExpiration)
            } catch (e: ParseException) {
                date = null
                Utilities.debugLog("isUserValidatedForPremium, ParseException: ", e)
            } catch (e: java.text.ParseException) {
                date = null
                Utilities.debugLog("isUserValidatedForPremium, ParseException2: ", e)
            }

            // trueTime throws IllegalStateException before it is initialised. Initialisation is
            // then started for later calls, and this call gets null.
            val curDate = try {
                App.get().trueTime.now()
            } catch (e: IllegalStateException) {
                App.get().initTrueTime()
                null
            }

            if (date != null) {
                val futureDate: Calendar = Calendar.getInstance()
                futureDate.time = date

                val nowDate: Calendar = Calendar.getInstance()
                nowDate.time = curDate

                // Premium stays valid through the expiration day itself.
                if (futureDate.get(Calendar.YEAR) > nowDate.get(Calendar.YEAR)) {
                    isExpired = false
                } else if (futureDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR)) {
                    if (futureDate.get(Calendar.MONTH) > nowDate.get(Calendar.MONTH)) {
                        isExpired = false
                    } else if (futureDate.get(Calendar.MONTH) == nowDate.get(Calendar.MONTH)) {
                        // Same year and month: an expiration on day 15 checked on day 15 passes,
                        // and checked on day 16 it is expired.
                        if (futureDate.get(Calendar.DAY_OF_MONTH) >= nowDate.get(Calendar.DAY_OF_MONTH)) {
                            isExpired = false
                        } else {
                            isExpired = true
                        }
                    } else {
                        isExpired = true
                    }
                } else {
                    isExpired = true
                }

                if (!isExpired) isValidated = true
            }
        }

        // Writes only on a change. For example, isUnlimited true with an empty premiumExpiration
        // gives isValidated false, so the flag is cleared and the whole model is rewritten.
        if (user.isUnlimited != isValidated) {
            user.isUnlimited = isValidated
            updateProfileInfo(user)
        }
        return isValidated
    }
}
