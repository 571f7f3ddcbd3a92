/*
 * Passes profile loading and saving straight to a UserRepository, and updates a password through
 * the app's remote API on an IO coroutine. Results reach the UI through LiveData: the repository's
 * profile LiveData is re-exposed, and the password call posts true to either a success stream or a
 * failure stream.
 */
package com.fenvorio.android.viewModels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.UserRepository
import com.fenvorio.android.networking.model.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserViewModel(val app: App)
    :ViewModel() {

    companion object{

        const val TAG = "USER_VM"

    }

    /**
     * Though lazy, it is created during construction, because the initializer of
     * didUserUpdateProfile reads it.
     */
    private val userRepository: UserRepository by lazy { UserRepository(app) }

    fun loadUser(){
        userRepository.loadUser()
    }

    fun updateProfileInfo(userModel: SalemUserModel) {
        userRepository.updateProfileInfo(userModel)
    }

    fun allPassUpdatePassword(
        userId: Int,
        oldPassword: String,
        newPassword: String
    ){
        viewModelScope.launch(Dispatchers.IO) {

             val response = app.remoteApi.updatePassword(userId, oldPassword, newPassword)

            // Every response that is not Success goes to the failure stream; postValue is used
            // because this runs off the main thread.
            when (response) {
                is Success -> {
                    _didUserUpdatePassword.postValue(true)
                    Log.d(TAG, "AllPassUpdatePassword Succeed: $response")
                }
                else -> {
                    _didUserUpdatePasswordFail.postValue(true)
                    Log.d(TAG, "AllPassUpdatePassword ERROR: $response")
                }
            }

        }

    }// AllPass Update Password

    val didUserUpdateProfile: MutableLiveData<SalemUserModel> = userRepository.didUserUpdateProfile

    /**
     * Only true is ever posted, and neither stream is reset in this class.
     */
    private val _didUserUpdatePassword = MutableLiveData<Boolean>()
    val didUserUpdatePassword : LiveData<Boolean>
        get() = _didUserUpdatePassword

    private val _didUserUpdatePasswordFail = MutableLiveData<Boolean>()
    val didUserUpdatePasswordFail : LiveData<Boolean>
        get() = _didUserUpdatePasswordFail

}
