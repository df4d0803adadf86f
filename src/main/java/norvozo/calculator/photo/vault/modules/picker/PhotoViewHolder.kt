/*
 * Holds the image, cover and check views of an item_photo row for PhotoAdapter. The !! calls throw
 * at construction if itemView is null or any of the three ids is missing.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.secret.calculator.photo.album.R

class PhotoViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    val image: ImageView = itemView?.findViewById<ImageView>(R.id.image)!!
    var blackCover: View = itemView?.findViewById<View>(R.id.blackCover)!!
    val imageCheck: ImageView = itemView?.findViewById<ImageView>(R.id.imageCheck)!!
}
