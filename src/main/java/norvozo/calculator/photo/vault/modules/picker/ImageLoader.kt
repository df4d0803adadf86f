/*
 * Loads an image path into an ImageView through Glide, center-cropped and resized to 300 by 300
 * pixels.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.widget.ImageView
import norvozo.calculator.photo.vault.encrypted.GlideHelper
import norvozo.calculator.photo.vault.support.Logger.logDebug

object ImageLoader {

    fun loadImage(view: ImageView, path: String?) {
        doLoad(view, path)
    }

    private fun doLoad(view: ImageView, imagePath: String?) {
        // With a null path no request is made and the message is only logged, so the view keeps
        // whatever it already shows.
        if (imagePath == null) {
            logDebug("path is null")
        } else {
            val options = com.bumptech.glide.request.RequestOptions()
                        .centerCrop()
                        .override(300, 300)
            GlideHelper
                        .getManager(view)
                        .load(imagePath)
                        .apply(options)
                        .into(view)
        }
    }
}
