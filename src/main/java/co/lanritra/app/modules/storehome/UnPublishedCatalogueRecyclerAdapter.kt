/*
 * Shows a list of unpublished catalogues with a checkbox per row, mixed with load-more rows that
 * request the next page when bound. Each item's viewType picks the row kind: a CATALOGUE value
 * builds a catalogue row and any other value builds a load-more row, and onBindViewHolder then
 * dispatches on the holder's class. setData replaces the whole list, while updateData swaps in
 * items that match by id. Ticking a row writes isSelected back into the list and reports both the
 * list and the item to changeListener.
 */
package co.lanritra.app.modules.storehome

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.ImageLoader
import co.lanritra.app.R
import co.lanritra.app.models.user_store.PublishedCatalogues
import co.lanritra.app.models.user_store.ViewType

class UnPublishedCatalogueRecyclerAdapter(
    val loadMoreListener: ILoadMoreListener,
    val changeListener: (list: ArrayList<PublishedCatalogues>, item: PublishedCatalogues) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * After setData this is the caller's own list object, so selection changes made by the row
     * handler also show in the caller's list.
     */
    private var dataList = arrayListOf<PublishedCatalogues>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.CATALOGUE.value) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_store_catalogue_unpublished, parent, false)
            CatalogueViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_store_load_more, parent, false)
            CatalogueLoadMoreViewHolder(view)
        }
    }

    /**
     * Must agree with onCreateViewHolder, because the value returned here is the viewType that
     * method receives.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].viewType.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CatalogueLoadMoreViewHolder) {
            holder.bind(position)
        } else {
            (holder as CatalogueViewHolder).bind(position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: ArrayList<PublishedCatalogues>) {
        // The list is stored by reference rather than copied, and every row is redrawn.
        this.dataList = list
        notifyDataSetChanged()
    }

    /**
     * Only ids already present are replaced, and only their rows are redrawn; unknown ids are
     * ignored and no rows are added.
     */
    fun updateData(catalogueList: ArrayList<PublishedCatalogues>) {
        for (catalogue in catalogueList) {
            val item = dataList.firstOrNull { it.id == catalogue.id }
            item?.let {
                val index = dataList.indexOf(item)
                dataList[index] = catalogue
                this.notifyItemChanged(index)
            }
        }
    }

    inner class CatalogueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.text_title)
        private val subTitle: TextView = itemView.findViewById(R.id.text_subtitle)
        private val divider: View = itemView.findViewById(R.id.divider)
        private val checkBox: CheckBox = itemView.findViewById(R.id.cb_selected)
        private val image: ImageView = itemView.findViewById(R.id.image_logo)
        private val imageParent: CardView = itemView.findViewById(R.id.image_parent)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

        fun bind(position: Int) {

            // Only the final row hides its divider. For example, with 5 items, position 4 has none
            // and positions 0 to 3 show one.
            if (position == dataList.size - 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
            val item = dataList[position]
            title.text = item.title
            subTitle.text = subTitle.context.resources.getQuantityString(R.plurals.product_count, item.productsCount, item.productsCount)

            // Detach the old listener so restoring the checked state does not fire it
            checkBox.setOnCheckedChangeListener(null)

            checkBox.isChecked = item.isSelected
            // Tapping anywhere on the row flips the checkbox, which fires the listener set below.
            itemView.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }
            // Uses the position captured at bind time, and notifyItemChanged rebinds the row so it
            // reflects the new state.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                dataList[position].isSelected = isChecked
                changeListener(dataList, dataList[position])
                notifyItemChanged(position)
            }
            val images = item.productImages
            // Rows with no images hide the image card. Otherwise the first image is passed to
            // ImageLoader together with the listed folder names.
            if (images.isNullOrEmpty()) {
                imageParent.visibility = View.GONE
            } else {
                imageParent.visibility = View.VISIBLE
                ImageLoader.getInstance().loadImageWithFallback(
                    image, images.elementAt(0), arrayOf(
                        "products_200",
                        "products_400",
                        "products_800",
                        "products"
                    ), null
                )
            }

            // While the item is in progress, a spinner takes the checkbox's place.
            if (item.progress) {
                checkBox.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }

            // The checkbox cannot take taps directly, so the row click above is the only way to
            // toggle it.
            checkBox.isClickable = false
        }
    }

    inner class CatalogueLoadMoreViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * onLoadMore fires each time this row is bound, so it repeats whenever the row is rebound
         * or scrolls back into view.
         */
        fun bind(position: Int) {
            loadMoreListener.onLoadMore()
        }
    }

}
