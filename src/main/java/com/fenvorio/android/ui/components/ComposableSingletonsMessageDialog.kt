/*
 * Builds two MessageModel samples, one short and one long, and passes each to MessageDialog with
 * caviarFamily as the title font and an empty onClose.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.Composable
import com.fenvorio.android.firestore.models.MessageModel
import com.fenvorio.android.theme.caviarFamily

object `ComposableSingletons$MessageDialogKt` {

    /**
     * The body here is a single short sentence, unlike msg_002's longer body.
     */
    internal val `lambda$-1068024188`: @Composable () -> Unit = {
        val message = MessageModel(
            messageId = "msg_001",
            title = "Welcome Back!",
            body = "We've added new devotions for you. Check them out today!"
        )
        
        MessageDialog(
            message = message,
            onClose = { },
            titleFontFamily = caviarFamily
        )
    }

    /**
     * This message has a much longer body than msg_001, so the dialog is shown with far more text.
     */
    internal val `lambda$845894120`: @Composable () -> Unit = {
        val message = MessageModel(
            messageId = "msg_002",
            title = "Important Update",
            body = "We have updated our Terms of Service and Privacy Policy. Please review the changes to stay informed about how we protect your data and provide our services."
        )
        
        MessageDialog(
            message = message,
            onClose = { },
            titleFontFamily = caviarFamily
        )
    }

}
