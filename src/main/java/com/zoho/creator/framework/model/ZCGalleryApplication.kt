/*
 * Makes a gallery application Parcelable: the name, link name and category list are written in
 * that order and read back the same way by the private parcel constructor.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * An application offered in the gallery. An application with no category is listed under
 * "Unknown" by the dashboard.
 */
class ZCGalleryApplication(val appName: String, val appLinkName: String, val galleryAppCategories: List<String>) : Parcelable {

    /**
     * Null names read from the parcel become "" to fit the non-null properties.
     */
    private constructor(parcelIn: Parcel) : this(parcelIn.readString() ?: "", parcelIn.readString() ?: "", readCategories(parcelIn))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appName)
        dest.writeString(appLinkName)
        dest.writeStringList(galleryAppCategories)
    }

    companion object {

        /**
         * Fills a new ArrayList from the parcel so the categories can be passed as a single
         * constructor argument.
         */
        private fun readCategories(parcelIn: Parcel): List<String> {
            val categories = ArrayList<String>()
            parcelIn.readStringList(categories)
            return categories
        }

        @JvmField val CREATOR: Parcelable.Creator<ZCGalleryApplication> = object : Parcelable.Creator<ZCGalleryApplication> {
            override fun createFromParcel(parcel: Parcel): ZCGalleryApplication {
                return ZCGalleryApplication(parcel)
            }

            override fun newArray(size: Int): Array<ZCGalleryApplication?> {
                return arrayOfNulls(size)
            }
        }
    }
}
