/*
 * Handles a bookmark tap on the widget by reading the devotion id from the action parameters. A
 * missing or logged-out user is sent to SplashActivity. Otherwise the devotion is loaded through
 * DevotionsRepository and its fields go to the repository's addOrRemoveBookmark. Each early exit
 * only logs or opens the splash screen, so nothing reaches the repository unless the user is
 * logged in, the id is non-empty and the devotion is found.
 */
package com.fenvorio.android.widget

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.fenvorio.android.App
import com.fenvorio.android.activity.SplashActivity
import com.fenvorio.android.firestore.repository.DevotionsRepository
import com.fenvorio.android.util.SalemAuth

class BookmarkActionCallback : ActionCallback {

    companion object {
        val KEY_DEVO_ID = ActionParameters.Key<String>("devo_id")
        private const val TAG = "WidgetBookmark"
    }

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A missing parameter becomes an empty string. The isEmpty check comes after both login
        // checks, so a logged-out tap still opens the splash screen even without an id.
        val devoId = parameters[KEY_DEVO_ID] ?: ""
        val salemAuth = SalemAuth.getInstance(App.get())
        val user = salemAuth.user
        if (user == null) {
            val intent = Intent(context, SplashActivity::class.java).apply {
                // NEW_TASK lets startActivity run from a context that is not an Activity, as a
                // widget callback's context is.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
            return
        }

        if (!user.loggedIn) {
            val intent = Intent(context, SplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
            return
        }

        if (devoId.isEmpty()) {
            Log.w(TAG, "BookmarkActionCallback: devoId is empty, skipping")
            return
        }

        val currentUser = salemAuth.auth.currentUser
        // Resolves the id in order: the auth user's uid, then userDocId, then emailAddress. For
        // example, with no current auth user and an empty userDocId, the email address is used.
        val userId = currentUser?.uid
            ?: user.userDocId.ifEmpty { user.emailAddress }

        val repository = DevotionsRepository(context)
        val devotion = repository.getDevotionByKey(devoId)

        if (devotion == null) {
            Log.w(TAG, "BookmarkActionCallback: devotion not found for devoId=$devoId")
            return
        }

        // The map copies the devotion's fields one to one and adds the resolved userId.
        val bookmarkData = mapOf(
            "devoID" to devotion.devoID,
            "userId" to userId,
            "title" to devotion.title,
            "contentOne" to devotion.contentOne,
            "contentOneKJV" to devotion.contentOneKJV,
            "contentOneNIV" to devotion.contentOneNIV,
            "contentTwo" to devotion.contentTwo,
            "contentThree" to devotion.contentThree,
            "link" to devotion.link,
            "objectId" to devotion.objectId,
            "scriptureURL" to devotion.scriptureURL,
            "searchText" to devotion.searchText
        )

        repository.addOrRemoveBookmark(devotion.devoID, userId, bookmarkData)

        Log.d(TAG, "BookmarkActionCallback: addOrRemoveBookmark called for devoId=$devoId")
    }
}
