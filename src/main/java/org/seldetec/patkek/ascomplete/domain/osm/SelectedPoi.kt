/*
 * Selected point with id, version, coordinates, category and tags that Android can pass through a
 * Parcel; writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package org.seldetec.patkek.ascomplete.domain.osm

import android.os.Parcel
import android.os.Parcelable

data class SelectedPoi(
    val id: Long,
    val version: Long,
    val lat: Double,
    val lon: Double,
    val category: String,
    val tags: List<PoiTag>,
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; a null category becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString().orEmpty(),
        mutableListOf<PoiTag>().apply {
            // Reads the count written first, then that many inline key/value pairs, so two tags
            // arrive as 2, key, value, key, value.
            repeat(parcel.readInt()) {
                add(PoiTag(parcel))
            }
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(version)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeString(category)
        parcel.writeInt(tags.size)
        tags.forEach { tag -> tag.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectedPoi> {
            override fun createFromParcel(parcel: Parcel): SelectedPoi = SelectedPoi(parcel)

            override fun newArray(size: Int): Array<SelectedPoi?> = arrayOfNulls(size)
        }
    }
}
