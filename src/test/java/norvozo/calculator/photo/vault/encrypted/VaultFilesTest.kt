/*
 * Checks the vault's file encryption end to end. A generated PNG is encrypted into
 * VaultFiles.mainFolder and decrypted back to byte-equal copies, one of which is shared through
 * the FileProvider; the source is then deleted. The same vault file is also loaded through Glide
 * by the photo ImageLoader. picture makes the one source image both tests start from, and
 * waitForBitmap polls the main looper until Glide has set a bitmap. Each test calls
 * Screen.launch() before any VaultFiles call. Glide is torn down before and after every test so no
 * request manager carries over.
 */
package norvozo.calculator.photo.vault.encrypted

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.support.v4.content.FileProvider
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.modules.photo.ImageLoader
import norvozo.calculator.photo.vault.support.VaultFiles
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
/** Pixels are read in Robolectric's legacy graphics mode: no native graphics needed. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class VaultFilesTest {
    /** Glide is a process-wide singleton; each test gets a fresh app, so a fresh Glide too. */
    @Before @After
    fun resetGlide() {
        Glide.tearDown()
    }

    /** A 40x30 PNG in the gallery folder: left half red, right half blue. */
    private fun picture(): File {
        // ARGB_8888 keeps full colour, so the pixels read back later can be compared exactly with
        // Color.RED and Color.BLUE.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        for (x in 0 until 40) for (y in 0 until 30) bitmap.setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
        // apply { mkdirs() } creates the DCIM directory before writing; the name is fixed, so each
        // call overwrites the same p.png.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).apply { mkdirs() }, "p.png")
        // PNG is lossless and ignores the quality argument, so decoding gives back exactly the
        // colours set above.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun pictureIsEncryptedIntoTheVaultAndDecryptsBackByteEqual() {
        Screen.launch()
        val src = picture()
        val original = src.readBytes()
        // The !! fails the test at this point if encryption returns null.
        val vault = VaultFiles.encryptFile(src.path)!!
        assertEquals(VaultFiles.mainFolder, File(vault).parentFile)
        // Differing bytes show the vault copy is not a plain copy of the source.
        assertFalse(original.contentEquals(File(vault).readBytes()))

        // The restored folder is not created by the test, so the two-argument decryptFile has to
        // write into a directory that does not exist yet.
        val restored = File(Environment.getExternalStorageDirectory(), "restored/p.png")
        VaultFiles.decryptFile(vault, restored.path)
        assertArrayEquals(original, restored.readBytes())
        // The one-argument form picks its own output path and returns it.
        val shared = VaultFiles.decryptFile(vault)!!
        assertArrayEquals(original, File(shared).readBytes())
        val app = RuntimeEnvironment.getApplication()
        // getUriForFile throws for a file outside the provider's configured paths, so getting a
        // content uri at all shows the shared copy lies under one of them.
        assertEquals("content", FileProvider.getUriForFile(app, VaultFiles.getFileProviderAuthority(), File(shared)).scheme)

        var called = false
        // The flag is checked right after the call without idling, so the callback must run before
        // deleteFile returns.
        VaultFiles.deleteFile(app, src.path) { called = true }
        assertTrue(called)
        assertFalse(src.exists())

        // Failures: null and no half-written file in the vault.
        val before = VaultFiles.mainFolder.list()!!.toSet()
        // The source was just deleted, so encryption has nothing to read and must return null.
        assertNull(VaultFiles.encryptFile(src.path))
        assertNull(VaultFiles.decryptFile(File(VaultFiles.mainFolder, "missing").path))
        assertEquals(before, VaultFiles.mainFolder.list()!!.toSet())
    }

    /**
     * Polls for up to 10 s, idling the main looper between 20 ms sleeps so Glide's posted result
     * can land. If no bitmap arrived in time, the final cast throws.
     */
    private fun waitForBitmap(view: ImageView): Bitmap {
        val end = System.currentTimeMillis() + 10000
        while (view.drawable !is BitmapDrawable && System.currentTimeMillis() < end) { Screen.idle(); Thread.sleep(20) }
        return (view.drawable as BitmapDrawable).bitmap
    }

    @Test
    fun encryptedPictureLoadsThroughGlideWithItsSizeAndColours() {
        val activity = Screen.launch()
        val src = picture()
        val vault = VaultFiles.encryptFile(src.path)!!
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // MATRIX gives Glide no scale-type transformation to apply, so the bitmap keeps the
        // picture's 40x30 size instead of being fitted to the 200x200 view.
        val view = ImageView(activity).apply { scaleType = ImageView.ScaleType.MATRIX }
        content.addView(view, FrameLayout.LayoutParams(200, 200))
        // Confirms Glide hands out the PhotoRequestManager type for this view.
        assertTrue(Glide.with(view) is PhotoRequestManager)

        ImageLoader.loadImage(view, vault)
        val bitmap = waitForBitmap(view)
        assertEquals(40 to 30, bitmap.width to bitmap.height)
        // (5,15) lies in the red left half (x < 20) and (35,15) in the blue right half, so both
        // colours survived encryption, decryption and decoding.
        assertEquals(Color.RED, bitmap.getPixel(5, 15))
        assertEquals(Color.BLUE, bitmap.getPixel(35, 15))

        // The picker shows plain files centre-cropped at 300x300.
        val thumb = ImageView(activity)
        content.addView(thumb, FrameLayout.LayoutParams(100, 100))
        // The picker's ImageLoader is a different class from the one imported above, hence the
        // full name. It is given the plain source path, not the vault copy.
        norvozo.calculator.photo.vault.modules.picker.ImageLoader.loadImage(thumb, src.path)
        val cropped = waitForBitmap(thumb)
        // The result is 300x300, matching neither the 100x100 view nor the 40x30 source.
        assertEquals(300 to 300, cropped.width to cropped.height)
    }
}
