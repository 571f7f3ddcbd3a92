/*
 * Wraps a devotion's id, title and DevotionModel as a serializable Devotions-list entry tagged as
 * a devotion item.
 */
package com.fenvorio.android.model

import com.fenvorio.android.firestore.models.DevotionModel
import java.io.Serializable

data class DevotionItem(
    val devoId: String,
    val title: String,
    val devotion: DevotionModel
) : Serializable, DevotionListItem {

    override val listItemType: Int
        get() = DevotionListItem.DEVOTION_ITEM

}
