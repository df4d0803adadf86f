/*
 * Room data access for the photo table: per-folder reads, one-shot or as LiveData, a total count
 * across all folders, and insert, delete and update by primary key.
 */
package norvozo.calculator.photo.vault.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface PhotoDao {
    /**
     * SQL equality never matches NULL, so photos whose folder_id is NULL are not returned.
     */
    @Query("SELECT * FROM photo WHERE folder_id = :folderId")
    fun loadPhotos(folderId: String): List<Photo>

    @Query("SELECT * FROM photo WHERE folder_id = :folderId")
    fun observePhotos(folderId: String): LiveData<List<Photo>>

    @Query("SELECT COUNT(*) FROM photo")
    fun countPhotos(): Int

    /**
     * IGNORE leaves an existing row untouched when the key clashes.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPhoto(photo: Photo)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPhotos(vararg photos: Photo)

    @Delete
    fun deletePhotos(vararg photos: Photo)

    /**
     * Rows are matched by _id; used to move photos to another folder.
     */
    @Update
    fun updatePhotos(vararg photos: Photo)

}
