// Stand-in for Firebase Firestore: a small in-memory document store, kept per FirebaseApp name (see DocumentStore for the firestore.seed file).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException

/**
 * One per app name. Reads and writes take effect at once and their Tasks are already complete; the Task API
 * runs listeners added without an executor on the main looper, and snapshot listeners are posted there too.
 */
class FirebaseFirestore private constructor(app: FirebaseApp) {
    internal val store = DocumentStore(app.name)

    /** Kept as set; the in-memory store has no cache to size. */
    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /** Runs [updateFunction] with no other write in between; the Task holds what it returns, or what it threw. */
    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> =
        try {
            Tasks.forResult(store.atomically { updateFunction.apply(Transaction()) })
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    companion object {
        private val instances = HashMap<String, FirebaseFirestore>()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseFirestore =
            synchronized(instances) { instances.getOrPut(app.name) { FirebaseFirestore(app) } }
    }
}

/** The default app's Firestore. */
val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance(FirebaseApp.getInstance())

/** Handed to a transaction's function; its writes fail the transaction as the reference's own would. */
class Transaction internal constructor() {
    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }

    fun set(documentRef: DocumentReference, data: Map<String, Any?>): Transaction = apply { commit(documentRef.set(data)) }

    fun update(documentRef: DocumentReference, data: Map<String, Any?>): Transaction = apply { commit(documentRef.update(data)) }

    fun delete(documentRef: DocumentReference): Transaction = apply { commit(documentRef.delete()) }

    private fun commit(write: Task<Void>) {
        write.exception?.let { throw it }
    }
}

class FirebaseFirestoreException(message: String) : FirebaseException(message)

fun interface EventListener<T : Any> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

interface LocalCacheSettings

class PersistentCacheSettings private constructor(val sizeBytes: Long?) : LocalCacheSettings {
    class Builder {
        private var sizeBytes: Long? = null
        fun setSizeBytes(sizeBytes: Long): Builder = apply { this.sizeBytes = sizeBytes }
        fun build(): PersistentCacheSettings = PersistentCacheSettings(sizeBytes)
    }
}

class FirebaseFirestoreSettings private constructor(val cacheSettings: LocalCacheSettings?) {
    class Builder {
        private var cacheSettings: LocalCacheSettings? = null
        fun setLocalCacheSettings(settings: LocalCacheSettings): Builder = apply { cacheSettings = settings }
        fun build(): FirebaseFirestoreSettings = FirebaseFirestoreSettings(cacheSettings)
    }
}

fun firestoreSettings(init: FirebaseFirestoreSettings.Builder.() -> Unit): FirebaseFirestoreSettings =
    FirebaseFirestoreSettings.Builder().apply(init).build()

fun persistentCacheSettings(init: PersistentCacheSettings.Builder.() -> Unit): PersistentCacheSettings =
    PersistentCacheSettings.Builder().apply(init).build()
