// Stand-in for Firestore's document reference and snapshots: reads and writes one document of the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, internal val path: String) {
    internal val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.store.write(path, data)
        return Tasks.forResult(null)
    }

    /** Merges the given top-level fields; fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> =
        if (firestore.store.update(path, data)) Tasks.forResult(null)
        else Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $path"))

    fun delete(): Task<Void> {
        firestore.store.write(path, null)
        return Tasks.forResult(null)
    }

    /** Fires on the main looper now and after every change of this document. */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.store.watch(::snapshot, { it.fields }) { listener.onEvent(it, null) }

    private fun snapshot() = DocumentSnapshot(this, firestore.store.read(path))
}

/** One document as read: [data] is null when it does not exist. */
class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    internal val fields: Map<String, Any?>?,
) {
    val id: String get() = reference.id

    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any>? get() = fields as Map<String, Any>?

    fun exists(): Boolean = fields != null

    operator fun get(field: String): Any? = fields?.get(field)
}

/** The documents a query matched, in the query's order. */
class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) : Iterable<DocumentSnapshot> {
    override fun iterator(): Iterator<DocumentSnapshot> = documents.iterator()
}
