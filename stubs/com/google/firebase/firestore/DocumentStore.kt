// Stand-in for Firestore's storage: the in-memory documents of one FirebaseApp, its live listeners, and the firestore.seed loader.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.firebase.Timestamp
import java.io.File
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

/**
 * Documents by full path ("collection/docId", "collection/docId/sub/docId"), each an unmodifiable field map.
 * Every change re-reads each live listener's target and posts a snapshot to the main looper when it differs
 * from the one that listener last had.
 *
 * Seed: the system property `firestore.seed` names a JSON file, read when an app's Firestore is first made:
 *   { "<app name, or [DEFAULT] for the default app>": { "<collection>/<docId>": { "<field>": <value>, ... },
 *                                                      "<collection>/<docId>/<sub>/<docId>": { ... } } }
 * Values: strings, booleans, null, objects (maps) and arrays (lists) as they are; integers become Long and
 * other numbers Double; an object whose only key is "_timestamp" becomes a Timestamp, from an ISO-8601
 * instant ({"_timestamp": "2026-12-16T06:00:00Z"}) or from seconds since the epoch ({"_timestamp": 1797400800}).
 */
internal class DocumentStore(appName: String) {
    private val docs = HashMap<String, Map<String, Any?>>()
    private val watches = ArrayList<Watch<*>>()

    init {
        System.getProperty(SEED_PROPERTY)?.takeIf { it.isNotBlank() }?.let { path ->
            val seed = JSONObject(File(path).readText()).optJSONObject(appName) ?: return@let
            for (docPath in seed.keys()) {
                require(docPath.split('/').size % 2 == 0) { "$SEED_PROPERTY: \"$docPath\" is not a document path" }
                @Suppress("UNCHECKED_CAST")
                docs[docPath] = fromJson(seed.getJSONObject(docPath)) as Map<String, Any?>
            }
        }
    }

    @Synchronized
    fun read(path: String): Map<String, Any?>? = docs[path]

    /** The documents directly under [collectionPath], ordered by id. */
    @Synchronized
    fun list(collectionPath: String): List<Pair<String, Map<String, Any?>>> {
        val prefix = "$collectionPath/"
        return docs.entries
            .filter { it.key.startsWith(prefix) && it.key.indexOf('/', prefix.length) < 0 }
            .sortedBy { it.key }
            .map { it.key to it.value }
    }

    /** Replaces the document (null deletes it). */
    @Synchronized
    fun write(path: String, fields: Map<String, Any?>?) {
        if (fields == null) docs.remove(path) else docs[path] = normalize(fields)
        watches.toList().forEach { it.refresh() }
    }

    /** Merges [fields] into an existing document; false when there is none. */
    @Synchronized
    fun update(path: String, fields: Map<String, Any?>): Boolean {
        val old = docs[path] ?: return false
        write(path, old + fields)
        return true
    }

    /** Runs [block] with no other write in between. */
    @Synchronized
    fun <T> atomically(block: () -> T): T = block()

    @Synchronized
    fun <S : Any> watch(read: () -> S, contentOf: (S) -> Any?, deliver: (S) -> Unit): ListenerRegistration {
        val watch = Watch(read, contentOf, deliver)
        watches += watch
        watch.refresh()
        return ListenerRegistration {
            watch.active = false
            synchronized(this) { watches.remove(watch) }
        }
    }

    private class Watch<S : Any>(
        private val read: () -> S,
        private val contentOf: (S) -> Any?,
        private val deliver: (S) -> Unit,
    ) {
        @Volatile var active = true
        private var last: Any? = Unset

        fun refresh() {
            val snapshot = read()
            val content = contentOf(snapshot)
            if (content == last) return
            last = content
            Handler(Looper.getMainLooper()).post { if (active) deliver(snapshot) }
        }
    }

    private object Unset

    companion object {
        const val SEED_PROPERTY = "firestore.seed"

        /** Stored form of a written value: whole numbers as Long, others as Double, maps and lists copied. */
        fun normalize(value: Any?): Any? = when (value) {
            is Long, is Double -> value
            is Int, is Short, is Byte -> (value as Number).toLong()
            is Float -> value.toDouble()
            is Map<*, *> -> java.util.Collections.unmodifiableMap(
                value.entries.associateTo(LinkedHashMap()) { it.key.toString() to normalize(it.value) })
            is List<*> -> java.util.Collections.unmodifiableList(value.map(::normalize))
            is Array<*> -> normalize(value.toList())
            else -> value
        }

        @Suppress("UNCHECKED_CAST")
        fun normalize(fields: Map<String, Any?>): Map<String, Any?> = normalize(fields as Any) as Map<String, Any?>

        private fun fromJson(value: Any?): Any? = when (value) {
            null, JSONObject.NULL -> null
            is Int, is Long -> (value as Number).toLong()
            is Number -> value.toDouble()
            is JSONArray -> java.util.Collections.unmodifiableList((0 until value.length()).map { fromJson(value.get(it)) })
            is JSONObject -> if (value.length() == 1 && value.has(TIMESTAMP_KEY)) {
                timestamp(value.get(TIMESTAMP_KEY))
            } else {
                java.util.Collections.unmodifiableMap(
                    value.keys().asSequence().associateWithTo(LinkedHashMap()) { fromJson(value.get(it)) })
            }
            else -> value
        }

        private const val TIMESTAMP_KEY = "_timestamp"

        private fun timestamp(value: Any): Timestamp = when (value) {
            is Number -> Timestamp(value.toLong(), 0)
            else -> Instant.parse(value.toString()).let { Timestamp(it.epochSecond, it.nano) }
        }
    }
}
