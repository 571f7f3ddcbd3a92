/*
 * Lets screens request humor content and observe it. Each load call is passed to a
 * HumorRepository, and the results arrive through that repository's humorList, todayHumor and
 * humorItem LiveData, which this model exposes unchanged. The signed-in user is read from
 * SalemAuth once during init and held in a StateFlow.
 */
package com.fenvorio.android.firestore.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.fenvorio.android.firestore.models.HumorModel
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.HumorRepository
import com.fenvorio.android.util.SalemAuth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HumorViewModel(private val app: Application) : ViewModel() {

    /**
     * Built during construction despite lazy, because the LiveData fields below read from it right
     * away.
     */
    private val firestoreHumor: HumorRepository by lazy {
        HumorRepository(app.applicationContext);
    }

    val humorList: LiveData<List<HumorModel>> = firestoreHumor.humorList;
    val todayHumor: LiveData<HumorModel> = firestoreHumor.todayHumor;
    val humorItem: LiveData<HumorModel> = firestoreHumor.humorItem;

    private val _currentUser: MutableStateFlow<SalemUserModel?> = MutableStateFlow(null)
    val currentUser: StateFlow<SalemUserModel?> = _currentUser.asStateFlow()

    init {
        loadUser();
    }

    /**
     * Call this again after the user changes, since the value is not refreshed on its own.
     * StateFlow emits only when the new value differs from the old one.
     */
    fun loadUser() {
        _currentUser.value = SalemAuth.getInstance(app).user;
    }

    fun loadHumorList() {
        firestoreHumor.loadHumorList();
    }

    fun loadHumorByDay(day: Int) {
        firestoreHumor.loadHumorByDay(day);
    }

    fun loadTodayHumor() {
        firestoreHumor.loadTodayHumor();
    }

}
