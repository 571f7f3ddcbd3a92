/*
 * Reads the Firestore "trivia" collection through the default Firebase app into three LiveData
 * streams: the whole collection, one chosen day's question and today's question. Every load call
 * registers a snapshot listener, so posted values are refreshed whenever the stored data changes.
 * Documents are converted by mapToTrivia, which tolerates missing or mistyped fields by
 * substituting empty strings and zeros.
 */
package com.fenvorio.android.firestore.repository

import android.content.Context
import android.icu.util.Calendar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenvorio.android.firestore.models.TriviaModel
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.firestore

class TriviaRepository(val context: Context) {
    private val _triviaList = MutableLiveData<List<TriviaModel>>()
    private val _triviaItem = MutableLiveData<TriviaModel>()
    private val _todayTrivia = MutableLiveData<TriviaModel>()
    private val db: FirebaseFirestore = Firebase.firestore
    val triviaList: LiveData<List<TriviaModel>>
        get() = _triviaList
    val triviaItem: LiveData<TriviaModel>
        get() = _triviaItem
    val todayTrivia: LiveData<TriviaModel>
        get() = _todayTrivia
    fun loadTriviaList() {
        // A listener error gives a null snapshot, so nothing is posted and the last list stays.
        db.collection("trivia").addSnapshotListener { value, _ ->
            value?.documents?.let { list ->
                val tempList = ArrayList<TriviaModel>()
                for (doc in list) {
                    doc?.data?.let { tempList.add(mapToTrivia(it)) }
                }
                _triviaList.postValue(tempList)
            }
        }
    }
    fun loadTriviaByDay(day: Int) {
        db.collection("trivia").document(createKey(day))
            .addSnapshotListener { value, _ ->
                value?.data?.let{
                    _triviaItem.postValue(mapToTrivia(it))
                }
            }
    }
    fun loadTodayTrivia() {
        // DAY_OF_YEAR lies in 1 to 366, so today's key never uses the fallback.
        db.collection("trivia").document(createKey(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))
            .addSnapshotListener { value, _ ->
                value?.data?.let{
                    _todayTrivia.postValue(mapToTrivia(it))
                }
            }
    }
    // One document per day of the year; out-of-range days fall back to the first one
    private fun createKey(day: Int): String {
        // For example, day 200 gives "trivial200", while 0 or 367 gives "trivial1".
        return if(day in 1..366) "trivial$day" else "trivial1"
    }
    private fun mapToTrivia(data: Map<String, Any>): TriviaModel {
        val answer1 = data["answer1"] as? String ?: ""
        val answer2 = data["answer2"] as? String ?: ""
        val answer3 = data["answer3"] as? String ?: ""
        val answer4 = data["answer4"] as? String ?: ""
        // Firestore stores whole numbers as Long, and correct is narrowed to Int. A stored 3
        // becomes 3, and a missing value becomes 0.
        val correct = (data["correct"] as? Long)?.toInt() ?: 0
        val question = data["question"] as? String ?: ""
        val reference = data["reference"] as? String ?: ""
        // triviaID is read as a Timestamp and converted to epoch milliseconds. Any other type, or
        // an exception during conversion, yields 0.
        val triviaID = try { (data["triviaID"] as? Timestamp)?.toDate()?.time ?: 0L }
        catch (e: Exception) { 0L }
        val triviaDocumentId = data["trivialDocumentId"] as? String ?: ""
        return TriviaModel(answer1, answer2, answer3, answer4, correct, question, reference, triviaID, triviaDocumentId)
    }
    companion object {
        const val TAG = "FIRESTORE_TRIVIA"
    }
}
