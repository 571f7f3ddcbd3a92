// Stand-in for Firestore's queries, collections and counts: filters, order and limit run over the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp

/**
 * The documents directly under one collection that pass every filter. Without orderBy they come in
 * document-id order; orderBy keeps only documents that have the field. Numbers compare by value (1 == 1.0).
 */
open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query {
        val wanted = DocumentStore.normalize(value)
        return copy(filters = filters + { it.containsKey(field) && same(it[field], wanted) })
    }

    /**
     * Any list is accepted here, even an empty one. The real SDK throws IllegalArgumentException
     * for an empty list in an in-filter.
     */
    fun whereIn(field: String, values: List<Any?>): Query {
        val wanted = values.map(DocumentStore::normalize)
        return copy(filters = filters + { data -> data.containsKey(field) && wanted.any { same(data[field], it) } })
    }

    fun orderBy(field: String, direction: Direction): Query = copy(orders = orders + (field to direction))

    fun limit(limit: Long): Query = copy(limit = limit)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(run())

    /** Fires on the main looper now and after every change of the matching documents. */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.store.watch(::run, { s -> s.documents.map { it.reference.path to it.fields } }) {
            listener.onEvent(it, null)
        }

    fun count(): AggregateQuery = AggregateQuery(this)

    internal fun run(): QuerySnapshot {
        var docs = firestore.store.list(collectionPath).filter { (_, data) -> filters.all { it(data) } }
        if (orders.isNotEmpty()) {
            docs = docs.filter { (_, data) -> orders.all { data.containsKey(it.first) } }
            val comparator = orders.map { (field, direction) ->
                val byField = Comparator<Pair<String, Map<String, Any?>>> { a, b -> compareValues(a.second[field], b.second[field]) }
                if (direction == Direction.DESCENDING) byField.reversed() else byField
            }.reduce { a, b -> a.then(b) }
            // Ties keep ascending document-id order, even after a descending orderBy. The real
            // service breaks ties by document name in the direction of the last orderBy.
            docs = docs.sortedWith(comparator)
        }
        // A limit of zero or less gives an empty result in this stub. The real SDK throws
        // IllegalArgumentException for a limit that is not positive.
        limit?.let { docs = docs.take(it.coerceIn(0, Int.MAX_VALUE.toLong()).toInt()) }
        return QuerySnapshot(docs.map { (path, data) -> DocumentSnapshot(DocumentReference(firestore, path), data) })
    }

    private fun copy(
        filters: List<(Map<String, Any?>) -> Boolean> = this.filters,
        orders: List<Pair<String, Direction>> = this.orders,
        limit: Long? = this.limit,
    ) = Query(firestore, collectionPath, filters, orders, limit)

    private companion object {
        fun same(a: Any?, b: Any?): Boolean = when {
            a is Long && b is Long -> a == b
            a is Number && b is Number -> a.toDouble() == b.toDouble()
            else -> a == b
        }

        /** null < booleans < numbers < timestamps < strings < anything else. */
        fun rank(v: Any?): Int = when (v) {
            null -> 0
            is Boolean -> 1
            is Number -> 2
            is Timestamp -> 3
            is String -> 4
            else -> 5
        }

        fun compareValues(a: Any?, b: Any?): Int {
            val byRank = rank(a).compareTo(rank(b))
            if (byRank != 0) return byRank
            return when {
                a is Long && b is Long -> a.compareTo(b)
                a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
                a is Boolean && b is Boolean -> a.compareTo(b)
                a is Timestamp && b is Timestamp -> a.compareTo(b)
                a is String && b is String -> a.compareTo(b)
                else -> 0
            }
        }
    }
}

/** The documents of one collection; document() gives a new random id. */
class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {

    fun document(): DocumentReference = document(newId())

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$collectionPath/$documentPath")

    private fun newId(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return String(CharArray(20) { chars[random.nextInt(chars.length)] })
    }

    private companion object {
        val random = java.security.SecureRandom()
    }
}

enum class AggregateSource { SERVER }

/** Counts what its query matches, limit included. */
class AggregateQuery internal constructor(private val query: Query) {
    fun get(source: AggregateSource): Task<AggregateQuerySnapshot> =
        Tasks.forResult(AggregateQuerySnapshot(query.run().documents.size.toLong()))
}

class AggregateQuerySnapshot internal constructor(val count: Long)
