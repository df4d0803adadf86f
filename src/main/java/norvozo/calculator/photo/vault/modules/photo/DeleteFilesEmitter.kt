/*
 * When subscribed, deletes the file at destPhotoPath for each given photo and then its database
 * row. It then emits the size of the list passed in, not a count of successful deletions.
 */
package norvozo.calculator.photo.vault.modules.photo

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.File
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Photo

class DeleteFilesEmitter(private val files: List<Photo>) : SingleOnSubscribe<Int> {
    override fun subscribe(it: SingleEmitter<Int>) {
        for (f in files) {
            File(f.destPhotoPath).delete()
            DatabaseManager.getPhotoDao().deletePhotos(f)
        }
        it.onSuccess(files.size)
    }
}
