/*
 * Runs the app's sign-in, sign-up, password-change and forgot-password flows against a remote API
 * and reports each outcome through paired success/fail LiveData flags. For sign-in and sign-up,
 * the remote call runs on the IO dispatcher, the response body is read as a token string, and that
 * token signs into Firebase with signInWithCustomToken. When that completes, the user is loaded or
 * a user record is created, language preferences are saved, and a flag is posted. Flags stay true
 * until the matching reset method is called, so the UI should reset after handling a result or a
 * new observer will see the old one. Sign-up writes the user model into the SalemAuth singleton
 * before the token step, because createUserRecord later reads it from there.
 */
package com.fenvorio.android.viewModels

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.UserRepository
import com.fenvorio.android.networking.model.Success
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.util.getDeviceIpAddress
import com.fenvorio.android.util.isNetworkAvailable
import com.fenvorio.android.util.restartApp
import com.google.firebase.auth.FirebaseAuth
import com.dorrerex.analytics.FirebaseSalemAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthenticationViewModel(private val app: App) : ViewModel() {
    companion object {
        private const val TAG = "AUTH_VIEWMODEL"
    }

    /**lazy properties**/
    private val auth: FirebaseAuth by lazy {
        // Created on first access and reused for every custom-token sign-in in this ViewModel.
        SalemAuth.getInstance(app).auth
    }

    private val analytics: FirebaseSalemAnalytics by lazy {
        FirebaseSalemAnalytics.getInstance(app.applicationContext)
    }

    /**
     * Because of lazy, the value is read from SalemAuth once and kept; a user assigned to
     * SalemAuth after the first read, as in allPassSignUp, is not reflected here.
     */
    val user: SalemUserModel? by lazy {
        SalemAuth.getInstance(app).user
    }

    /** vars **/
    private val _didSignInSuccess = MutableLiveData(false)
    /**
     * Each flag has a private mutable field and a read-only public view, so only this ViewModel
     * can post results.
     */
    val didSignInSuccess: LiveData<Boolean>
        get() = _didSignInSuccess

    private val _didSignInFail = MutableLiveData(false)
    val didSignInFail: LiveData<Boolean>
        get() = _didSignInFail

    private val _didForgotPasswordSuccess = MutableLiveData(false)
    val didForgotPasswordSuccess: LiveData<Boolean>
        get() = _didForgotPasswordSuccess

    private val _didForgotPasswordFail = MutableLiveData(false)
    val didForgotPasswordFail: LiveData<Boolean>
        get() = _didForgotPasswordFail

    private val _didSignUpSuccess = MutableLiveData(false)
    val didSignUpSuccess: LiveData<Boolean>
        get() = _didSignUpSuccess

    private val _didSignUpFail = MutableLiveData(false)
    val didSignUpFail: LiveData<Boolean>
        get() = _didSignUpFail

    private val _allowPasswordReset = MutableLiveData(false)
    val allowPasswordReset: LiveData<Boolean>
        get() = _allowPasswordReset

    private val _passwordResetMessage = MutableLiveData("")
    val passwordResetMessage: LiveData<String>
        get() = _passwordResetMessage

    /**
     * -1 means no user has been found for reset, the same value forgotPassword uses when lookup
     * fails.
     */
    private val _userIdForPasswordReset = MutableLiveData<Int>(-1)
    val userIdForPasswordReset: LiveData<Int>
        get() = _userIdForPasswordReset

    /**
     * Unlike the other flags, this starts with no value, so observers get nothing until a result
     * is posted or resetChangePasswordStatus runs.
     */
    private val _didChangePasswordSuccess = MutableLiveData<Boolean>()
    val didChangePasswordSuccess: LiveData<Boolean>
        get() = _didChangePasswordSuccess

    private val _didChangePasswordFail = MutableLiveData<Boolean>()
    val didChangePasswordFail: LiveData<Boolean>
        get() = _didChangePasswordFail

    /**public methods**/
    fun resetSignInStatus() {
        _didSignInSuccess.value = false
        _didSignInFail.value = false
    }

    fun resetForgotPasswordStatus() {
        _didForgotPasswordSuccess.value = false
        _didForgotPasswordFail.value = false
    }

    fun resetSignUpStatus() {
        _didSignUpSuccess.value = false
        _didSignUpFail.value = false
    }

    /**
     * Also withdraws the forgot-password grant and clears the chosen user id, so a finished or
     * abandoned change ends the reset session.
     */
    fun resetChangePasswordStatus() {
        _didChangePasswordSuccess.value = false
        _didChangePasswordFail.value = false

        _allowPasswordReset.value = false
        _userIdForPasswordReset.value = -1
    }

    private fun saveUserPreferences(language: String) {
        Log.d(TAG,  "didSignInSuccess: ${_didSignInSuccess.value}")

        // Reads SalemAuth directly instead of the lazy user property, so it picks up the model
        // written during sign-up.
        val user = SalemAuth.getInstance(app).user
        user?.let {
            App.get().saveUserPreferences(it, language)
        }
    }

    fun allPassSignIn(email: String, password: String) {
        // Results are posted with postValue because this coroutine runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val result = app.remoteApi.signIn(
                email,
                password,
                getDeviceIpAddress(app.applicationContext) ?: "127.0.0.1"
            )

            if(result is Success) {
                Log.d(TAG,  "AllPassSignIn: $result")

                // The whole body is read into memory and decoded with the platform default
                // charset; the raw body text is the token.
                val data = result.data.byteStream().readBytes()
                val token = String(data)

                Log.d(TAG,  "AllPassSignIn token received")

                // Returns before Firebase finishes; didSignInSuccess is posted later from the
                // completion listener. The analytics event below is logged whether or not the
                // Firebase step then succeeds.
                customAuth(token)

                val bundle = Bundle()
                bundle.putInt("login_click", 1)
                bundle.putString("username", email)
                analytics.logEvent("login_data", bundle)
            } else {
                // Any result that is not Success counts as failure.
                _didSignInFail.postValue(true)
                Log.d(TAG,  "AllPassSignIn ERROR: $result")
            }
        }
    }

    fun allPassSignUp(
        emailAddress: String,
        password: String,
        firstName: String,
        lastName: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = app.remoteApi.signUpJwt(
                emailAddress, password,
                firstName, lastName,
                getDeviceIpAddress(app.applicationContext) ?: "127.0.0.1",
                "Daily Bible Devotion - Android"
            )

            if(result is Success) {
                Log.d(TAG,  "AllPassSignUp: $result")

                val data = result.data.byteStream().readBytes()
                val token = String(data)

                Log.d(TAG,  "AllPassSignUp token received")

                // Must come before customAuthSignUp, because createUserRecord fills in and saves
                // this model from SalemAuth.
                SalemAuth.getInstance(app).user = SalemUserModel(
                    emailAddress,
                    firstName,
                    lastName
                )

                customAuthSignUp(token)

                /** Logs an app event. */
                val bundle = Bundle()
                bundle.putInt("signup_click", 1)
                bundle.putString("user_signup_username", emailAddress)
                bundle.putString("user_signup_name", "$firstName $lastName")
                analytics.logEvent("signup_data", bundle)
            } else {
                // Only the remote failure is reported here; Firebase or record failures are posted
                // later by customAuthSignUp or createUserRecord.
                _didSignUpFail.postValue(true)
                Log.d(TAG,  "AllPassSignUp ERROR: $result")
            }
        }
    }

    fun allPassUpdatePassword(
        userId: Int,
        oldPassword: String,
        newPassword: String,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The old password is sent with the request; success and failure share flags with
            // allPassAdminChangePassword.
            val result = app.remoteApi.updatePassword(userId, oldPassword, newPassword)

            if(result is Success) {
                Log.d(TAG,  "AllPassUpdatePassword Succeed: $result")
                _didChangePasswordSuccess.postValue(true)
            } else {
                Log.d(TAG,  "AllPassUpdatePassword ERROR: $result")
                _didChangePasswordFail.postValue(true)
            }
        }
    }

    fun allPassAdminChangePassword(
        userId: Int,
        newPassword: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // No old password is needed, and the same change-password flags are posted, so
            // observers cannot tell which call produced them.
            val result = app.remoteApi.adminChangePassword(userId, newPassword)
            if(result is Success) {
                Log.d(TAG,  "allPassAdminChangePassword Succeed: ${result.data.data}")
                _didChangePasswordSuccess.postValue(true)
            } else {
                Log.d(TAG,  "allPassAdminChangePassword ERROR: $result")
                _didChangePasswordFail.postValue(true)
            }
        }
    }

    fun forgotPassword(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null repository result, or one without a user, falls back to -1 and is treated as
            // not found.
            val userId = UserRepository(app).getAllPassUserInfo(email)?.userId ?: -1

            if(userId != -1) {
                // Success is signalled through allowPasswordReset and the user id, not through
                // didForgotPasswordSuccess.
                _allowPasswordReset.postValue(true)
                _userIdForPasswordReset.postValue(userId)
                Log.d(TAG,  "User found - Allow password reset")
            } else {
                _allowPasswordReset.postValue(false)
                _userIdForPasswordReset.postValue(-1)
                _didForgotPasswordFail.postValue(true)
                _passwordResetMessage.postValue("User not found")
                Log.d(TAG,  "User not found - Cannot reset the password")
            }
        }
    }

    /** private methods **/
    private fun customAuthSignUp(token: String) {
        // The completion listener runs on the main thread, while createUserRecord moves its work
        // back to IO.
        auth.signInWithCustomToken(token)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG,  "signUnWithCustomToken:success")

                    // Launches its own coroutine and returns at once, so preferences are saved
                    // before the user record is written.
                    createUserRecord()

                    val language = LocaleManager.getLanguage(app.applicationContext)
                    saveUserPreferences(language)
                } else {
                    _didSignUpFail.postValue(true)
                }
            }
    }

    private fun createUserRecord() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Read after the custom-token sign-in succeeded, so this is normally the newly
                // signed-in account.
                val firebaseUser = auth.currentUser

                val userRepository = UserRepository(app)
                SalemAuth.getInstance(app).user?.let {
                    // If the lookup finds the email, for example with userId 42, allPassUserId
                    // becomes 42; otherwise it is set to -1.
                    userRepository.getAllPassUserInfo(it.emailAddress)?.let { allPassUser ->
                        it.allPassUserId = allPassUser.userId
                    } ?: run {
                        // TODO: Update allPassUserId when the user logs in allPass account
                        it.allPassUserId = -1
                    }

                    // Links the stored record to the Firebase uid, or an empty string if there is
                    // no current user.
                    it.userDocId = firebaseUser?.uid ?: ""

                    userRepository.createOrUpdateUser(it)
                }
                // Posted even when SalemAuth holds no user and nothing was written; any exception
                // from lookup or write becomes a sign-up failure instead.
                _didSignUpSuccess.postValue(true)
            } catch (e: Exception) {
                _didSignUpFail.postValue(true)
            }
        }
    }

    private fun customAuth(token: String) {
        auth.signInWithCustomToken(token)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG,  "signInWithCustomToken:success")
                    // Success is posted only when a Firebase user exists; if it is null, neither
                    // flag is posted and the UI stays waiting.
                    val user = auth.currentUser

                    user?.let { firebaseUser ->
                        UserRepository(app).loadUser()

                        _didSignInSuccess.postValue(true)

                        Log.d(TAG,  "user: ${firebaseUser.displayName} / ${firebaseUser.email} / ${firebaseUser.uid}")
                    } ?: run {
                        Log.d(TAG,  "Firebase user is null")
                    }

                    // Preferences are saved after any successful token sign-in, whether or not a
                    // Firebase user was found.
                    val language = LocaleManager.getLanguage(app.applicationContext)
                    saveUserPreferences(language)
                } else {
                    _didSignInFail.postValue(true)

                    Log.w(TAG,  "signInWithCustomToken:failure", task.exception)
                }
            }
    }

    /**
     * Only logs the result; no LiveData is updated, so callers get nothing back.
     */
    fun getAllPassUserInfo(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = app.remoteApi.getUserInfo(email)
            if(result is Success) {
                Log.d(TAG,  "getUserInfo: ${result.data.data}")
            } else {
                Log.d(TAG,  "getUserInfo ERROR: $result")
            }
        }
    }

    fun onRestartApp() {
        // Delegates to the shared restartApp helper with the application context.
        restartApp(app.applicationContext)
    }

    fun isNetworkAvailable(): Boolean {
        // Resolves to the imported top-level function that takes a Context, not to this member,
        // because the argument list differs.
        return isNetworkAvailable(app.applicationContext)
    }
}
