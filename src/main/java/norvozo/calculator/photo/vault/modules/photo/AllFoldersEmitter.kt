/*
 * When subscribed, loads the folder list through the folder DAO and emits it as the single success
 * value, on whichever thread the subscription runs.
 */
package norvozo.calculator.photo.vault.modules.photo

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Folder

object AllFoldersEmitter : SingleOnSubscribe<List<Folder>> {

    override fun subscribe(it: SingleEmitter<List<Folder>>) {
        it.onSuccess(DatabaseManager.getFolderDao().loadFolders())
    }
}
