/*
 * Exposes the repository's message list and records on the device which messages have been shown.
 * Each shown flag lives in a private SharedPreferences file under a key built from the document
 * id, so it survives app restarts.
 */
package com.fenvorio.android.firestore.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.fenvorio.android.firestore.models.MessageModel
import com.fenvorio.android.firestore.repository.MessageRepository

class MessageViewModel(private val app: Application) : ViewModel() {

    private val messageRepository: MessageRepository by lazy {
        MessageRepository(app);
    }

    val messages: LiveData<List<MessageModel>> = messageRepository.messages;

    fun loadMessages() {
        messageRepository.loadMessages();
    }

    fun setMessageShown(docId: String) {
        // setMessageShown and isMessageShown must build the same key. For docId "a1" it is
        // message_a1_shown, and an id that was never marked reads as false.
        val prefKey = "message_${docId}_shown";

        // apply updates the in-memory preferences at once and writes to disk in the background.
        app.getSharedPreferences("dbd.messages.prefs", Context.MODE_PRIVATE)
            .edit().putBoolean(prefKey, true).apply();
    }

    fun isMessageShown(docId: String): Boolean {
        val prefKey = "message_${docId}_shown";

        return app.getSharedPreferences("dbd.messages.prefs", Context.MODE_PRIVATE)
            .getBoolean(prefKey, false);
    }
}
