/*
 * Photo row in the photo table, also Parcelable and Comparable. It stores the source, destination
 * and thumbnail paths and the folder_id that links it to a folder. Ordering looks only at id,
 * while equals and hashCode look only at the six constructor fields.
 */
package norvozo.calculator.photo.vault.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "photo")
data class Photo(var name: String? = null,
                 @ColumnInfo(name = "bucket_name")
                 var bucketName: String? = null,
                 @ColumnInfo(name = "src_photo_path")
                 var srcPhotoPath: String? = null,
                 @ColumnInfo(name = "dest_photo_path")
                 var destPhotoPath: String? = null,
                 @ColumnInfo(name = "thumbnail_photo_path")
                 var thumbnailPhotoPath: String? = null,
                 @ColumnInfo(name = "folder_id")
                 var folderId: String? = null) : Parcelable, Comparable<Photo> {

    // Newer photos (higher id) sort first
    override fun compareTo(other: Photo): Int {
        // Descending by id: with this id 5 and other id 9, neither test matches, so it returns 1
        // and a sort puts 9 first.
        return if (id == other.id) 0 else if (id > other.id) -1 else 1
    }


    /**
     * Outside the constructor and unused by equals and hashCode, so two photos with the same
     * fields but different ids are equal. It is parcelled last, after the six fields.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Int = 0


    /**
     * Reads the six strings and then id, in the same order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()) {
        id = source.readInt()
    }

    /**
     * This write order is the format createFromParcel reads; keep it in step with the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(bucketName)
        dest.writeString(srcPhotoPath)
        dest.writeString(destPhotoPath)
        dest.writeString(thumbnailPhotoPath)
        dest.writeString(folderId)
        dest.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the six column fields one by one and ignores id, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Photo) return false

        if (name != other.name) return false
        if (bucketName != other.bucketName) return false
        if (srcPhotoPath != other.srcPhotoPath) return false
        if (destPhotoPath != other.destPhotoPath) return false
        if (thumbnailPhotoPath != other.thumbnailPhotoPath) return false
        if (folderId != other.folderId) return false

        return true
    }

    /**
     * Combines the same six fields as equals with multiplier 31, counting null as 0, so equal
     * photos hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (bucketName?.hashCode() ?: 0)
        result = 31 * result + (srcPhotoPath?.hashCode() ?: 0)
        result = 31 * result + (destPhotoPath?.hashCode() ?: 0)
        result = 31 * result + (thumbnailPhotoPath?.hashCode() ?: 0)
        result = 31 * result + (folderId?.hashCode() ?: 0)
        return result
    }


    /**
     * JvmField makes CREATOR a static field, which Android's Parcel looks up when rebuilding a
     * Photo.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(source: Parcel): Photo {
                return Photo(source)
            }

            override fun newArray(size: Int): Array<Photo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
