package norvozo.calculator.photo.vault.support

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import norvozo.calculator.photo.vault.encrypted.DesFileCipher
import norvozo.calculator.photo.vault.encrypted.EncryptedModelLoader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

/**
 * The vault: a hidden folder on external storage holding the database, the e-mail and password
 * files and the encrypted photos (DES, with the key EncryptedModelLoader decrypts with).
 * Paths are read on each use, so they follow the current external storage.
 */
object VaultFiles {

    val mainFolder: File get() = File(Environment.getExternalStorageDirectory(), ".calculator_vault")

    val emailFile: File get() = File(mainFolder, "email")

    val passwordFile: File get() = File(mainFolder, "password")

    /** The folder is created, as Room does not create the parent of an absolute path. */
    fun getDatabaseFile(): File = File(mainFolder.apply { mkdirs() }, "photo_vault.db")

    /** Where the camera writes a picture before it is encrypted into the vault. */
    fun getCameraPhotoFolder(): File = File(mainFolder, "camera")

    /** As the manifest's FileProvider. */
    fun getFileProviderAuthority(): String = "com.secret.calculator.photo.album.fileprovider"

    fun childFile(folder: File, name: String): File = File(folder, name)

    /** A new file with a random name in the folder, which is created if missing. */
    fun newRandomSubFile(folder: File): File = File(folder.apply { mkdirs() }, UUID.randomUUID().toString())

    /** Encrypts the picture into the vault folder; returns the vault path, or null when it fails. */
    fun encryptFile(path: String): String? {
        val vaultFile = newRandomSubFile(mainFolder)
        return try {
            DesFileCipher.encrypt(EncryptedModelLoader.KEY, FileInputStream(path), FileOutputStream(vaultFile))
            vaultFile.absolutePath
        } catch (e: Exception) {
            Logger.logException(e)
            vaultFile.delete()
            null
        }
    }

    /** Decrypts the vault file to dst (its folder is created); throws when it fails. */
    fun decryptFile(src: String?, dst: String?) {
        val dstFile = File(dst ?: throw IllegalArgumentException("no destination"))
        dstFile.parentFile?.mkdirs()
        DesFileCipher.decrypt(EncryptedModelLoader.KEY, FileInputStream(src), FileOutputStream(dstFile))
    }

    /** Decrypts the vault file to a file that can be shared through the FileProvider; null when it fails. */
    fun decryptFile(src: String?): String? {
        return try {
            val dst = File(File(mainFolder, "share"), File(src).name + ".jpg").absolutePath
            decryptFile(src, dst)
            dst
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    /** Lets the gallery see the file as it now is (new, changed or gone). */
    fun rescanFile(context: Context?, path: String?) {
        if (context != null && path != null) {
            MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        }
    }

    /** Deletes the file, rescans it, then calls the callback. */
    fun deleteFile(context: Context?, path: String?, callback: () -> Unit) {
        if (path != null && !File(path).delete()) {
            Logger.logDebug("could not delete $path")
        }
        rescanFile(context, path)
        callback()
    }
}
