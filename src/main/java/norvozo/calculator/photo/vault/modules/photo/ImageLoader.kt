/*
 * Shows a file image in an ImageView through the Glide manager that GlideHelper returns for that
 * view, with the path wrapped in FilePathModel.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import norvozo.calculator.photo.vault.encrypted.FilePathModel
import norvozo.calculator.photo.vault.encrypted.GlideHelper
import norvozo.calculator.photo.vault.support.Logger

object ImageLoader {

    fun loadImage(imageView: ImageView, path: String?) {
        loadWithGlide(imageView, path)
    }

    private fun loadWithGlide(imageView: ImageView, path: String?) {
        // A null path only logs, and the view keeps whatever it showed before.
        if (path == null) {
            Logger.logDebug("path is null")
            return
        }
        // DownsampleStrategy.NONE keeps the image at its full decoded size instead of scaling it
        // to the view.
        val options = RequestOptions().downsample(DownsampleStrategy.NONE)
        GlideHelper.getManager(imageView)
            .load(FilePathModel(path))
            .apply(options)
            .into(imageView)
    }

}
