package com.fenvorio.android.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenvorio.android.App
import com.fenvorio.android.firestore.models.DevotionModel
import com.fenvorio.android.firestore.models.HumorModel
import com.fenvorio.android.firestore.models.MessageModel
import com.fenvorio.android.firestore.models.TriviaModel
import com.fenvorio.android.firestore.repository.DevotionsRepository
import com.fenvorio.android.firestore.repository.MessageRepository
import com.fenvorio.android.model.AdItem
import com.fenvorio.android.model.DevotionItem
import com.fenvorio.android.model.DevotionListItem
import com.fenvorio.android.model.HumorItem
import com.fenvorio.android.model.TriviaItem
import com.fenvorio.android.util.LocaleManager
import com.fenvorio.android.util.SalemAuth
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * ViewModel for the main Devotions screen.
 *
 * Responsibilities:
 *   - Fetch devotions from Firestore based on the user's selected language.
 *   - Build the mixed list of content cards + ad slot positions.
 *   - Expose the first Firestore message unless it was already dismissed.
 *   - Hold the selected devotion.
 *
 * UI state is exposed as [StateFlow] so the Compose UI reacts to changes
 * automatically without blocking the main thread.
 */
class DevotionsScreenViewModel(private val app: Application) : ViewModel() {

    // ── Dependencies ──────────────────────────────────────────────────────────

    private val devotionsRepository by lazy { DevotionsRepository(app.applicationContext) }
    /**
     * Both lazy repositories are still created during construction, because the LiveData
     * properties below read them.
     */
    private val messageRepository  by lazy { MessageRepository(app) }

    // ── Internal state ────────────────────────────────────────────────────────

    private val _uiState = MutableStateFlow<DevotionsUiState>(DevotionsUiState.Loading)
    /** Primary UI state of the Devotions screen. */
    val uiState: StateFlow<DevotionsUiState> = _uiState.asStateFlow()

    private val _pendingMessage = MutableStateFlow<MessageModel?>(null)
    /**
     * The first Firestore [MessageModel] unless it was dismissed this session;
     * null when there is nothing to show.
     */
    val pendingMessage: StateFlow<MessageModel?> = _pendingMessage.asStateFlow()

    private val _selectedDevotion = MutableStateFlow<DevotionModel?>(null)
    /**
     * The devotion chosen via [selectDevotion], or null.
     */
    val selectedDevotion: StateFlow<DevotionModel?> = _selectedDevotion.asStateFlow()
    // The fetch of the last selection not found locally; a newer selection cancels it.
    private var selectJob: Job? = null

    // ── Language ──────────────────────────────────────────────────────────────

    /** Active content language code, e.g. "EN", "KO". */
    val language: String = toFirestoreLanguage(LocaleManager.getLanguage(app))

    // ── Repository LiveData ───────────────────────────────────────────────────

    val devotionsLiveData: LiveData<List<DevotionModel>> = devotionsRepository.devotions
    val messagesLiveData: LiveData<List<MessageModel>> = messageRepository.messages

    /** In-memory deduplication: track which message IDs have been shown this session. */
    private val shownMessageIds = mutableSetOf<String>()

    // ── Init ──────────────────────────────────────────────────────────────────

    init {
        // This block must stay below the language property. Initializers run in order, so moving
        // it up would load devotions while language is still unset.
        loadDevotions()
        loadMessages()
    }

    // ── Public actions ─────────────────────────────────────────────────────────

    /** Trigger a (re)load of devotions for the current language. */
    fun loadDevotions() {
        // Only onDevotionsReceived moves the state out of Loading again.
        _uiState.value = DevotionsUiState.Loading
        devotionsRepository.loadDevotions(language)
    }

    /** Trigger a load of Firestore messages. */
    fun loadMessages() {
        messageRepository.loadMessages()
    }

    /**
     * Transforms the raw Firestore list into the UI's [DevotionsUiState].
     */
    fun onDevotionsReceived(devotions: List<DevotionModel>) {
        _uiState.value = if (devotions.isEmpty()) {
            DevotionsUiState.Empty
        } else {
            DevotionsUiState.Success(buildDevotionItems(devotions))
        }
    }

    /**
     * Sets [pendingMessage] to the first message, unless that one was
     * already dismissed this session.
     */
    fun onMessagesReceived(messages: List<MessageModel>) {
        // An empty list leaves any current pending message in place.
        if (messages.isEmpty()) return

        // Show the first message unless it was already dismissed this session.
        val next = messages.first()
        // Only the first message is checked. If it was dismissed, nothing is shown even when later
        // messages exist. Dismissals last only as long as this ViewModel.
        if (next.docId !in shownMessageIds) {
            _pendingMessage.value = next
        }
    }

    /**
     * Called when the user dismisses the message popup.
     * Adds the messageId to the in-session dedup set and clears [pendingMessage].
     */
    fun dismissMessage(docId: String) {
        shownMessageIds.add(docId)
        _pendingMessage.value = null
    }

    /**
     * Stores the selected devotion.
     * Also triggers a one-shot fetch from the repository if the item is not in the
     * local LiveData cache.
     */
    fun selectDevotion(devoId: String) {
        selectJob?.cancel()
        // Try local match first.
        val local = devotionsLiveData.value?.find { it.devoID == devoId }
        if (local != null) {
            _selectedDevotion.value = local
        } else {
            // Cleared first so the previous selection isn't shown while the fetch runs.
            _selectedDevotion.value = null
            // Fall back to fetching from the repository.
            selectJob = viewModelScope.launch {
                val fetched = devotionsRepository.getDevotionByKey(devoId)
                // getDevotionByKey turns a cancellation into null, which must not replace a newer selection.
                if (isActive) _selectedDevotion.value = fetched
            }
        }
    }

    // ── Content item builder ───────────────────────────────────────────────────

    /**
     * Build the ordered list of [DevotionListItem]s — a mix of
     * [DevotionItem] cards, trivia and humor cards (EN only) and [AdItem] banner slots.
     *
     * Every other devotion is added on its own; the ones in between get the
     * extra cards and take part in the ad countdown. Unlimited users get no ads.
     */
    private fun buildDevotionItems(devotions: List<DevotionModel>): List<DevotionListItem> {
        val result = mutableListOf<DevotionListItem>()
        val currentUser = SalemAuth.getInstance(App.get()).user
        // A signed-out user (null) is treated as not unlimited and gets ads.
        val unlimitedUser: Boolean = currentUser?.isUnlimited ?: false

        // An ad is due whenever `nextAdIndex` is 0
        var nextAdIndex = 0
        var itemCounter = 0

        // Devotions alternate. The 1st, 3rd, 5th… are added alone; the 2nd, 4th, 6th… get the EN
        // extras and drive the ad countdown.
        for (devo in devotions) {
            if (itemCounter == 0) {
                result.add(DevotionItem(devo.devoID, devo.title, devo))
                itemCounter++
                continue
            }

            result.add(DevotionItem(devo.devoID, devo.title, devo))
            // Trivia and humor cards are added only when language is "EN".
            if (language == "EN") {
                result.add(TriviaItem("Today's Trivia", devoId = devo.devoID, day = TriviaModel.getTriviaDay(devo.devoID)))
                result.add(HumorItem("Bible Humor", devoId = devo.devoID, day = HumorModel.getHumorDay(devo.devoID)))
            }

            // Decide whether to add an ad after this item.
            if ((nextAdIndex == 0 && !unlimitedUser)) {

                result.add(AdItem())

                // Restart the countdown; non-EN lists wait longer for the next ad
                val languageIncrement = if (language == "EN") -2 else  -4

                // The reset goes below zero, so the ++ below needs more paired devotions to reach
                // 0 again. EN: -2 becomes -1, so ads follow paired devotions 1, 3, 5 (devotions 2,
                // 6, 10). Others: -4 becomes -3, so ads follow paired devotions 1, 5, 9 (devotions
                // 2, 10, 18).
                nextAdIndex = languageIncrement
            }

            // This counts up for unlimited users too; they just never get an AdItem.
            nextAdIndex++
            itemCounter = 0
        }

        return result
    }

    // ── Language mapping ───────────────────────────────────────────────────────

    companion object {
        /**
         * Maps a [LocaleManager] language code to the Firestore document field.
         */
        fun toFirestoreLanguage(locale: String): String = when (locale.uppercase()) {
            "KO", "KOREAN"               -> DevotionsRepository.KOREAN
            "ES", "SPANISH"              -> DevotionsRepository.SPANISH
            "EN", "ENGLISH"              -> DevotionsRepository.ENGLISH
            "ZH", "CHINESE", "CN"        -> DevotionsRepository.CHINESE
            "PT", "PORTUGUESE"           -> DevotionsRepository.PORTUGUESE
            else                         -> DevotionsRepository.ENGLISH
        }
    }

    // ── ViewModel factory ──────────────────────────────────────────────────────

    /**
     * Required because this ViewModel accepts an [Application] in its constructor.
     * Pass via `viewModel(factory = DevotionsScreenViewModel.Factory(app))` in Compose,
     * or instantiate manually in Activity with the factory.
     */
    class Factory(private val app: Application) : ViewModelProvider.Factory {
        /**
         * Returns a DevotionsScreenViewModel whatever modelClass is requested; the cast is
         * unchecked because T is erased at runtime.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DevotionsScreenViewModel(app) as T
    }
}
