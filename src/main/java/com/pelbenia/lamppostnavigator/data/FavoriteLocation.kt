/*
 * Stores one favourite location as a Room row and lets it travel in a Bundle through a Parcel.
 */
package com.pelbenia.lamppostnavigator.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 常用位置，即 favorite_locations 表的一行。id 為 0 表示尚未儲存；
 * 它放在 Bundle 中傳給對話框，所以是 Parcelable。
 */
@Entity(tableName = "favorite_locations")
data class FavoriteLocation(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val remarks: String? = null
) : Parcelable {

    /**
     * A Parcel is read back by position, so this order must match createFromParcel field for
     * field; a null remarks round-trips as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(remarks)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FavoriteLocation> {
        /**
         * name is written from a non-null field, so the !! holds for any parcel this class wrote.
         */
        override fun createFromParcel(source: Parcel): FavoriteLocation = FavoriteLocation(
            id = source.readLong(),
            name = source.readString()!!,
            latitude = source.readDouble(),
            longitude = source.readDouble(),
            remarks = source.readString()
        )

        override fun newArray(size: Int): Array<FavoriteLocation?> = arrayOfNulls(size)
    }
}
