/*
 * Checks what MainViewModel does with purchase results and with sign-out for a signed-in user.
 * signIn signs in to Firebase Auth, writes the user document, and hands the same SalemUserModel to
 * SalemAuth. After processPurchases, a test can then check that object, the view model's
 * isUnlimited, the stored document and AppOpenAdManager.shouldDisplayAd.
 */
package com.fenvorio.android.viewModels

import android.os.Looper
import com.dorrerex.ads.AppOpenAdManager
import com.dorrerex.billing_android_sdk.MONTHLY
import com.dorrerex.billing_android_sdk.SalemBillingViewModel
import com.dorrerex.billing_android_sdk.SalemBillingViewModelFactory
import com.dorrerex.billing_android_sdk.purchase
import com.fenvorio.android.App
import com.fenvorio.android.activity.SplashActivity
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.util.SalemAuth
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val auth = SalemAuth.getInstance(app)
    private val billing = SalemBillingViewModelFactory(app).create(SalemBillingViewModel::class.java)

    private fun signIn(uid: String, unlimited: Boolean, expiration: String): SalemUserModel {
        app.trueTime.sync()
        // The uid itself is passed as the custom token, and await blocks until sign-in completes.
        runBlocking { auth.auth.signInWithCustomToken(uid).await() }
        val user = SalemUserModel("$uid@example.com", "Ann", "Lee", isUnlimited = unlimited,
            premiumExpiration = expiration, userDocId = uid)
        Firebase.firestore.collection("users").document(uid).set(user.toMap())
        // The returned object is the one SalemAuth holds, so the tests see changes made to it in
        // place.
        auth.user = user
        return user
    }

    @After
    fun signOut() {
        auth.user = null
        auth.auth.signOut()
    }

    private fun storedUser(uid: String): Map<String, Any?> {
        // Fifty rounds of idling, each with a 20 ms sleep, give the Firestore write about a second
        // to land before it is read.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return runBlocking { Firebase.firestore.collection("users").document(uid).get().await() }.data!!
    }

    @Test
    fun aMonthlyPurchaseMakesTheUserUnlimitedForAMonthWithoutAppOpenAds() {
        val user = signIn("buyer", unlimited = false, expiration = "")
        val viewModel = MainViewModel(app)

        viewModel.processPurchases(listOf(purchase(MONTHLY, "main-monthly")), billing, isOnSetup = false)

        // One calendar month from today in dd/MM/yyyy. Calendar clamps the day, so a 31st followed
        // by a 30-day month gives the 30th.
        val expiry = SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().apply { add(Calendar.MONTH, 1) }.time)
        assertTrue(user.isUnlimited && viewModel.isUnlimited.value)
        assertEquals(expiry, user.premiumExpiration)
        assertFalse(AppOpenAdManager.shouldDisplayAd)
        assertEquals(mapOf("isUnlimited" to true, "premiumExpiration" to expiry),
            storedUser("buyer").filterKeys { it == "isUnlimited" || it == "premiumExpiration" })
    }

    @Test
    fun onSetupAnExpiredPremiumIsRevokedAndAppOpenAdsReturn() {
        val user = signIn("lapsed", unlimited = true, expiration = "01/01/2020")
        val viewModel = MainViewModel(app)
        assertTrue(viewModel.isUnlimited.value)

        // No purchases at setup and an expiry already past: the premium must be taken away.
        viewModel.processPurchases(emptyList(), billing, isOnSetup = true)

        assertFalse(user.isUnlimited || viewModel.isUnlimited.value)
        assertTrue(AppOpenAdManager.shouldDisplayAd)
        // assertEquals rather than assertFalse, since the field is read as Any? and a missing
        // value must fail too.
        assertEquals(false, storedUser("lapsed")["isUnlimited"])
    }

    @Test
    fun signOutClearsTheUserAndRestartsTheApp() {
        signIn("leaver", unlimited = false, expiration = "")
        MainViewModel(app).signOut()
        assertEquals(null, auth.user)
        assertEquals(null, auth.auth.currentUser)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
