/*
 * Binds a list of CatalogueLabelModel to chip rows and reports taps upward without changing the
 * selection itself. The click listener receives the current position and the adapter's live list.
 * The caller then marks models selected and hands a list back through setData. fromProduct decides
 * whether the last chip can be the action chip, which is drawn unselected even when its model is
 * marked selected.
 */
package co.lanritra.app.modules.cataloguelabel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.R
import co.lanritra.app.databinding.RowCatalogueLabelBinding
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel

/**
 * The horizontal row of label chips used to filter catalogues: "All", the company's labels and,
 * outside the product pages, "Create new label". A selected chip is highlighted. A tap reports the
 * position and the list shown; the caller works out the new selection and sets it back.
 */
class CatalogueLabelRecyclerAdapter(
    private val fromProduct: Boolean,
    private val clickListener: (position: Int, catalogueLabelList: ArrayList<CatalogueLabelModel>) -> Unit
) : RecyclerView.Adapter<CatalogueLabelRecyclerAdapter.LabelViewHolder>() {

    /**
     * setData keeps the list object it is given rather than a copy, so changes the caller makes to
     * that list show after the next notify.
     */
    var catalogueLabelList = ArrayList<CatalogueLabelModel>()
        private set

    fun setData(labelList: ArrayList<CatalogueLabelModel>) {
        catalogueLabelList = labelList
        // Rebinds every row, which is what applies the selected and unselected looks again after
        // the caller changes the selection.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LabelViewHolder(RowCatalogueLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = catalogueLabelList.size

    inner class LabelViewHolder(private val binding: RowCatalogueLabelBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val model = catalogueLabelList[position]
            binding.textLabel.text = model.title
            // The trailing "Create new label" chip of the home row is an action, never a selection.
            val isAction = !fromProduct && position == catalogueLabelList.size - 1 && model.id == "2"
            val selected = model.isSelected && !isAction
            binding.textLabel.setBackgroundResource(
                if (selected) R.drawable.filter_option_selected_bg else R.drawable.filter_option_unselected_bg)
            binding.textLabel.setTextColor(ContextCompat.getColor(binding.root.context,
                if (selected) R.color.white else R.color.grey20))
            binding.root.setOnClickListener {
                // Read at click time rather than captured in bind, because the row may have moved
                // since it was bound. NO_POSITION, as during a removal, drops the tap.
                val adapterPosition = bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    clickListener(adapterPosition, catalogueLabelList)
                }
            }
        }
    }
}
