/*
 * Holds the four views of a picker cell, found once when the holder is created so binding never
 * searches the layout again.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.secret.calculator.photo.album.R

class LocalPhotoViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView
    val blackCover: View
    val checkMark: View
    val lockIcon : View

    init {
        // The !! throws at construction if itemView is null or any id is missing.
        imageView = itemView?.findViewById<ImageView>(R.id.image)!!;
        blackCover = itemView?.findViewById<View>(R.id.blackCover)!!
        checkMark = itemView?.findViewById<View>(R.id.imageCheck)!!
        lockIcon = itemView?.findViewById<View>(R.id.imageFileLock)!!
    }
}
