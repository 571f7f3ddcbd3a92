// Stand-in for Firebase In-App Messaging: a plain suppression flag; no messages are ever shown.
package com.google.firebase.inappmessaging

class FirebaseInAppMessaging private constructor() {
    @Volatile
    private var suppressed = false

    fun setMessagesSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
    }

    fun areMessagesSuppressed(): Boolean = suppressed

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = instance
    }
}
