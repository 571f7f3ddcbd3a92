/*
 * Reads the Firestore "humor" collection through the default Firebase app and exposes it as three
 * LiveData streams: the whole collection, one chosen day's entry and today's entry. Each load call
 * registers a snapshot listener. The listener maps every received document with mapToHumor and
 * posts the result, so observers are updated whenever the stored data changes. Single-day
 * documents are addressed by createKey, which turns a day number into a document ID.
 */
package com.fenvorio.android.firestore.repository

import android.content.Context
import android.icu.util.Calendar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenvorio.android.firestore.models.HumorModel
import com.google.firebase.Firebase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.firestore

class HumorRepository(val context: Context) {
    private val _humorList = MutableLiveData<List<HumorModel>>()
    private val _humorItem = MutableLiveData<HumorModel>()
    private val _todayHumor = MutableLiveData<HumorModel>()
    private val db: FirebaseFirestore = Firebase.firestore
    val humorList: LiveData<List<HumorModel>>
        get() = _humorList
    val humorItem: LiveData<HumorModel>
        get() = _humorItem
    val todayHumor: LiveData<HumorModel>
        get() = _todayHumor
    fun loadHumorList() {
        // The listener fires with the full collection on every change. On a listener error the
        // snapshot is null, so nothing is posted and the list keeps its previous value.
        db.collection("humor").addSnapshotListener { value, _ ->
            value?.documents?.let { list ->
                val tempList = ArrayList<HumorModel>()
                for (doc in list) {
                    doc?.data?.let { tempList.add(mapToHumor(it)) }
                }
                _humorList.postValue(tempList)
            }
        }
    }
    fun loadHumorByDay(day: Int) {
        db.collection("humor").document(createKey(day))
            .addSnapshotListener { value, _ ->
                value?.data?.let{
                   _humorItem.postValue(mapToHumor(it))
                }
            }
    }
    fun loadTodayHumor() {
        // DAY_OF_YEAR lies in 1 to 366, so today's key never uses the fallback; on day 45 the ID
        // is "humor45".
        db.collection("humor").document(createKey(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))
            .addSnapshotListener { value, _ ->
                value?.data?.let{
                    _todayHumor.postValue(mapToHumor(it))
                }
            }
    }
    // One document per day of the year; out-of-range days fall back to the first one
    private fun createKey(day: Int): String {
        return if(day in 1..366) "humor$day" else "humor1"
    }
    private fun mapToHumor(data: Map<String, Any>): HumorModel {
        // These are hard casts, so a missing or differently typed field throws inside the
        // listener. Firestore returns whole numbers as Long, which is why day and humorID are read
        // as Long.
        val answer = data["answer"] as String
        val day = data["day"] as Long
        val humorDocumentId = data["humorDocumentId"] as String
        val humorID = data["humorID"] as Long
        val question = data["question"] as String
        return HumorModel(answer, day, humorDocumentId, humorID, question)
    }
    companion object {
        private const val TAG = "FIRESTORE_HUMOR"
    }
}
