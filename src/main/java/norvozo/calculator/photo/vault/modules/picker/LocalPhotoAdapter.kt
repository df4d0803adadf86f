/*
 * RecyclerView adapter for a grid of device photos to pick from. setItems replaces the list, and
 * tapping a row toggles its selection before calling onItemClickListener. Selection and locks are
 * held as sets of list positions. Every change calls notifyDataSetChanged, so onBindViewHolder
 * redraws the cover, check mark and lock icon from those sets. getSelectedItems maps the selected
 * positions back to items.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.support.Logger.logDebug

class LocalPhotoAdapter : RecyclerView.Adapter<LocalPhotoViewHolder>() {

    var onItemClickListener: ((View, LocalPhotoData) -> Unit)? = null

    val items = arrayListOf<LocalPhotoData>()
    /**
     * Positions of the selected rows; the keys are list indexes, not photo ids.
     */
    val selectedIds = hashSetOf<Int>()
    /**
     * Positions that can no longer be toggled; lockItem adds them and nothing here removes them.
     */
    private val lockedIds = hashSetOf<Int>()

    fun setItems(list: List<LocalPhotoData>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LocalPhotoViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_photo_import, viewGroup, false)
        return LocalPhotoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LocalPhotoViewHolder, i: Int) {
        val item = items[i]
        ImageLoader.loadImage(holder.imageView, item.path)
        holder.itemView.setOnClickListener {
            toggleItem(i)
            onItemClickListener?.invoke(it, item)
        }
        // A locked position wins over a selected one: a position in both sets shows the lock icon
        // and hides the check mark.
        if (lockedIds.contains(i)) {
            holder.blackCover.visibility = View.VISIBLE
            holder.lockIcon.visibility = View.VISIBLE
            holder.checkMark.visibility = View.INVISIBLE
        } else if (selectedIds.contains(i)) {
            holder.blackCover.visibility = View.VISIBLE
            holder.checkMark.visibility = View.VISIBLE
            holder.lockIcon.visibility = View.GONE
        } else {
            holder.blackCover.visibility = View.INVISIBLE
            holder.checkMark.visibility = View.INVISIBLE
            holder.lockIcon.visibility = View.GONE
        }
    }

    private fun toggleItem(index: Int) {
        // A tap on a locked position changes nothing and triggers no redraw.
        if (lockedIds.contains(index)) {
            logDebug("$index is already locked")
        } else {
            if (selectedIds.contains(index)) {
                selectedIds.remove(index)
            } else {
                selectedIds.add(index)
            }
            notifyDataSetChanged()
        }
    }

    fun lockItem(index: Int) {
        lockedIds.add(index)
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<LocalPhotoData> {
        val result = arrayListOf<LocalPhotoData>()
        // Walks the items in order, so the result keeps list order; for example, selected
        // positions {2, 0} give item 0 and then item 2.
        items.forEachIndexed { index, item ->
            if (selectedIds.contains(index)) {
                result.add(item)
            }
        }
        return result
    }
}
