/*
 * Reads and writes devotions, likes, comments and bookmarks in Firestore, and publishes the
 * results through LiveData fields that callers observe. Most loads attach snapshot listeners that
 * post every new snapshot into a private MutableLiveData, which a read-only public property
 * exposes. Several loads store their ListenerRegistration and remove the previous one first, so
 * only the latest call for that stream keeps posting. The like and bookmark toggles count matching
 * documents on the server, then create one new document or delete every match, and post the
 * resulting flag. Devotion keys come from the device calendar as month, day, AM or PM, and a
 * language code, and raw maps become models through mapToDevotion and mapToBookmark.
 */
package com.fenvorio.android.firestore.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenvorio.android.firestore.models.BookmarkModel
import com.fenvorio.android.firestore.models.DevotionCommentModel
import com.fenvorio.android.firestore.models.DevotionLikeModel
import com.fenvorio.android.firestore.models.DevotionModel
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.AggregateSource
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

/**
 * One instance holds the LiveData and listener state for all the calls below, so observers of a
 * field see results from whichever call last posted to it.
 */
class DevotionsRepository(val context: Context) {
    companion object {
        const val TAG = "FIRESTORE_DEVOTION"
        /**
         * These codes are appended verbatim to keys by createKeys and compared with
         * devotionLanguage in loadDevotionsByLanguage.
         */
        @JvmStatic val ENGLISH = "EN"
        @JvmStatic val SPANISH = "ES"
        @JvmStatic val PORTUGUESE = "PT"
        @JvmStatic val KOREAN = "KO"
        @JvmStatic val CHINESE = "CN"
        @JvmStatic val ALL_LANGUAGES = "ALL"
    }

    /**
     * Both loadDevotions and loadDevotionsByLanguage post here, and they share
     * devotionsRegistration, so the list reflects the most recent of the two calls.
     */
    private val _devotions = MutableLiveData<List<DevotionModel>>()
    private val _devotion = MutableLiveData<DevotionModel>()
    private val _todayDevotions = MutableLiveData<List<DevotionModel>>()
    private val _devotionLikesCount = MutableLiveData<Int>()
    private val _devotionLike = MutableLiveData<DevotionLikeModel>()
    /**
     * Starts false. loadLike only ever posts true. When no like exists it posts nothing, so the
     * value stays as it was until addOrRemoveLike posts.
     */
    private val _didUserLikeDevotion = MutableLiveData<Boolean>(false)
    /**
     * addComment posts the submitted model on success and null on failure, so observers must
     * accept null.
     */
    private val _didUserCreateComment = MutableLiveData<DevotionCommentModel>()
    private val _devotionComments = MutableLiveData<List<DevotionCommentModel>>()
    private val _bookmarks = MutableLiveData<List<BookmarkModel>>()
    private val _bookmark = MutableLiveData<BookmarkModel>()
    /**
     * Follows the same rules as _didUserLikeDevotion, driven by loadBookmark and
     * addOrRemoveBookmark.
     */
    private val _didUserBookmarkDevotion = MutableLiveData<Boolean>(false)

    // MARK: Firestore - Private
    private val db = Firebase.firestore
    // The listener of each load that posts to a shared LiveData; a new load replaces the last one.
    private var devotionsRegistration: ListenerRegistration? = null
    private var likeRegistration: ListenerRegistration? = null
    private var commentsRegistration: ListenerRegistration? = null
    private var bookmarkRegistration: ListenerRegistration? = null
    /**
     * Held by loadUserBookmarks, while bookmarkRegistration above belongs to loadBookmark. The two
     * streams are replaced independently.
     */
    private var bookmarksRegistration: ListenerRegistration? = null

    // MARK: Devotions Publics
    val devotions: LiveData<List<DevotionModel>> = _devotions
    val devotion: LiveData<DevotionModel> = _devotion
    val todayDevotions: LiveData<List<DevotionModel>> = _todayDevotions
    val devotionLikesCount: LiveData<Int> = _devotionLikesCount
    val devotionLike: LiveData<DevotionLikeModel> = _devotionLike
    val didUserLikeDevotion: LiveData<Boolean> = _didUserLikeDevotion
    val didUserCreateComment: LiveData<DevotionCommentModel> = _didUserCreateComment
    val devotionComments: LiveData<List<DevotionCommentModel>> = _devotionComments
    val bookmarks: LiveData<List<BookmarkModel>> = _bookmarks
    val bookmark: LiveData<BookmarkModel> = _bookmark
    val didUserBookmarkDevotion: LiveData<Boolean> = _didUserBookmarkDevotion

    // MARK: CRUD - Read
    fun loadDevotions(language: String = ENGLISH) {
        Log.d(TAG, "filters lang: ${language}")
        // Gives 14 keys, AM then PM for today and then each of the six previous days. For example,
        // on March 5 in English the list starts 0305AMEN, 0305PMEN, 0304AMEN.
        val filters = buildFilters(language)
        Log.d(TAG, "filters: ${filters}")
        // Replaces the listener of the last loadDevotions or loadDevotionsByLanguage, which both
        // post to _devotions. A null snapshot (error) posts nothing.
        devotionsRegistration?.remove()
        devotionsRegistration = db.collection("devotions").whereIn("devoID", filters).addSnapshotListener{snapshot, _ ->
            snapshot?.documents?.let {
                // The snapshot comes back in no particular key order, so the list is rebuilt by
                // walking filters. A key with no matching document is skipped, and if two
                // documents share a devoID only the first found is used.
                val devotions = mutableListOf<DevotionModel>()

                // Keep the order of the filter keys
                filters.forEach { filter ->
                    it.find { document ->
                        document["devoID"] == filter
                    }?.data?.let { data ->
                        devotions.add(mapToDevotion(data))
                    }
                }
                _devotions.postValue(devotions)
            }
        }
    }

    /**
     * Queries only today's two keys. The registration is not stored, so each call leaves its
     * listener attached, and every listener keeps posting to _todayDevotions.
     */
    fun loadTodayDevotions(language: String = ENGLISH) {
        val filters = createKeys(language = language)

        filters.forEach {
            Log.d(TAG, "Today Filter: ${it}")
        }
        db.collection("devotions").whereIn("devoID", filters).addSnapshotListener{snapshot, _ ->
            snapshot?.documents?.let {
                val todays = mutableListOf<DevotionModel>()
                // Documents are added in snapshot order, so AM and PM are not guaranteed to come
                // in that order here, unlike in loadDevotions.
                it.forEach { document ->
                    document?.data?.let { data ->
                        todays.add(mapToDevotion(data))
                    }
                }
                _todayDevotions.postValue(todays)
            }

        }
    }

    fun loadDevotionsByLanguage(language: String = ENGLISH) {
        devotionsRegistration?.remove()
        // Matches every devotion in one language, with no date filter, and posts them in snapshot
        // order. A failed snapshot posts nothing and keeps the previous list.
        devotionsRegistration = db.collection("devotions").whereEqualTo("devotionLanguage", language).addSnapshotListener {
                snapshot, _ ->
            snapshot?.documents?.let { documents ->
                val devotions = mutableListOf<DevotionModel>()
                documents.forEach { document ->
                    document?.data?.let { data ->
                        devotions.add(mapToDevotion(data))
                    }
                }
                _devotions.postValue(devotions)
                Log.d(TAG, "loadDevotionsByLanguage($language) - data count: ${documents.count()}")
            }
        }
    }

    fun loadDevotionByKey(key: String) {
        // The key is used as the document id, not the devoID field. If the document is missing,
        // data is null and nothing is posted. This listener is not stored and stays attached.
        db.collection("devotions").document(key).addSnapshotListener { snapshot, _ ->
            snapshot?.data?.let { data ->
                _devotion.postValue(mapToDevotion(data))
            }
        }
    }

    /**
     * Runs a one-shot read and returns null when the document is missing, has no data, or when any
     * exception occurs. That includes a cast failure inside mapToDevotion, because the mapping
     * runs inside the try.
     */
    suspend fun getDevotionByKey(key: String): DevotionModel? {
        try {
            val snapshot = db.collection("devotions").document(key).get().await()
            if (snapshot.exists()) {
                snapshot.data?.let { data ->
                    return mapToDevotion(data)
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "getDevotionByKey error: ${e.message}")
        }
        return null
    }

    fun getDevotionByKeySync(key: String): DevotionModel? {
        // runBlocking holds the calling thread until the network read and mapping finish, then
        // returns the same result as getDevotionByKey.
        return runBlocking {
            getDevotionByKey(key)
        }
    }

    fun loadDevotionLikesCount(devoId: String) {
        // Runs a server-side count aggregation, so only the number is downloaded, not the like
        // documents.
        val likeRef = db.collection("likes").whereEqualTo("devoID", devoId).count()

        likeRef.get(AggregateSource.SERVER).addOnCompleteListener() {
            if (it.isSuccessful) {
                val result = it.result
                Log.d(TAG, "Likes - DevoId: ${devoId}, Count: ${result.count}")

                // The aggregate count is a Long and is narrowed to Int here. A failed task posts
                // nothing, so the last count stays.
                _devotionLikesCount.postValue(result.count.toInt())
            }
        }
    }

    fun loadLike(devoId: String, userId: String) {
        val likeRef = db.collection("likes")
            .whereEqualTo("devoID", devoId)
            .whereEqualTo("userId", userId)
            .limit(1)

        likeRegistration?.remove()
        // With limit(1), at most one like document arrives. createdAt is read with toString, so a
        // missing field becomes the text "null" in the model.
        likeRegistration = likeRef.addSnapshotListener{snapshot, _ ->
            snapshot?.documents?.let {
                if (it.isEmpty()) return@addSnapshotListener

                it[0]?.data?.let { data ->
                    val devotionLikeModel = DevotionLikeModel(
                        data["devoID"].toString(), data["userId"].toString(), data["createdAt"].toString()
                    )
                    _devotionLike.postValue(devotionLikeModel)
                    _didUserLikeDevotion.postValue(true)
                }
            }

        }
    }

    /**
     * Toggles a like in two steps. A server count decides the branch, then a second request adds
     * or removes. If the count task fails, nothing is written or posted.
     */
    fun addOrRemoveLike(devoId: String, userId: String) {
        // Pull Likes
        val likeRef = db.collection("likes")
            .whereEqualTo("devoID", devoId)
            .whereEqualTo("userId", userId)

        val query = likeRef.count().get(AggregateSource.SERVER)
        query.addOnCompleteListener {
            if (it.isSuccessful) {
                val result = it.result
                if (result.count == 0L) {
                    // createdAt is stored as a millisecond string, not a Timestamp, matching how
                    // loadLike reads it back.
                    val data = mapOf(
                        "devoID" to devoId,
                        "userId" to userId,
                        "createdAt" to Calendar.getInstance().timeInMillis.toString()
                    )

                    // document() makes a fresh random id on the client, so each add creates a new
                    // document rather than overwriting one.
                    val documentRef = db.collection("likes").document()
                    db.runTransaction {
                        it.set(documentRef, data)
                    }.addOnSuccessListener {
                        _didUserLikeDevotion.postValue(true)
                        Log.d(TAG, "Like: ADDED")
                    }.addOnFailureListener {
                        Log.d(TAG, "Like: FAILED")
                        _didUserLikeDevotion.postValue(false)
                    }
                } else {
                    // This query has no limit, so every matching like is deleted. Each deletion is
                    // its own transaction and posts its own result, so with two matches the flag
                    // can be posted twice.
                    db.collection("likes")
                        .whereEqualTo("devoID", devoId)
                        .whereEqualTo("userId", userId)
                        .get()
                        .addOnCompleteListener { query ->
                            if (query.isSuccessful){
                                query.result.documents.forEach { document ->
                                    Log.d(TAG, "Like found")
                                    db.runTransaction {
                                            it.delete(document.reference)
                                        }
                                        .addOnSuccessListener {
                                            // Use _didUserLikeDevotion to Handle UI Like Update
                                            _didUserLikeDevotion.postValue(false)
                                            Log.d(TAG, "Like deleted: true")
                                        }.addOnFailureListener {
                                            Log.d(TAG, "Like deleted: FAILED")
                                            _didUserLikeDevotion.postValue(true)
                                        }                                    }
                                }
                            }
                }
            }
        }
    }

    /**
     * Comments arrive newest first. addComment stores createdAt as a millisecond string, so the
     * sort is by text. Equal-length values, such as 13-digit milliseconds, sort the same way their
     * numbers would.
     */
    fun loadComments(devoId: String) {
        val commentRef = db.collection("comments")
            .whereEqualTo("devoID", devoId)
            .orderBy("createdAt", Query.Direction.DESCENDING)

        commentsRegistration?.remove()
        commentsRegistration = commentRef.addSnapshotListener{snapshot, _ ->
            snapshot?.documents?.let {
                _devotionComments.postValue(
                    it.map {
                        // Any?.toString() does not throw on null; it returns "null". A missing
                        // field therefore becomes the text "null" rather than an empty string, and
                        // every model field is non-null.
                        DevotionCommentModel(
                            additional = it.data?.get("additional").toString(),
                            content = try {it.data?.get("content").toString()} catch (_: java.lang.Exception) {""},
                            createdAt = try {it.data?.get("createdAt").toString()} catch (_: java.lang.Exception) {""},
                            devoId = try {it.data?.get("devoID").toString()} catch (_: java.lang.Exception) {""},
                            userId = try {it.data?.get("userId").toString()} catch (_: java.lang.Exception) {""},
                            username = try {it.data?.get("username")} catch (_: java.lang.Exception) {""}.toString(),
                        )
                    }
                )
            }

        }

    }

    fun addComment(model: DevotionCommentModel) {
        // The model's own createdAt is ignored, and the current time in milliseconds is stored
        // instead.
        val data = mapOf(
            "additional" to model.additional,
            "content" to model.content,
            "createdAt" to Calendar.getInstance().timeInMillis.toString(),
            "devoID" to model.devoId,
            "userId" to model.userId,
            "username" to model.username
        )

        val documentRef = db.collection("comments").document()
        db.runTransaction {
            it.set(documentRef, data)
        }.addOnSuccessListener {
            // Posts the model as passed in, so its createdAt can differ from the stored
            // document's.
            _didUserCreateComment.postValue(model)
            Log.d(TAG, "Comment: ADDED")
        }.addOnFailureListener {
            Log.d(TAG, "Comment: FAILED")
            _didUserCreateComment.postValue(null)
        }
    }

    fun loadUserBookmarks(userId: String, key: String = "") {
        // Pull Bookmarks

        val bookmarksRef = db.collection("bookmarks").whereEqualTo("userId", userId)

        bookmarksRegistration?.remove()
        // Posts all bookmarks for the user in snapshot order. A document with a missing required
        // field throws inside mapToBookmark during this callback.
        bookmarksRegistration = bookmarksRef.addSnapshotListener {snapshot, _ ->
            snapshot?.documents?.let {
                val bookmarks = mutableListOf<BookmarkModel>()
                it.forEach { document ->
                    document.data?.let { data ->
                        bookmarks.add(mapToBookmark(data))
                    }
                }
                _bookmarks.postValue(bookmarks)
                Log.d(TAG, "SnapshotListener data count: ${it.count()}")
            }
        }
    }

    fun loadBookmark(devoId: String, userId: String) {
        val bookmarkRef = db.collection("bookmarks")
            .whereEqualTo("devoID", devoId)
            .whereEqualTo("userId", userId)
            .limit(1)

        bookmarkRegistration?.remove()
        // This mirrors loadLike. An empty result returns early without posting, so
        // _didUserBookmarkDevotion keeps its previous value.
        bookmarkRegistration = bookmarkRef.addSnapshotListener{snapshot, _ ->
            snapshot?.documents?.let {
                if (it.isEmpty()) return@addSnapshotListener

                it[0]?.data?.let { data ->
                    _bookmark.postValue(mapToBookmark(data))
                    _didUserBookmarkDevotion.postValue(true)
                }
            }

        }
    }

    /**
     * The data map is written as given and is not checked against devoId or userId. A stored
     * bookmark matches the count and delete queries only if the map itself carries matching devoID
     * and userId fields, and the default empty map creates a document with no fields.
     */
    fun addOrRemoveBookmark(devoId: String, userId: String, data : Map<String, Any?> = emptyMap()) {
        val bookmarksRef = db.collection("bookmarks")
            .whereEqualTo("devoID", devoId)
            .whereEqualTo("userId", userId)

        val query = bookmarksRef.count().get(AggregateSource.SERVER)
        query.addOnCompleteListener {
            if (it.isSuccessful) {
                val result = it.result
                if (result.count == 0L) {

                    val documentRef = db.collection("bookmarks").document()
                    db.runTransaction {
                            it.set(documentRef, data)
                        }
                        .addOnSuccessListener {
                            _didUserBookmarkDevotion.postValue(true)
                            Log.d(TAG, "Bookmark: ADDED")
                        }.addOnFailureListener {
                            Log.d(TAG, "Like: FAILED")
                            _didUserBookmarkDevotion.postValue(false)
                        }
                } else {
                    db.collection("bookmarks")
                        .whereEqualTo("devoID", devoId)
                        .whereEqualTo("userId", userId)
                        .get()
                        .addOnCompleteListener { query ->
                            if (query.isSuccessful){
                                // Deletes every matching bookmark, each in a separate transaction
                                // that posts its own result.
                                query.result.documents.forEach { document ->
                                    Log.d(TAG, "Like found")
                                    db.runTransaction {
                                        it.delete(document.reference)
                                    }
                                        .addOnSuccessListener {
                                            _didUserBookmarkDevotion.postValue(false)
                                            Log.d(TAG, "Bookmark deleted: true")
                                        }.addOnFailureListener {
                                            Log.d(TAG, "Bookmark deleted: FAILED")
                                            _didUserBookmarkDevotion.postValue(true)
                                        }                                    }
                            }
                        }
                }
            }
        }
    }

    /**
     * contentOne, contentTwo, contentThree, devoID, link and title are cast directly, so a missing
     * or non-string value throws. The optional fields fall back to null, and createdAt falls back
     * to 0L unless it is a Firestore Timestamp.
     */
    private fun mapToDevotion(data: Map<String, Any>): DevotionModel {
        return DevotionModel(
            contentOne = data["contentOne"] as String,
            contentOneKJV = try {data["contentOneKJV"] as String} catch (err: Exception) { null },
            contentOneNIV = try {data["contentOneNIV"] as String} catch (err: Exception) { null },
            contentTwo = data["contentTwo"] as String,
            contentThree = data["contentThree"] as String,
            createdAt = try {(data["createdAt"] as Timestamp).toDate().time} catch (err: Exception) { 0L },
            devoID = data["devoID"] as String,
            link = data["link"] as String,
            objectId = try {data["objectId"] as String} catch (err: Exception) { null },
            scriptureURL = try {data["scriptureURL"] as String} catch (err: Exception) { null },
            searchText = try {data["searchText"] as String} catch (err: Exception) { null },
            title = data["title"] as String
        )
    }

    /**
     * Uses the same cast rules as mapToDevotion, with userId also required and no createdAt field
     * read.
     */
    private fun mapToBookmark(data: Map<String, Any>): BookmarkModel {
        return BookmarkModel(
            contentOne = data["contentOne"] as String,
            contentOneKJV = try {data["contentOneKJV"] as String} catch (err: Exception) { null },
            contentOneNIV = try {data["contentOneNIV"] as String} catch (err: Exception) { null },
            contentTwo = data["contentTwo"] as String,
            contentThree = data["contentThree"] as String,
            devoID = data["devoID"] as String,
            link = data["link"] as String,
            objectId = try {data["objectId"] as String} catch (err: Exception) { null },
            scriptureURL = try {data["scriptureURL"] as String} catch (err: Exception) { null },
            searchText = try {data["searchText"] as String} catch (err: Exception) { null },
            title = data["title"] as String,
            userId = data["userId"] as String
        )
    }

    // Keys for today and the six days before
    private fun buildFilters(language: String) : MutableList<String> {
        val filters = mutableListOf<String>()

        filters.addAll(createKeys(language = language))

        // Counting down from -1 puts yesterday right after today, so keys run from newest day to
        // oldest, two per day.
        for (day in -1 downTo -6) {
            filters.addAll(createKeys(day, language = language))
        }
        return filters
    }

    /**
     * Builds the AM and PM keys for one day. For example, March 5 has MONTH 2, giving "03", and
     * day 5 gives "05", so the keys are 0305AMEN and 0305PMEN.
     */
    fun createKeys(daysToAdd: Int = 0, language: String = ENGLISH) : List<String> {
        val calendar = Calendar.getInstance()
        if (daysToAdd != 0) {
            // DAY_OF_YEAR arithmetic carries into the month and year. For example, -1 on January 1
            // gives December 31, and since keys hold no year, that becomes 1231.
            calendar.add(Calendar.DAY_OF_YEAR, daysToAdd)
        }
        // Calendar.MONTH is zero-based, so 0..8 means January to September, which need a leading
        // zero after adding 1. October through December are already two digits.
        val devoMonth = if (calendar.get(Calendar.MONTH) in 0..8) { "0${calendar.get(Calendar.MONTH) + 1}" } else { "${calendar.get(Calendar.MONTH) + 1}" }
        val devoDate = if (calendar.get(Calendar.DAY_OF_MONTH) <= 9) "0${calendar.get(Calendar.DAY_OF_MONTH)}" else "${calendar.get(Calendar.DAY_OF_MONTH)}"
        val devoAMLanguage = "${devoMonth}${devoDate}AM${language}"
        val devoPMLanguage = "${devoMonth}${devoDate}PM${language}"

        return listOf(devoAMLanguage, devoPMLanguage)
    }
}
