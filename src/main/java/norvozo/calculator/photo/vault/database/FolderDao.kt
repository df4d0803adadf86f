/*
 * Room data access for the folder table: one-shot and LiveData reads of all folders, plus insert,
 * delete and update by primary key.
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
interface FolderDao {
    @Query("SELECT * FROM folder")
    fun loadFolders(): List<Folder>

    @Query("SELECT * FROM folder")
    fun observeFolders(): LiveData<List<Folder>>

    /**
     * IGNORE skips a row whose primary key already exists instead of failing; a folder whose id is
     * still 0 gets a newly generated id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertFolder(folder: Folder)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertFolders(vararg folders: Folder)

    @Delete
    fun deleteFolders(vararg folders: Folder)

    /**
     * Rows are matched by _id; used to rename a folder.
     */
    @Update
    fun updateFolders(vararg folders: Folder)

}
