package com.fenvorio.android.ui.screens

import com.fenvorio.android.model.DevotionListItem

// Rows of the devotions feed: a sponsorship slot, date section headers and
// content items.
internal sealed interface FeedRow {
    /**
     * A plain class, not a data class: two instances are never equal.
     */
    class SponsorshipItem : FeedRow
    /**
     * Data classes, so headers with equal labels compare equal.
     */
    data class Header(val label: String) : FeedRow
    data class Item(val item: DevotionListItem) : FeedRow
}
