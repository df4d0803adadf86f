/*
 * Full-screen photo pager opened with a list of photos in the "data" extra and a start position in
 * "index", which is 0 when absent. It hands the list to PhotoPagerAdapter and jumps to the start
 * position. The page listener only logs selections.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.ResourceIds
import norvozo.calculator.photo.vault.base.BaseFragmentActivity
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.widget.BugFixViewPager

class PhotoViewerActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)

        val data = intent.extras.getParcelableArrayList<Photo>("data")
        val index = intent.extras.getInt("index", 0)

        val bugFixViewPager = findViewById<BugFixViewPager>(ResourceIds.ViewIds.viewPager)
        bugFixViewPager.adapter = PhotoPagerAdapter(data)
        // Set after the adapter so the pager has pages to move to. With index 3, the fourth photo
        // opens first.
        bugFixViewPager.currentItem = index
        bugFixViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Logger.logDebug("onPageSelected:$position")
            }

        })

        Logger.logDebug("${data.size} - $index")
    }

}
