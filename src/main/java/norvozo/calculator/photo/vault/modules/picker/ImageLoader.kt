package norvozo.calculator.photo.vault.modules.picker

import android.widget.ImageView
import norvozo.calculator.photo.vault.encrypted.GlideHelper
import norvozo.calculator.photo.vault.support.logDebug

object ImageLoader {

    fun loadImage(view: ImageView, path: String?) {
        doLoad(view, path)
    }

    private fun doLoad(view: ImageView, imagePath: String?) {
        if (imagePath == null) {
            logDebug("path is null")
        } else {
            val options = com.bumptech.glide.g
                        .d_2()
                        .f()
                        .a(300, 300)
            GlideHelper
                        .getManager(view)
                        .b(imagePath)
                        .b(options)
                        .a(view)
        }
    }
}
