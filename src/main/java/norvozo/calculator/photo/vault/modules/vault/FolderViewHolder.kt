package norvozo.calculator.photo.vault.modules.vault

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAdView
import com.secret.calculator.photo.album.R

/**
 * One holder serves both the folder row and the three ad layouts. Each layout holds only some of
 * these ids, so every field is nullable and stays null when the inflated layout lacks that view.
 */
class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val countView: TextView? = itemView.findViewById<View>(R.id.textPhotoCount) as TextView?
    val facebookAdView: ViewGroup? =
            itemView.findViewById<View>(R.id.facebookAdView) as ViewGroup?
    val contentAdView: NativeContentAdView? =
            itemView.findViewById<View>(R.id.nativeContentAdView) as NativeContentAdView?
    val installAdView: NativeAppInstallAdView? =
            itemView.findViewById<View>(R.id.nativeAppInstallAdView) as NativeAppInstallAdView?
    val menuButton: ImageView? = itemView.findViewById<View>(R.id.folderMenu) as ImageView?
    val nameView: TextView? = itemView.findViewById<View>(R.id.textFolderName) as TextView?
    val thumbnail: ImageView? = itemView.findViewById<View>(R.id.image) as ImageView?
    val closeButton: ImageView? = itemView.findViewById<View>(R.id.btnClose) as ImageView?
}
