/*
 * Key/value tag that Android can pass through a Parcel, with both strings written and read in one
 * fixed order.
 */
package org.seldetec.patkek.ascomplete.domain.osm

import android.os.Parcel
import android.os.Parcelable

data class PoiTag(val key: String, val value: String) : Parcelable {
    /**
     * Reads key then value, matching writeToParcel; null strings become empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PoiTag> {
            override fun createFromParcel(parcel: Parcel): PoiTag = PoiTag(parcel)

            override fun newArray(size: Int): Array<PoiTag?> = arrayOfNulls(size)
        }
    }
}
