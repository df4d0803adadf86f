/*
 * Holds one row's views for every layout FolderAdapter inflates, so folder rows and the three
 * native ad layouts share this single holder type. Each field is looked up by id once, at
 * creation, and stays null when the inflated layout lacks that id. This is why the adapter
 * null-checks every field before using it.
 */
package norvozo.calculator.photo.vault.modules.vault

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAdView
import com.secret.calculator.photo.album.R

class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val countView: TextView? = itemView.findViewById<TextView>(R.id.textPhotoCount)
    val facebookAdView: ViewGroup? =
            itemView.findViewById<ViewGroup>(R.id.facebookAdView)
    val contentAdView: NativeContentAdView? =
            itemView.findViewById<NativeContentAdView>(R.id.nativeContentAdView)
    val installAdView: NativeAppInstallAdView? =
            itemView.findViewById<NativeAppInstallAdView>(R.id.nativeAppInstallAdView)
    val menuButton: ImageView? = itemView.findViewById<ImageView>(R.id.folderMenu)
    val nameView: TextView? = itemView.findViewById<TextView>(R.id.textFolderName)
    val thumbnail: ImageView? = itemView.findViewById<ImageView>(R.id.image)
    val closeButton: ImageView? = itemView.findViewById<ImageView>(R.id.btnClose)
}
