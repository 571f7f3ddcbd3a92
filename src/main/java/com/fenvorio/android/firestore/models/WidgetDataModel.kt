/*
 * Holds the date, title, text and timestamp shown for one entry.
 */
package com.fenvorio.android.firestore.models

data class WidgetDataModel(
     val date : String,
     val title : String,
     val contentOne : String,
     val timestampStr : String,
     val devoId : String = "",
)
