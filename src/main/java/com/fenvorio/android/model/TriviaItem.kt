package com.fenvorio.android.model

import java.io.Serializable

/**
 * Represents an item in the Devotions list that displays Trivia content.
 */
class TriviaItem(val title: String, val devoId: String, val day: Int) :
    Serializable, DevotionListItem {
    /**
     * Not a data class, so two TriviaItems with equal fields are still unequal.
     */
    override val listItemType: Int
        get() = DevotionListItem.TRIVIA_ITEM
}
