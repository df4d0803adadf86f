/*
 * Saves, reads, checks and deletes the PIN as the first line of VaultFiles.passwordFile. Every
 * check goes through loadPassword, so a missing or empty file counts as no PIN.
 */
package norvozo.calculator.photo.vault.support

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import java.io.BufferedReader
import java.io.FileReader
import java.io.FileWriter
import java.io.PrintWriter

/** The PIN, kept as one line in VaultFiles.passwordFile (the vault folder), like EmailStorage. */
object PasswordStore {

    fun passwordExists(): Boolean = loadPassword().isNotEmpty()

    fun hasStoragePermission(context: Context?): Boolean =
        context != null && ContextCompat.checkSelfPermission(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /** False when no PIN is saved, whatever the value. */
    fun checkPassword(value: String): Boolean {
        val password = loadPassword()
        return password.isNotEmpty() && password == value
    }

    fun savePassword(pwd: String) {
        try {
            if (!VaultFiles.mainFolder.exists()) {
                VaultFiles.mainFolder.mkdirs()
            }
            // Overwrites the file rather than appending. println adds a line end, which readLine
            // drops. Failures are only logged, so callers cannot tell that the save failed.
            FileWriter(VaultFiles.passwordFile).use { fileWriter ->
                PrintWriter(fileWriter).use { printer ->
                    printer.println(pwd)
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /** A missing or unreadable file gives an empty string. */
    fun loadPassword(): String {
        try {
            // Only the first line counts, and it is trimmed, so a PIN saved as " 1234 " loads and
            // compares as "1234".
            BufferedReader(FileReader(VaultFiles.passwordFile)).use { reader ->
                return reader.readLine()?.trim() ?: ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

    fun deletePassword() {
        // The result of delete is ignored. Once the file is gone, passwordExists returns false.
        VaultFiles.passwordFile.delete()
    }
}
