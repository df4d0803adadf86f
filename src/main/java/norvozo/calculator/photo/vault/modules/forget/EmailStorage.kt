/*
 * Keeps the recovery email address as a single line in a file under the vault's main folder.
 * Saving creates that folder when it is absent and overwrites the file. Loading reads the first
 * line back, trimmed. Neither method reports a failure to its caller.
 */
package norvozo.calculator.photo.vault.modules.forget

import java.io.BufferedReader
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import norvozo.calculator.photo.vault.support.VaultFiles

object EmailStorage {

    fun saveRecoveryEmail(mailAddress: String) {
        try {
            if (!VaultFiles.mainFolder.exists()) {
                VaultFiles.mainFolder.mkdirs()
            }

            // FileWriter without append truncates the file, so it holds only the latest address.
            // Saving an empty string leaves just a line break.
            FileWriter(VaultFiles.emailFile).use { fileWriter ->
                PrintWriter(fileWriter).use { printer ->
                    printer.println(mailAddress)
                }
            }
        } catch (e: Exception) {
        }

    }

    fun loadRecoveryEmail(): String {
        try {
            BufferedReader(FileReader(VaultFiles.emailFile)).use { reader ->
                return reader.readLine().trim()
            }
        } catch (e: IOException) {
            // A missing or unreadable file reads as an empty address.
            return ""
        }

    }
}
