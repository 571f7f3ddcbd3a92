/*
 * Exposes trivia data and the signed-in user to the UI. The three LiveData fields are the
 * repository's own objects, handed out as-is, and the load methods only forward to the repository.
 * The user is read from SalemAuth into a StateFlow when the view model is built and again whenever
 * loadUser is called.
 */
package com.fenvorio.android.firestore.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.models.TriviaModel
import com.fenvorio.android.firestore.repository.TriviaRepository
import com.fenvorio.android.util.SalemAuth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TriviaViewModel(private val app: Application): ViewModel() {

    /**
     * The property initializers below read this at construction, so the repository is created
     * together with the view model.
     */
    private val firestoreTrivia: TriviaRepository by lazy { TriviaRepository(app.applicationContext) }
    val triviaList: LiveData<List<TriviaModel>> = firestoreTrivia.triviaList
    val todayTrivia: LiveData<TriviaModel> = firestoreTrivia.todayTrivia
    val triviaItem: LiveData<TriviaModel> = firestoreTrivia.triviaItem

    // StateFlow for SalemUser that can be observed in Composables
    private val _currentUser = MutableStateFlow<SalemUserModel?>(null)
    val currentUser: StateFlow<SalemUserModel?> = _currentUser.asStateFlow()

    /**
     * Runs after the property initializers above it, so _currentUser already exists when loadUser
     * writes to it.
     */
    init {
        loadUser()
    }

    // Function to load the latest user model from SalemAuth
    fun loadUser() {
        // A StateFlow emits only when the new value differs from the current one, so reloading an
        // unchanged user does not notify collectors.
        _currentUser.value = SalemAuth.getInstance(app).user
    }

    fun loadTriviaList() {
        firestoreTrivia.loadTriviaList()
    }

    fun loadTriviaByDay(day: Int) {
        firestoreTrivia.loadTriviaByDay(day)
    }

    fun loadTodayTrivia() {
        firestoreTrivia.loadTodayTrivia()
    }
}
