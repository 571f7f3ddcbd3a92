/*
 * Message record for Java serialization; createdAt and enable default to 0 and true when omitted.
 */
package com.fenvorio.android.firestore.models

import java.io.Serializable

data class MessageModel(val body: String?,
                        val createdAt: Long = 0,
                        val title: String?,
                        val enable: Boolean = true,
                        val docId: String = "") : Serializable
