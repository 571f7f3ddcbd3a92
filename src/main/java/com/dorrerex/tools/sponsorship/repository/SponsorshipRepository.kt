/*
 * Reads an app's sponsorship from Firestore and exposes the current one as LiveData. One loader
 * listens to the app's campaigns subcollection and chooses a running campaign. The other listens
 * to the app document itself. Both loaders share one registration slot, and each call removes the
 * earlier listener, so only the latest load keeps posting. Values arrive asynchronously through
 * postValue from the listener callback. A missing or mistyped field falls back to a default
 * instead of dropping the record.
 */
package com.dorrerex.tools.sponsorship.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ListenerRegistration
import com.dorrerex.tools.sponsorship.models.Sponsorship
import java.util.Calendar
import java.util.Date

class SponsorshipRepository(context: Context) {

    companion object {
        private const val TAG = "SPONSORSHIP_REPO"
    }

    private val db =  SalemFirestoreDatabase.getInstance(context).db
    private val _sponsorship = MutableLiveData<Sponsorship?>()
    val sponsorship: LiveData<Sponsorship?> get() = _sponsorship
    // The listener of the last load; both loads post to _sponsorship, so a new one replaces it.
    private var registration: ListenerRegistration? = null

    /**
     * Posts null unless some campaign has both dates set and the current time strictly between
     * them. For example, start yesterday and end tomorrow qualifies, while a campaign with no
     * endDate never does.
     */
    fun loadSponsorshipCampaignData(appName:String) {
        registration?.remove()
        registration = db.collection("sponsorship")
            .document(appName)
            .collection("campaigns")
            .addSnapshotListener{querySnapshot, error->
                val  campaignsList =  querySnapshot?.documents?.map { document ->
                    val campaignName = try {
                        // A missing field returns null, and casting null to a non-null type
                        // throws, so absent and wrongly typed fields both reach the catch branch.
                        document.get("campaignName") as String
                    } catch (e: Exception) {
                        ""
                    }
                    val enable = try {
                        document.get("enable") as Boolean
                    } catch (e: Exception){
                        false
                    }
                    val imageUrl = try {
                        document.get("imageUrl") as String
                    } catch (e: Exception){
                        ""
                    }
                    val sponsorUrl = try {
                        document.get("sponsorUrl") as String
                    } catch (e: Exception){
                        ""
                    }
                    val startDate = try {
                        // Firestore date fields come back as Timestamp and are converted to Date
                        // when the Sponsorship is built.
                        document.get("startDate") as Timestamp
                    } catch (e: Exception){
                        null
                    }
                    val endDate = try {
                        document.get("endDate") as Timestamp
                    } catch (e: Exception){
                        null
                    }
                    val campaignId = document.id
                    Sponsorship(
                        campaignName,
                        enable,
                        imageUrl,
                        sponsorUrl,
                        startDate?.toDate(),
                        endDate?.toDate(),
                        campaignId
                    )
                }?.filter {
                    // only campaigns running right now, latest start first
                    it.startDate?.before(Date()) == true && it.endDate?.after(Date()) == true
                }?.sortedByDescending {
                    // If one campaign started three days ago and another one day ago, both still
                    // running, the one started one day ago is posted.
                    it.startDate
                }

                // A null list comes from a null snapshot, as happens on a listener error, and
                // clears the sponsorship just like an empty result.
                if (campaignsList == null || campaignsList.isEmpty()) {
                    _sponsorship.postValue(null)
                } else {
                    _sponsorship.postValue(campaignsList.first())
                }
                if (error!=null){
                    Log.d(TAG, "SnapshotListener campaign error: ${error.message}")
                }
        }
    }

    /**
     * Takes the sponsorship fields straight from the app document, with no date filter or campaign
     * choice.
     */
    fun loadSponsorshipData(appName:String) {
        registration?.remove()
        registration = db.collection("sponsorship")
            .document(appName)
            .addSnapshotListener{snapshot, error->
                if (snapshot != null) {
                    // data is null when the document does not exist, and then nothing is posted,
                    // so the previous value stays.
                    val data = snapshot.data
                    if (data != null) {
                        val campaignName = try {
                            data.get("campaignName") as String
                        } catch (e: Exception) {
                            ""
                        }
                        val enable = try {
                            data["enable"] as Boolean
                        } catch (e: Exception) {
                            false
                        }
                        val imageUrl = try {
                            data.get("imageUrl") as String
                        } catch (e: Exception) {
                            ""
                        }
                        val sponsorUrl = try {
                            data.get("sponsorUrl") as String
                        } catch (e: Exception) {
                            ""
                        }
                        // The dates are not read from the document; both hold the moment this
                        // snapshot was handled, and campaignId is empty.
                        val startDate = Calendar.getInstance().time
                        val endDate = Calendar.getInstance().time
                        val campaignId = ""
                        _sponsorship.postValue(Sponsorship(campaignName, enable, imageUrl, sponsorUrl, startDate, endDate, campaignId))
                    }
                }
                // Only logs the error; a null snapshot posts nothing here, unlike the campaign
                // loader.
                if (error!=null){
                    Log.d(TAG, "SnapshotListener error: ${error.message}")
                }
            }
    }
}
