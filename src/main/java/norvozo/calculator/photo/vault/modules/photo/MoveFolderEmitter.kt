/*
 * When subscribed, moves each given photo to a folder: it sets folderId on the passed Photo object
 * itself, saves that object through the photo DAO, and emits how many photos were in the list.
 */
package norvozo.calculator.photo.vault.modules.photo

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.support.Logger.logDebug

class MoveFolderEmitter(val files: List<Photo>, val folder: String) : SingleOnSubscribe<Int> {
    override fun subscribe(it: SingleEmitter<Int>) {
        for (f in files) {
            f.folderId = folder
            logDebug("update folders ${f.folderId} - $folder ")
            DatabaseManager.getPhotoDao().updatePhotos(f)
        }
        it.onSuccess(files.size)
    }
}
