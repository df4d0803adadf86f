/*
 * Pager adapter that gives one zoomable PhotoView per Photo in a fixed list. Each page's view is
 * itself the key object that instantiateItem returns. So isViewFromObject is a reference check,
 * and destroyItem just removes that view from the container.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import norvozo.calculator.photo.vault.database.Photo

class PhotoPagerAdapter(private val photos: List<Photo>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return photos.size
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        if (obj is View && container != null)
            container.removeView(obj)
    }

    /**
     * The image comes from destPhotoPath. A null path leaves the new page blank.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = uk.co.senab.photoview.PhotoView(container.context)
        container.addView(photoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val photo = photos[position]
        ImageLoader.loadImage(photoView, photo.destPhotoPath)
        return photoView
    }
}
