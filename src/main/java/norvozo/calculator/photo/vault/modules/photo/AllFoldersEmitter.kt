package norvozo.calculator.photo.vault.modules.photo

import a.a.p
import a.a.r
import norvozo.calculator.photo.vault.database.AppDatabase
import norvozo.calculator.photo.vault.database.Folder

object AllFoldersEmitter : r<List<Folder>> {

    override fun a(it: p<List<Folder>>) {
        it.a(AppDatabase.folderDao().getAll())
    }
}
