package norvozo.calculator.photo.vault.modules.photo

import a.a.p
import a.a.r
import norvozo.calculator.photo.vault.database.AppDatabase
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.support.logDebug

class MoveFolderEmitter(val files: List<Photo>, val folder: String) : r<Int> {
    override fun a(it: p<Int>) {
        for (f in files) {
            f.folder = folder
            logDebug("update folders ${f.folder} - $folder ")
            AppDatabase.photoDao().update(f)
        }
        it.a(files.size)
    }
}
