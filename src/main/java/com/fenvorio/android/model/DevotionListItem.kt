/*
 * Gives Devotions-list entries an integer type tag, with companion constants 0 to 3 naming the
 * devotion, trivia, humor and ad kinds.
 */
package com.fenvorio.android.model

interface DevotionListItem {
    /**
     * Types of [DevotionListItem]
     */
    val listItemType: Int

    companion object {
        const val DEVOTION_ITEM = 0
        const val TRIVIA_ITEM = 1
        const val HUMOR_ITEM = 2
        const val AD_ITEM = 3
    }
}
