/*
 * Holds one devotion record and lets it pass between Android components either through Java
 * serialization or as a Parcel. writeToParcel writes the twelve fields in constructor order, and
 * CREATOR reads them back in that same order, so the two must change together. getBibleVerse picks
 * which scripture text to show from the shared Settings language and Bible version.
 */
package com.fenvorio.android.firestore.models

import android.os.Parcel
import android.os.Parcelable
import com.fenvorio.android.setting.Settings
import java.io.Serializable

/**
 * Devotion Database Model
 */
data class DevotionModel(val contentOne: String,
                         val contentOneKJV: String?,
                         val contentOneNIV: String?,
                         val contentTwo: String,
                         val contentThree: String,
                         val createdAt: Long,
                         val devoID: String,
                         val link: String,
                         val objectId: String?,
                         val scriptureURL: String?,
                         val searchText: String?,
                         val title: String) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the parcel format, because createFromParcel reads by position.
     * Reordering or adding a field on only one side shifts every later value into the wrong
     * property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentOne)
        dest.writeString(contentOneKJV)
        dest.writeString(contentOneNIV)
        dest.writeString(contentTwo)
        dest.writeString(contentThree)
        dest.writeLong(createdAt)
        dest.writeString(devoID)
        dest.writeString(link)
        dest.writeString(objectId)
        dest.writeString(scriptureURL)
        dest.writeString(searchText)
        dest.writeString(title)
    }
    companion object {

        /**
         * Get the scripture body according to the current version of Bible
         * (1 = KJV, 2 = NIV, otherwise the default text; non-English always uses the default text)
         * @return scripture body
         */
        @JvmStatic
        fun getBibleVerse(devo: DevotionModel): String? {
            val version = Settings.get().bibleVersion
            // For any language other than EN the version setting is ignored, so version 2 with
            // another language still returns contentOne. For EN, version 1 or 2 returns null when
            // that translation field is null.
            if (Settings.get().language == "EN") {
                return when (version) {
                    1 -> devo.contentOneKJV
                    2 -> devo.contentOneNIV
                    else -> devo.contentOne
                }
            } else {
                return devo.contentOne
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DevotionModel> = object : Parcelable.Creator<DevotionModel> {

            override fun createFromParcel(parcel: Parcel): DevotionModel {
                // Non-null properties are read with !!, so a null in one of those positions throws
                // instead of building the model.
                return DevotionModel(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString()!!,
                        parcel.readString()!!, parcel.readLong(), parcel.readString()!!, parcel.readString()!!,
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DevotionModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
