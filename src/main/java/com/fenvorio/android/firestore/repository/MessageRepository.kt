/*
 * Fetches enabled messages from the Firestore "messages" collection once per loadMessages call and
 * publishes them, newest first, through messages. Each document is mapped field by field, with
 * defaults for anything missing or of the wrong type. A malformed document therefore still yields
 * a MessageModel instead of failing the whole load.
 */
package com.fenvorio.android.firestore.repository

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenvorio.android.firestore.models.MessageModel
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.firestore

class MessageRepository(app: Application) {
    private val db: FirebaseFirestore = Firebase.firestore
    /**
     * Starts with an empty list, so observers see an empty list rather than no value before the
     * first load completes.
     */
    private val _messages = MutableLiveData<List<MessageModel>>(listOf())
    val messages: LiveData<List<MessageModel>>
        get() = _messages
    fun loadMessages() {
        db.collection("messages")
            .whereEqualTo("enable", true)
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val list = task.result?.mapTo(ArrayList(10)) {
                        val id = it.id
                        val title = it["title"] as? String ?: ""
                        val body = it["body"] as? String ?: ""
                        val enable = it["enable"] as? Boolean ?: false
                        // The Timestamp is turned into epoch milliseconds. Absent or unreadable
                        // values become 0, which puts such messages last after the descending
                        // sort.
                        val createdAt = try { (it["createdAt"] as? Timestamp)?.toDate()?.time ?: 0L }
                        catch (e: Exception) { 0L }
                        MessageModel(
                            body = body,
                            createdAt = createdAt,
                            title = title,
                            enable = enable,
                            docId = id
                        )
                    }?.sortedByDescending { it.createdAt }
                    list?.let { _messages.postValue(it) }
                } else {
                    // On failure the current list is left unchanged.
                    Log.w(TAG, "Error getting documents.", task.exception)
                }
            }
    }
    companion object {
        const val TAG = "MESSAGE_REPO"
    }
}
