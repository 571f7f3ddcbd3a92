/*
 * A thin ViewModel that owns a NewsletterRepository and forwards load requests and its LiveData to
 * it, so the repository lives as long as the ViewModel.
 */
package com.dorrerex.allpassnewsletter.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrerex.allpassnewsletter.model.NewsletterUiData
import com.dorrerex.allpassnewsletter.repository.NewsletterRepository

class NewsletterUiViewModel(val app: Application) : ViewModel() {

    companion object {
        const val EVENT_ON_DISPLAY = 1
        const val EVENT_ON_CLICK = 2
        private const val TAG = "NEWSLETTER_VM"
    }

    private val repository: NewsletterRepository = NewsletterRepository(app.applicationContext)
    /**
     * Reads through to the repository's LiveData, so every access returns the same object.
     */
    val uiData: MutableLiveData<NewsletterUiData>
        get() = repository.uiData

    // load ui data from db using applicationId
    fun loadUiData(applicationId : String, language : String = "EN"){
        repository.loadUiData(applicationId, language)
    }
}
