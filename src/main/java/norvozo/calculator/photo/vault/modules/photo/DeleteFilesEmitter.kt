package norvozo.calculator.photo.vault.modules.photo

import a.a.p
import a.a.r
import java.io.File
import norvozo.calculator.photo.vault.database.AppDatabase
import norvozo.calculator.photo.vault.database.Photo

class DeleteFilesEmitter(private val files: List<Photo>) : r<Int> {
    override fun a(it: p<Int>) {
        for (f in files) {
            File(f.path).delete()
            AppDatabase.photoDao().delete(f)
        }
        it.a(files.size)
    }
}
