/*
 * Gives screens one place to start devotion loads and to observe what comes back. Each load, like,
 * comment and bookmark call is passed to a DevotionsRepository, and screens observe that
 * repository's LiveData through the fields below. The keyword searches and the bookmark snapshot
 * work only on values already held, and post into LiveData owned by this class. The signed-in user
 * is read from SalemAuth when the model is built and kept in a StateFlow.
 */
package com.fenvorio.android.firestore.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvorio.android.firestore.models.BookmarkModel
import com.fenvorio.android.firestore.models.DevotionCommentModel
import com.fenvorio.android.firestore.models.DevotionLikeModel
import com.fenvorio.android.firestore.models.DevotionModel
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.repository.DevotionsRepository
import com.fenvorio.android.util.SalemAuth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DevotionsViewModel(val app: Application) : ViewModel() {

    companion object {
        private const val TAG = "DEVOTION_VM"
    }

    /**
     * Although declared lazy, the repository is built during construction, because the LiveData
     * fields below read from it in their initializers. It is given the application context rather
     * than an activity context.
     */
    private val firestoreDevotions: DevotionsRepository by lazy {
        DevotionsRepository(app.applicationContext);
    }

    /**
     * These fields are the repository's own LiveData objects, so observers here see whatever the
     * repository posts.
     */
    val devotions: LiveData<List<DevotionModel>> = firestoreDevotions.devotions;
    val todayDevotions: LiveData<List<DevotionModel>> = firestoreDevotions.todayDevotions

    val devotion: LiveData<DevotionModel> = firestoreDevotions.devotion;

    val devotionLikesCount: LiveData<Int> = firestoreDevotions.devotionLikesCount;
    val devotionLike: LiveData<DevotionLikeModel> = firestoreDevotions.devotionLike;
    val didUserLikeDevotion: LiveData<Boolean> = firestoreDevotions.didUserLikeDevotion;

    val devotionComments: LiveData<List<DevotionCommentModel>> = firestoreDevotions.devotionComments;
    val didUserCreateComment: LiveData<DevotionCommentModel> = firestoreDevotions.didUserCreateComment;

    val didUserBookmarkDevotion: LiveData<Boolean> = firestoreDevotions.didUserBookmarkDevotion;
    val bookmarks: LiveData<List<BookmarkModel>> = firestoreDevotions.bookmarks;

    /**
     * Only searchBookmarks, searchDevotions and reloadBookmarksFromCache fill the three fields
     * below, and they hold null until one of those runs.
     */
    private val _bookmarksFromCache = MutableLiveData<List<BookmarkModel>>();
    val bookmarksFromCache: LiveData<List<BookmarkModel>>
        get() = _bookmarksFromCache

    private val _searchResults = MutableLiveData<List<BookmarkModel>>();
    val searchResults: LiveData<List<BookmarkModel>>
        get() = _searchResults

    private val _devotionSearchResults = MutableLiveData<List<DevotionModel>>();
    val devotionSearchResults: LiveData<List<DevotionModel>>
        get() = _devotionSearchResults

    /**
     * Stays null until loadUser runs. Init calls it once, so a later sign-in or sign-out shows up
     * here only after loadUser is called again.
     */
    private val _currentUser: MutableStateFlow<SalemUserModel?> = MutableStateFlow(null)
    val currentUser: StateFlow<SalemUserModel?> = _currentUser.asStateFlow()

    init {
        loadUser();
    }

    fun loadUser() {
        _currentUser.value = SalemAuth.getInstance(app).user;
    }

    fun loadDevotions(language: String = DevotionsRepository.ENGLISH) {
        firestoreDevotions.loadDevotions(language);
    }

    fun loadDevotionsByLanguage(language: String = DevotionsRepository.ENGLISH) {
        firestoreDevotions.loadDevotionsByLanguage(language);
    }

    fun loadTodayDevotions(language: String = DevotionsRepository.ENGLISH) {
        firestoreDevotions.loadTodayDevotions(language);
    }

    fun loadDevotionByKey(key: String) {
        firestoreDevotions.loadDevotionByKey(key);
    }

    fun loadDevotionLikesCount(devoId: String) {
        firestoreDevotions.loadDevotionLikesCount(devoId);
    }

    fun loadLike(devoId: String, userId: String) {
        firestoreDevotions.loadLike(devoId, userId);
    }

    fun addOrRemoveLike(devoId: String, userId: String) {
        firestoreDevotions.addOrRemoveLike(devoId, userId);
    }

    fun loadComments(devoId: String) {
        firestoreDevotions.loadComments(devoId);
    }

    fun addComment(model: DevotionCommentModel) {
        firestoreDevotions.addComment(model);
    }

    fun loadUserBookmarks(userId: String, keyword: String = "") {
        firestoreDevotions.loadUserBookmarks(userId, keyword);
    }

    fun loadBookmark(devoId: String, userId: String) {
        firestoreDevotions.loadBookmark(devoId, userId);
    }

    /**
     * Copies eleven devotion fields into a map and adds userId, so the repository receives the
     * bookmark content as key-value pairs alongside devoId and userId.
     */
    fun addOrRemoveBookmark(devoId: String, userId: String, devotion: DevotionModel) {
        val postValues = mapOf(
            "contentOne" to devotion.contentOne,
            "contentOneKJV" to devotion.contentOneKJV,
            "contentOneNIV" to devotion.contentOneNIV,
            "contentTwo" to devotion.contentTwo,
            "contentThree" to devotion.contentThree,
            "devoID" to devotion.devoID,
            "link" to devotion.link,
            "objectId" to devotion.objectId,
            "scriptureURL" to devotion.scriptureURL,
            "searchText" to devotion.searchText,
            "title" to devotion.title,
            "userId" to userId
        )


        firestoreDevotions.addOrRemoveBookmark(devoId, userId, postValues);
    }

    /**
     * Searches the list passed in, not the bookmarks field. The title is checked first and
     * searchText only when the title fails, so each item is added at most once. For the keyword
     * "grace", a bookmark titled "Amazing Grace" matches whatever its case. An item whose
     * searchText is null can match only through its title.
     */
    fun searchBookmarks(list: List<BookmarkModel>, keyword: String) {
        val results = mutableListOf<BookmarkModel>();

        for (item in list.filterNotNull()) {
            if (item.title.contains(keyword, ignoreCase = true)) {
                results.add(item);
            } else if (item.searchText?.contains(keyword, ignoreCase = true) == true) {
                results.add(item);
            }
        }

        // postValue hands the result to the main thread, so observers may get it after this
        // returns. If several posts come quickly, only the last one is delivered.
        _searchResults.postValue(results);
    }

    /**
     * Searches only what the devotions LiveData already holds. If no load has delivered a list
     * yet, observers get an empty list and no fetch is made. Only searchText is compared, so a
     * devotion whose searchText is null never matches, even when its title contains the keyword.
     */
    fun searchDevotions(keyword: String) {
        val devotions = devotions.value;

        Log.d(TAG, "DEVOTION SEARCH size: ${devotions?.size}");

        if (devotions.isNullOrEmpty()) {
            _devotionSearchResults.postValue(emptyList());
            return;
        }

        val results = mutableListOf<DevotionModel>();

        for (item in devotions.filterNotNull()) {
            if (item.searchText?.contains(keyword, ignoreCase = true) == true) {
                results.add(item);
            }
        }

        _devotionSearchResults.postValue(results);
    }

    /**
     * Publishes the bookmarks value held right now, without asking the repository to load again.
     * Before any bookmark load has delivered, this posts null.
     */
    fun reloadBookmarksFromCache() {
        val currentValue = bookmarks.value
        _bookmarksFromCache.postValue(currentValue);
    }

}
