/*
 * When subscribed, counts the stored photos through the photo DAO and emits the total as the
 * single success value.
 */
package norvozo.calculator.photo.vault.modules.photo

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import norvozo.calculator.photo.vault.database.DatabaseManager

object PhotoCountEmitter : SingleOnSubscribe<Int> {

    override fun subscribe(it: SingleEmitter<Int>) {
        val photoDao = DatabaseManager.getPhotoDao()
        val total = photoDao.countPhotos()
        it.onSuccess(total)
    }

}
