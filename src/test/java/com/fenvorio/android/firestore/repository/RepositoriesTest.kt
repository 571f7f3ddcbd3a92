/*
 * Runs DevotionsRepository and UserRepository against Firestore, and in one case against a local
 * HTTP server that stands in for the account service. latest turns on a LiveData with a no-op
 * observer, idles the main looper and returns the current value. Tests that sign in also sign out
 * and clear SalemAuth.user, so later tests start without a user.
 */
package com.fenvorio.android.firestore.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.networking.RemoteApi
import com.fenvorio.android.networking.buildApiService
import com.fenvorio.android.util.SalemAuth
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val db = Firebase.firestore

    /**
     * A LiveData with no observer is inactive; observeForever activates it, and idling lets posted
     * values arrive before value is read.
     */
    private fun <T> LiveData<T>.latest(): T? {
        observeForever { }
        shadowOf(Looper.getMainLooper()).idle()
        return value
    }

    private fun devotion(key: String) = mapOf("contentOne" to "c1 $key", "contentTwo" to "c2",
        "contentThree" to "c3", "devoID" to key, "link" to "l", "title" to "Title $key")

    @Test
    fun feedLoadsTheLast7DaysOfOneLanguageInKeyOrder() {
        val repository = DevotionsRepository(app)
        // The first argument is a day offset, 0 for today and -1 for yesterday. Index 0 is the AM
        // key and index 1 the PM key, as the next line asserts.
        val today = repository.createKeys(language = "ES")
        val yesterday = repository.createKeys(-1, "ES")
        assertTrue(today[0].matches(Regex("\\d{4}AMES")) && today[1] == today[0].replace("AM", "PM"))
        // Yesterday's AM is left out and today's English AM is added, so the result shows both the
        // date window and the language filter.
        for (key in listOf(yesterday[1], today[0], today[1], today[0].replace("ES", "EN"))) {
            db.collection("devotions").document(key).set(devotion(key))
        }
        repository.loadDevotions("ES")
        // Expected order: today's AM, today's PM, then yesterday's PM, with no English entry.
        assertEquals(listOf(today[0], today[1], yesterday[1]), repository.devotions.latest()!!.map { it.devoID })
    }

    @Test
    fun bookmarkAndLikeToggleAndCount() {
        val repository = DevotionsRepository(app)
        val bookmark = devotion("0101AMEN") + ("userId" to "reader")
        // The first call with a given devotion and user adds the bookmark.
        repository.addOrRemoveBookmark("0101AMEN", "reader", bookmark)
        repository.loadUserBookmarks("reader")
        assertEquals(listOf("0101AMEN"), repository.bookmarks.latest()!!.map { it.devoID })
        // The same call again removes the bookmark, and the list becomes empty rather than null.
        repository.addOrRemoveBookmark("0101AMEN", "reader", bookmark)
        assertEquals(emptyList<Any>(), repository.bookmarks.latest())

        // Two different users like the devotion, so the count is 2.
        repository.addOrRemoveLike("0101AMEN", "reader")
        repository.addOrRemoveLike("0101AMEN", "other")
        // Lets the like writes finish before the count is loaded.
        shadowOf(Looper.getMainLooper()).idle()
        repository.loadDevotionLikesCount("0101AMEN")
        // Calling reader again removes that like, so the next count is 1.
        assertEquals(2, repository.devotionLikesCount.latest())
        repository.addOrRemoveLike("0101AMEN", "reader")
        shadowOf(Looper.getMainLooper()).idle()
        repository.loadDevotionLikesCount("0101AMEN")
        assertEquals(1, repository.devotionLikesCount.latest())
    }

    @Test
    fun loadedUserWithAPastPremiumExpiryLosesUnlimited() {
        app.trueTime.sync()
        val auth = SalemAuth.getInstance(app)
        // The custom token matches the users document id written below, so loadUser reads that
        // document.
        runBlocking { auth.auth.signInWithCustomToken("expired-user").await() }
        db.collection("users").document("expired-user").set(mapOf("emailAddress" to "a@b.c",
            "firstName" to "Ann", "lastName" to "Lee", "isUnlimited" to true,
            "premiumExpiration" to "01/01/2020", "allPassUserId" to 7L))

        // The stored premiumExpiration is in the past, and isUnlimited is true.
        UserRepository(app).loadUser()
        shadowOf(Looper.getMainLooper()).idle()

        // The in-memory user has lost unlimited, and the line further down checks that the stored
        // document was rewritten too.
        assertFalse(auth.user!!.isUnlimited)
        auth.user = null
        // Signed out before the read so that later tests start signed out.
        auth.auth.signOut()
        val stored = runBlocking { db.collection("users").document("expired-user").get().await() }
        assertEquals(false, stored["isUnlimited"])
    }

    @Test
    fun aUserTheAccountServiceDoesNotKnowIsLookedUpOnceAndKept() {
        val lookups = AtomicInteger()
        // Port 0 picks a free port. Each request under /api/users/ gets a 404 with no body (-1)
        // and is counted.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/users/") { it.sendResponseHeaders(404, -1); it.close(); lookups.incrementAndGet() }
            start()
        }
        // The property is set first and RemoteApi is rebuilt after it, so the new service points
        // at this server.
        System.setProperty("allpass.base.url", "http://127.0.0.1:${server.address.port}/api/")
        app.remoteApi = RemoteApi(buildApiService(app))
        val auth = SalemAuth.getInstance(app)
        runBlocking { auth.auth.signInWithCustomToken("unknown-user").await() }
        db.collection("users").document("unknown-user").set(mapOf("emailAddress" to "u@b.c", "firstName" to "Uma", "lastName" to "Ray"))

        UserRepository(app).loadUser()
        // About 1.5 s of idling and sleeping, enough for the lookup and any repeats to run.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        System.clearProperty("allpass.base.url")
        server.stop(0)
        auth.user = null
        auth.auth.signOut()
        // Exactly one lookup: an unknown account is asked for once.
        assertEquals(1, lookups.get())
        // The 404 leaves the stored user without an allPassUserId field.
        assertFalse(runBlocking { db.collection("users").document("unknown-user").get().await() }.data!!.containsKey("allPassUserId"))
    }

    @Test
    fun aProfileUpdateWithNoUserDocumentReportsFailure() {
        val repository = UserRepository(app)
        // No users document has this id.
        repository.updateProfileInfo(SalemUserModel("a@b.c", "Ann", "Lee", userDocId = "no-such-user"))
        // The failure shows up as a null value in didUserUpdateProfile.
        assertNull(repository.didUserUpdateProfile.latest())
    }
}
