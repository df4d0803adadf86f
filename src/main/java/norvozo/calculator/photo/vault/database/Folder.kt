/*
 * Folder row stored in the folder table and passed between components as a Parcelable. The
 * constructor fields map to columns, while the Room-generated id lives in the class body.
 */
package norvozo.calculator.photo.vault.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "folder")
data class Folder(@ColumnInfo(name = "folder_name")
                  var folderName: String? = null,
                  @ColumnInfo(name = "folder_id")
                  var folderId: String? = null,
                  @ColumnInfo(name = "photo_count")
                  var photoCount: Int = 0,
                  @ColumnInfo(name = "create_time")
                  var createTime: Long = 0
) : Parcelable {
    /**
     * Declared outside the primary constructor, so data-class equals, hashCode and copy ignore it;
     * leaving it at 0 lets Room assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Int = 0

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with id last; changing one
     * order without the other mixes up values.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readLong()) {
        id = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(folderName)
        dest.writeString(folderId)
        dest.writeInt(photoCount)
        dest.writeLong(createTime)
        dest.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Folder> = object : Parcelable.Creator<Folder> {
            override fun createFromParcel(source: Parcel): Folder {
                return Folder(source)
            }

            override fun newArray(size: Int): Array<Folder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
