/*
 * RecyclerView adapter for vault photos with a selection mode. setItems replaces the list and
 * ignores null. toggleSelection, selectAll and clearSelection change the set of selected ids, and
 * exitSelectionMode clears that set and leaves the mode. Every change calls notifyDataSetChanged,
 * and onBindViewHolder draws the cover and check mark only for selected ids while the mode is on.
 * Taps and long presses are reported through the two listener properties.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.modules.photo.ImageLoader
import norvozo.calculator.photo.vault.support.gone
import norvozo.calculator.photo.vault.support.show
import norvozo.calculator.photo.vault.support.Logger.logDebug

class PhotoAdapter : RecyclerView.Adapter<PhotoViewHolder>() {

    var onItemClickListener: ((View, Photo, Int) -> Unit)? = null
    var onItemLongClickListener: ((View, Photo, Int) -> Unit)? = null

    val items = arrayListOf<Photo>()
    /**
     * Holds Photo.id values, not positions, so a selection follows the photo rather than its row.
     */
    private val selectedIds = hashSetOf<Int>()
    private var selectionMode = false

    fun setItems(list: List<Photo>?) {
        if (list != null) {
            this.items.clear()
            this.items.addAll(list)
            notifyDataSetChanged()
            logDebug("size: ${items.size}")
        }
    }

    fun enterSelectionMode() {
        selectionMode = true
        notifyDataSetChanged()
    }

    fun exitSelectionMode() {
        selectionMode = false
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        // Looks up the id at this position; a position outside items throws an
        // IndexOutOfBoundsException.
        val id = items[position].id
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else {
            selectedIds.add(id)
        }
        notifyDataSetChanged()
    }

    fun selectAll() {
        selectedIds.clear()
        selectedIds.addAll(items.map { it.id })
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun isAllSelected(): Boolean {
        // Compares counts only, and the nonzero check makes an empty list report false. For
        // example, 0 items with 0 selected gives false, while 5 items with 5 selected gives true.
        return selectedIds.size == items.size && selectedIds.size != 0
    }

    fun getTotal(): Int {
        return items.size
    }

    fun getSelectedCount(): Int {
        return selectedIds.size
    }

    fun getSelectedItems(): List<Photo> {
        return items.filter { selectedIds.contains(it.id) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PhotoViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_photo, viewGroup, false)
        return PhotoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, i: Int) {
        val photo = items[i]
        holder.image.setOnClickListener {
            onItemClickListener?.invoke(holder.itemView, photo, i)
        }
        holder.image.setOnLongClickListener {
            // Returning true consumes the long press. The handler returns false when selection
            // mode is already on or no listener is set, leaving the event unconsumed.
            if (!selectionMode && onItemLongClickListener != null) {
                onItemLongClickListener?.invoke(holder.itemView, photo, i)
                true
            } else {
                false
            }
        }
    // load image
        ImageLoader.loadImage(holder.image, photo.destPhotoPath)

        // Manipulate view
        if (selectionMode && selectedIds.contains(photo.id)) {
            holder.blackCover.show()
            holder.imageCheck.show()
        } else {
            holder.blackCover.gone()
            holder.imageCheck.gone()
        }
    }
}
