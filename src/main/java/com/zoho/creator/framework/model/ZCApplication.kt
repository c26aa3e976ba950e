/*
 * Carries one application between Android components as a Parcelable. writeToParcel writes the
 * constructor values and then the six mutable fields. The private parcel constructor reads them
 * back in that same order, and CREATOR is the entry point the platform calls.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One application of a user. isPublic and createdTime are kept as given; themeColor starts at 1
 * and is replaced by the colour the section list brings.
 */
class ZCApplication(val appOwner: String, val appName: String?, val appLinkName: String, val isPublic: Boolean, val createdTime: String?) : Parcelable {

    var themeColor: Int = 1
    var actualThemeColor: Int = 1
    var themeColorFromResponse: Int = 1
    var sectionListLayoutType: Int = 1
    var appCategory: Int = 0
    var isOfflineSupported: Boolean = false

    /**
     * A null owner or link name read from the parcel becomes "", because those properties are
     * non-null; any stored byte other than 0 reads as true.
     */
    private constructor(parcelIn: Parcel) : this(parcelIn.readString() ?: "", parcelIn.readString(), parcelIn.readString() ?: "", parcelIn.readByte() != 0.toByte(), parcelIn.readString()) {
        themeColor = parcelIn.readInt()
        actualThemeColor = parcelIn.readInt()
        themeColorFromResponse = parcelIn.readInt()
        sectionListLayoutType = parcelIn.readInt()
        appCategory = parcelIn.readInt()
        isOfflineSupported = parcelIn.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Keep this order the same as the read order in the parcel constructor.
        dest.writeString(appOwner)
        dest.writeString(appName)
        dest.writeString(appLinkName)
        // Booleans travel as a single byte, 1 or 0, which matches the != 0 test on read.
        dest.writeByte(if (isPublic) 1 else 0)
        dest.writeString(createdTime)
        dest.writeInt(themeColor)
        dest.writeInt(actualThemeColor)
        dest.writeInt(themeColorFromResponse)
        dest.writeInt(sectionListLayoutType)
        dest.writeInt(appCategory)
        dest.writeByte(if (isOfflineSupported) 1 else 0)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ZCApplication> = object : Parcelable.Creator<ZCApplication> {
            override fun createFromParcel(parcel: Parcel): ZCApplication {
                return ZCApplication(parcel)
            }

            override fun newArray(size: Int): Array<ZCApplication?> {
                return arrayOfNulls(size)
            }
        }
    }
}
