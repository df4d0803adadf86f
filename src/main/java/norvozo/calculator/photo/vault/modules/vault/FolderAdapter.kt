/*
 * Feeds a RecyclerView with vault folders and, when ads are enabled and one is loaded, a single
 * native ad row placed after the first two folders, or after the only folder. getItemViewType and
 * getItemCount decide where the ad goes, and bindItem maps adapter positions back to folder
 * indices. The three bind*Ad methods fill whichever ad layout createFolderViewHolder inflated.
 * Folder rows take their names from setFolders and their counts and thumbnails from
 * setFolderPhotos, so both must be fed for a row to show photos. Closing the ad sets a flag that
 * removes the ad row for the rest of the adapter's life.
 */
package norvozo.calculator.photo.vault.modules.vault

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.AdChoicesView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.secret.calculator.photo.album.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import norvozo.calculator.photo.vault.modules.photo.VaultActivity
import norvozo.calculator.photo.vault.modules.ad.AdLoader
import norvozo.calculator.photo.vault.database.Folder
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.modules.photo.ImageLoader
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.dpToPx

class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own copy of the folder list. setFolders replaces its contents wholesale.
     */
    private val folders = ArrayList<Folder>()
    /**
     * Photos per folder, keyed by folderId. A folder with no entry is drawn as empty.
     */
    private val folderPhotos = HashMap<String, List<Photo>>()

    companion object {
        // View type values returned by getItemViewType and passed back into
        // createFolderViewHolder.
        val ITEM_FOLDER = 1
        val ITEM_AD = 0
    }

    /**
     * Set from outside. While it is false, the adapter behaves as a plain folder list.
     */
    var adEnabled = false
    /**
     * Set when the user closes the ad and never cleared in this class.
     */
    private var adRemoved = false
    /**
     * Guards recordAdImpression, so at most one impression is counted per adapter instance.
     */
    private var adShown = false

    /**
     * True only when ads are enabled, the ad has not been closed, and at least one of the three
     * native ad types has loaded. It is computed on each read, so count, type and bind calls all
     * see the current AdLoader state.
     */
    private val shouldShowAd: Boolean get() {
        return !this.adRemoved && adEnabled && (AdLoader.getInstance().appInstallAd != null || AdLoader.getInstance().contentAd != null || AdLoader.getInstance().facebookAd != null)
    }
    var clickListener: View.OnClickListener? = null

    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return this.createFolderViewHolder(viewGroup, i)
    }

    public override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Every holder from createFolderViewHolder is a FolderViewHolder, so the cast holds for
        // both view types.
        this.bindItem(viewHolder as FolderViewHolder?, i)
    }

    public override fun getItemViewType(position: Int): Int {
        // Worked layout with ads on: 1 folder gives positions [folder, ad], and 2 folders give
        // [folder, folder, ad]. With 5 folders, the folders sit at 0, 1, 3, 4 and 5 and the ad at
        // 2. The ITEM_AD result for position 0 with no folders is not reached in practice, because
        // getItemCount is then 0.
        if (!shouldShowAd) {
            return ITEM_FOLDER
        } else if (position == 0) {
            if (folders.size > 0) {
                return ITEM_FOLDER
            } else {
                return ITEM_AD
            }
        } else if (position == 1) {
            if (folders.size > 1) {
                return ITEM_FOLDER
            } else {
                return ITEM_AD
            }
        } else if (position == 2) {
            return ITEM_AD
        } else {
            return ITEM_FOLDER
        }
    }

    fun setFolders(folders: List<Folder>?) {
        // A null list is ignored and the current folders stay. Otherwise the list is copied in,
        // the whole view is refreshed, and each folder is written to the debug log.
        if (folders != null) {
            this.folders.clear()
            this.folders.addAll(folders)
            this.notifyDataSetChanged()
            for (folder in this.folders) {
                Logger.logDebug(folder)
            }
        }
    }

    public override fun getItemCount(): Int {
        var count = folders.size
        // The ad row adds one slot only when at least one folder exists, so an empty vault shows
        // no ad.
        if (shouldShowAd && folders.size != 0) {
            count++
        }
        return count
    }

    fun setFolderPhotos(folderId: String?, photos: List<Photo>) {
        // Replaces any earlier photo list for that folder and redraws everything. A null id is
        // ignored.
        if (folderId != null) {
            this.folderPhotos.put(folderId, photos)
            this.notifyDataSetChanged()
        }
    }

    fun createFolderViewHolder(parent: ViewGroup, i: Int): FolderViewHolder {
        // Ad layouts are chosen by priority: the app install ad first, then the content ad, and
        // the Facebook layout otherwise. bindItem later binds against whatever that layout
        // contains.
        when (i) {
            ITEM_AD -> {
                val itemView: View
                if (AdLoader.getInstance().appInstallAd != null) {
                    itemView = LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.layout_ad_install, parent, false
                    )
                    return FolderViewHolder(itemView)
                } else if (AdLoader.getInstance().contentAd != null) {
                    itemView = LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.layout_ad_content, parent, false
                    )
                    return FolderViewHolder(itemView)
                }
                itemView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.layout_facebook_ad, parent, false
                )
                return FolderViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.item_folder, parent, false
                )
                return FolderViewHolder(itemView)
            }
        }
    }

    fun bindItem(viewHolder: FolderViewHolder?, i: Int) {
        if (viewHolder != null) {
            when (getItemViewType(i)) {
                ITEM_AD -> {
                    // All three binders are called. Each one does nothing when its view is missing
                    // from the inflated layout or its ad has not loaded.
                    bindInstallAd(viewHolder.installAdView, AdLoader.getInstance().appInstallAd)
                    bindContentAd(viewHolder.contentAdView, AdLoader.getInstance().contentAd)
                    bindFacebookAd(viewHolder.facebookAdView, AdLoader.getInstance().facebookAd)
                    if (viewHolder.closeButton != null) {
                        // Only holders whose layout contains a close button get this listener.
                        viewHolder.closeButton.setOnClickListener { v -> onAdRemoved() }
                    }
                }
                else -> {
                    // Folders after the ad are shifted back by one, so position 3 maps to folder
                    // 2. With one folder, position 1 is the ad and never reaches this branch.
                    var itemIndex = i
                    if (itemIndex >= 2 && shouldShowAd) {
                        itemIndex--
                    }
                    val folder = this.folders[itemIndex]
                    if (viewHolder.nameView != null) {
                        viewHolder.nameView.setText(folder.folderName)
                    }
                    val photos = this.folderPhotos[folder.folderId]
                    // A missing or empty photo list shows count 0 and a centred placeholder icon.
                    // Otherwise the row shows the photo count and loads the first photo's
                    // destPhotoPath, cropped to fill.
                    if (photos == null || photos.isEmpty()) {
                        if (viewHolder.countView != null) {
                            viewHolder.countView.setText("0")
                        }
                        if (viewHolder.thumbnail != null) {
                            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER)
                        }
                        if (viewHolder.thumbnail != null) {
                            viewHolder.thumbnail.setImageResource(R.drawable.ic_empty_folder)
                        }
                    } else {
                        if (viewHolder.countView != null) {
                            viewHolder.countView.setText(photos.size.toString() + "")
                        }
                        if (viewHolder.thumbnail != null) {
                            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        }
                        if (viewHolder.thumbnail != null) {
                            ImageLoader.loadImage(viewHolder.thumbnail, photos.first().destPhotoPath)
                        }
                    }
                    if (viewHolder.thumbnail != null) {
                        // Tapping the thumbnail opens VaultActivity for this folder, passing its
                        // id and name as the extras "folder_id" and "folder_name".
                        viewHolder.thumbnail.setOnClickListener { v ->
                            val intent = Intent(viewHolder.itemView.getContext(), VaultActivity::class.java)
                            intent.putExtra("folder_id", folder.folderId)
                            intent.putExtra("folder_name", folder.folderName)
                            viewHolder.itemView.getContext().startActivity(intent)
                        }
                    }
                    if (viewHolder.menuButton != null) {
                        viewHolder.menuButton.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // The folder is attached as the view's tag, so the shared
                                // clickListener can tell which folder's menu was tapped.
                                v.setTag(folder)
                                if (clickListener != null) {
                                    clickListener!!.onClick(v)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * The removal notice matches where getItemViewType placed the ad: position 1 when one folder
     * exists and position 2 when there are more. With no folders there is no ad row, so a full
     * refresh is used instead.
     */
    private fun onAdRemoved() {
        adRemoved = true
        when (folders.size) {
            0 -> notifyDataSetChanged()
            1 -> notifyItemRemoved(1)
            else -> notifyItemRemoved(2)
        }
    }

    private fun recordAdImpression(context: Context) {
        // The per-day key is "ad_show_count_today" followed by the date formatted as yyyyMMdd with
        // Locale.US, so each new day starts from the default 0. The stored count is incremented
        // before saving (3 becomes 4) and written together with the current time under
        // ad_last_show_time.
        if (!adShown) {
            adShown = true
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val todayVar = "ad_show_count_today" + dateFormat.format(Date())
            var todayCount: Int = PreferenceUtils.getPreference(
                    context, todayVar, Integer.valueOf(0)) as Int
            PreferenceUtils.putPreference(context,
                    todayVar to Integer.valueOf(++todayCount),
                    "ad_last_show_time" to java.lang.Long.valueOf(System.currentTimeMillis()))
        }
    }

    /**
     * Populates a Facebook ad layout with data from a given
     * Facebook [NativeAd] and adds its AdChoices icon.
     *
     * @param adView the view to be populated
     * @param nativeAd the object containing the ad's assets
     */
    private fun bindFacebookAd(adView: ViewGroup?, nativeAd: NativeAd?) {
        if (adView != null && nativeAd != null) {
            val mediaView = adView.findViewById<MediaView>(R.id.mediaView)
            val nativeAdTitle = adView.findViewById<TextView>(R.id.nativeAdTitle)
            val nativeAdIcon = adView.findViewById<ImageView>(R.id.nativeAdIcon)
            val nativeAdBody = adView.findViewById<TextView>(R.id.nativeAdBody)
            val nativeAdCallToAction = adView.findViewById<TextView>(R.id.nativeAdCallToAction)
            val adContainer = adView.findViewById<View>(R.id.adContainer)

            // Set the Text.
            mediaView.setNativeAd(nativeAd)
            nativeAdTitle.text = nativeAd.adTitle
            // The Facebook SDK helper fetches the icon image and places it into the ImageView.
            NativeAd.downloadAndDisplayImage(nativeAd.adIcon, nativeAdIcon)
            nativeAdBody.text = nativeAd.adBody
            nativeAdCallToAction.text = nativeAd.adCallToAction

            // Add the AdChoices icon
            val adChoicesView = AdChoicesView(adView.getContext(), nativeAd, true)
            // The AdChoices icon is 24 dp wide and pinned to the top right with 4 dp margins.
            val params = RelativeLayout.LayoutParams(adView.dpToPx(24f), RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = adView.dpToPx(4f)
            params.rightMargin = adView.dpToPx(4f)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)

            // On API 17 and above, the icon is also aligned to the parent's end edge, which
            // follows layout direction. Older versions get only the right-edge rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
            }
            adView.addView(adChoicesView, params)

            // These views respond to clicks on the ad. The AdChoices icon is not in the list.
            val clickableViews = listOf<View>(
                    mediaView, nativeAdTitle, nativeAdIcon, nativeAdBody, nativeAdCallToAction
            )
            // Register the container and its clickable views for interaction.
            nativeAd.registerViewForInteraction(adContainer, clickableViews)
            // Count this impression for today.
            recordAdImpression(adView.getContext())
        }
    }

    /**
     * Populates a [NativeAppInstallAdView] object with data from a given
     * [NativeAppInstallAd].
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private fun bindInstallAd(adView: NativeAppInstallAdView?, nativeAd: NativeAppInstallAd?) {
        if (adView != null && nativeAd != null) {
            // The asset views are registered with the ad view first, so the getters below return
            // them for filling.
            adView.setMediaView(adView.findViewById<View>(R.id.appinstall_image) as com.google.android.gms.ads.formats.MediaView?)
            adView.setHeadlineView(adView.findViewById<View>(R.id.nativeAdTitle))
            adView.setIconView(adView.findViewById<View>(R.id.nativeAdIcon))
            adView.setBodyView(adView.findViewById<View>(R.id.nativeAdBody))
            adView.setCallToActionView(adView.findViewById<View>(R.id.nativeAdCallToAction))

            (adView.getHeadlineView() as TextView).setText(nativeAd.getHeadline())
            // When the ad has no icon asset, the icon view is hidden instead of being left blank.
            if (nativeAd.getIcon() != null) {
                (adView.getIconView() as ImageView).setImageDrawable(nativeAd.getIcon().getDrawable())
                adView.getIconView().setVisibility(View.VISIBLE)
            } else {
                adView.getIconView().setVisibility(View.GONE)
            }
            (adView.getBodyView() as TextView).setText(nativeAd.getBody())
            (adView.getCallToActionView() as TextView).setText(nativeAd.getCallToAction())

            // setNativeAd is called only after every asset view has been populated.
            adView.setNativeAd(nativeAd)
            recordAdImpression(adView.getContext())
        }
    }

    /**
     * Populates a [NativeContentAdView] object with data from a given
     * [NativeContentAd].
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private fun bindContentAd(adView: NativeContentAdView?, nativeAd: NativeContentAd?) {
        if (adView != null && nativeAd != null) {
            adView.setImageView(adView.findViewById<View>(R.id.adcontent_image))
            adView.setHeadlineView(adView.findViewById<View>(R.id.nativeAdTitle))
            adView.setLogoView(adView.findViewById<View>(R.id.nativeAdIcon))
            adView.setBodyView(adView.findViewById<View>(R.id.nativeAdBody))
            adView.setCallToActionView(adView.findViewById<View>(R.id.nativeAdCallToAction))

            (adView.getHeadlineView() as TextView).setText(nativeAd.getHeadline())
            // The logo is optional, and its view is hidden when the ad has none.
            if (nativeAd.getLogo() != null) {
                (adView.getLogoView() as ImageView).setImageDrawable(nativeAd.getLogo().getDrawable())
                adView.getLogoView().setVisibility(View.VISIBLE)
            } else {
                adView.getLogoView().setVisibility(View.GONE)
            }
            (adView.getBodyView() as TextView).setText(nativeAd.getBody())
            (adView.getCallToActionView() as TextView).setText(nativeAd.getCallToAction())

            // Only the first image is shown. An ad with no images hides the image view.
            if (nativeAd.getImages().size > 0) {
                adView.getImageView().setVisibility(View.VISIBLE)
                (adView.getImageView() as ImageView).setImageDrawable(nativeAd.getImages().get(0).getDrawable())
            } else {
                adView.getImageView().setVisibility(View.GONE)
            }
            adView.setNativeAd(nativeAd)
            recordAdImpression(adView.getContext())
        }
    }
}
