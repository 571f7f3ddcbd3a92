package com.fenvorio.android.model

import java.io.Serializable

/**
 * Represents an Ad Item in the Devotions list.
 */
class AdItem : Serializable, DevotionListItem {
    /**
     * Computed getter with no backing field, so the type tag is never part of the serialized form.
     */
    override val listItemType: Int
        get() = DevotionListItem.AD_ITEM
}
