/*
 * Runs a local account server and points the app's remote API at it, then signs up, signs in with
 * the right and the wrong password, and looks users up by email through UserRepository.
 */
package com.fenvorio.android.networking

import com.fenvorio.android.App
import com.fenvorio.android.firestore.repository.UserRepository
import com.fenvorio.android.networking.model.Failure
import com.fenvorio.android.networking.model.Success
import kotlinx.coroutines.runBlocking
import local.AccountServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountServiceTest {
    /**
     * Started on port 0; the port it actually listens on is read back from server.address.port.
     */
    private val server = AccountServer.start(0)
    /**
     * The base-URL property is set before buildApiService is called, and the new RemoteApi
     * replaces app.remoteApi for this test.
     */
    private val app = (RuntimeEnvironment.getApplication() as App).apply {
        System.setProperty("allpass.base.url", "http://127.0.0.1:${server.address.port}/api/")
        remoteApi = RemoteApi(buildApiService(this))
    }

    @After
    fun stop() {
        // Clearing the property and stopping the server here keeps the next test from seeing this
        // test's address.
        System.clearProperty("allpass.base.url")
        server.stop(0)
    }

    @Test
    fun signUpSignInAndLookUpThroughTheAccountService() = runBlocking {
        val api = app.remoteApi
        assertTrue(api.signUpJwt("ann@example.com", "secret", "Ann", null, "127.0.0.1", "app") is Success)
        assertTrue(api.signIn("ann@example.com", "secret", "127.0.0.1") is Success)
        // A refused sign-in comes back as a Failure, not as a thrown HttpException.
        assertTrue(api.signIn("ann@example.com", "wrong", "127.0.0.1") is Failure)

        val repository = UserRepository(app)
        // A known email gives back its stored info, and an unknown one gives null rather than a
        // Failure.
        assertEquals("ann@example.com", repository.getAllPassUserInfo("ann@example.com")!!.emailAddress)
        assertNull(repository.getAllPassUserInfo("nobody@example.com"))
    }
}
