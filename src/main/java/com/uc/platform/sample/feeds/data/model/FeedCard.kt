/*
 * Describes one feed card both as a Room row in table feedCards and as a Parcelable, so the same
 * object can be stored locally and passed through a Parcel.
 */
package com.uc.platform.sample.feeds.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "feedCards")
data class FeedCard(

    @PrimaryKey val id: Int = 0,

    @ColumnInfo(name = "title") val title: String?,

    @ColumnInfo(name = "detail") val detail: String?,

    @ColumnInfo(name = "authorIcon") val authorIcon: String?,

    @ColumnInfo(name = "cover") val cover: String?
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them: id, title, detail, authorIcon,
     * cover. Changing the order on one side breaks the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(detail)
        parcel.writeString(authorIcon)
        parcel.writeString(cover)
    }

    override fun describeContents(): Int = 0

    /**
     * The Parcelable framework looks up this companion, named CREATOR, to rebuild FeedCard objects
     * and arrays.
     */
    companion object CREATOR : Parcelable.Creator<FeedCard> {
        override fun createFromParcel(parcel: Parcel): FeedCard = FeedCard(parcel)

        override fun newArray(size: Int): Array<FeedCard?> = arrayOfNulls(size)
    }
}
