/*
 * Tests sponsorship code against the Firestore instance that SalemFirestoreDatabase provides. The
 * first test writes a campaign that is running now and renders SponsorshipView. It forces
 * recompositions and counts the analytics display events. The second test writes an app document
 * that has no enable field and reads it back through SponsorshipRepository.
 */
package com.dorrerex.tools.sponsorship

import android.app.Application
import android.os.Looper
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import com.dorrerex.tools.sponsorship.repository.SalemFirestoreDatabase
import com.dorrerex.tools.sponsorship.repository.SponsorshipRepository
import com.dorrerex.tools.sponsorship.ui.SponsorshipView
import com.dorrerex.tools.sponsorship.viewmodels.SponsorshipViewModel
import com.fenvorio.android.ComposeHost
import com.google.firebase.Timestamp
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SponsorshipTest {
    /**
     * Order 0 puts ComposeHost outside the compose rule, so its setup runs first.
     */
    @get:Rule(order = 0) val host = ComposeHost()
    @get:Rule(order = 1) val compose = createComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both tests write below this one sponsorship collection.
     */
    private val sponsorship = SalemFirestoreDatabase.getInstance(app).db.collection("sponsorship")

    @Test
    fun aRunningCampaignShowsAndIsLoggedOnceWhateverTheRecompositions() {
        // In seconds, because now and Timestamp's first argument are both seconds.
        val hour = 3_600L
        val now = System.currentTimeMillis() / 1000
        sponsorship.document("sponsor-test").collection("campaigns").document("spring").set(mapOf(
            "campaignName" to "Spring Giving", "enable" to true, "imageUrl" to "", "sponsorUrl" to "",
            "startDate" to Timestamp(now - hour, 0), "endDate" to Timestamp(now + hour, 0)))
        val viewModel = SponsorshipViewModel(app)
        val padding = mutableIntStateOf(0)
        // padding is read inside the content, so each change to it recomposes SponsorshipView.
        compose.setContent { SponsorshipView(viewModel, "sponsor-test", Modifier.padding(padding.intValue.dp)) }
        compose.waitForIdle()
        // Three increments, each followed by waitForIdle, so there are three recompositions after
        // the first one.
        repeat(3) { padding.intValue++; compose.waitForIdle() }

        // The expected event name is the campaign name with its space replaced by an underscore
        // and _display appended. One event means the recompositions did not log it again.
        assertEquals(1, FirebaseAnalytics.getInstance(app).events.count { it.name == "Spring_Giving_display" })
    }

    @Test
    fun anAppDocumentWithoutEnableReadsAsDisabled() {
        sponsorship.document("ytnav").set(mapOf("campaignName" to "Plain"))
        val repository = SponsorshipRepository(app)
        // Idling the main looper lets the repository's posted result land in sponsorship.
        repository.loadSponsorshipData("ytnav")
        shadowOf(Looper.getMainLooper()).idle()
        // The document has only campaignName, so enable must come out as false; the !! fails if
        // nothing was loaded.
        assertFalse(repository.sponsorship.value!!.enable)
    }
}
