package norvozo.calculator.photo.vault.modules.photo

import a.a.p
import a.a.r
import norvozo.calculator.photo.vault.database.AppDatabase

object PhotoCountEmitter : r<Int> {

    override fun a(it: p<Int>) {
        val photoDao = AppDatabase.photoDao()
        val total = photoDao.count()
        it.a(total)
    }

}
