/*
 * Reads the Firestore document at newsletter/{applicationId}/ui/{language} through the shared
 * secondary Firebase app and turns it into NewsletterUiData. The result is published on a
 * LiveData. Fields that are missing or are not strings fall back to the app's string resources,
 * and the image URL falls back to an empty string. The read completes asynchronously, so callers
 * must observe uiData rather than read it right after loadUiData returns. A failed read is only
 * logged, and nothing is posted.
 */
package com.dorrerex.allpassnewsletter.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.dorrerex.allpassnewsletter.R
import com.dorrerex.allpassnewsletter.model.NewsletterUiData

class NewsletterRepository(
    private val context: Context,
) {

    /**
     * Comes from the SalemFirestoreDatabase singleton, so every repository shares one Firestore
     * client.
     */
    private var db = SalemFirestoreDatabase.getInstance(context).db

    private val _uiData: MutableLiveData<NewsletterUiData> = MutableLiveData<NewsletterUiData>()
    /**
     * Returns the backing _uiData itself, so observers see each value that loadUiData posts.
     */
    val uiData: MutableLiveData<NewsletterUiData>
        get() = _uiData

    companion object {
        private const val TAG = "NEWSLETTER_REPOSITORY"
    }

    /**
     * Load UI data for the given applicationId and language
     */
    fun loadUiData(applicationId:String, language:String = "EN") {
        db.collection("newsletter")
            .document(applicationId)
            .collection("ui")
            .document(language)
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    val doc = task.result
                    if (doc != null) {
                        val data = doc.data
                        // A document that does not exist yields null data, so no value is posted
                        // and observers keep their previous value.
                        if (data != null) {
                            // "as? String" turns a wrong type into null; for example, a numeric
                            // title field falls back to R.string.newsletter_title.
                            val newsletterUiData = NewsletterUiData(
                                body = data["body"] as? String ?: context.getString(R.string.newsletter_body),
                                cancelButton = data["cancelButton"] as? String ?: context.getString(R.string.newsletter_later_button),
                                emailHint = data["emailHint"] as? String ?: context.getString(R.string.newsletter_email_hint),
                                imageUrl = data["imageUrl"] as? String ?: "",
                                subscribeButton = data["subscribeButton"] as? String ?: context.getString(R.string.newsletter_subscribe_button),
                                title = data["title"] as? String ?: context.getString(R.string.newsletter_title)
                            )
                            // postValue delivers on the main thread later; if two posts happen
                            // before delivery, observers get only the last one.
                            _uiData.postValue(newsletterUiData)
                        }
                    }
                } else {
                    Log.d(TAG, "loadUiData: error: ${task.exception}")
                }
            }
    }
}
