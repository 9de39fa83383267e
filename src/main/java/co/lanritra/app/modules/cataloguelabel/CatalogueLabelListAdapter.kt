/*
 * Shows catalogue labels in a RecyclerView, one row per model, and reports taps to an optional
 * listener by position. setData replaces the backing list and redraws every row. Each holder reads
 * its title from that list at bind time, using the adapter position it is given.
 */
package co.lanritra.app.modules.cataloguelabel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.R
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel

class CatalogueLabelListAdapter(var labelSelectedFromList: OnLabelSelectedFromList?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows read this list when they bind, so any change to it has to be followed by a notify call.
     */
    var catalogueLabelList = ArrayList<CatalogueLabelModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CatalogueLabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_catalogue_label_list, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as CatalogueLabelViewHolder
        vh.bind(position)
    }

    override fun getItemCount(): Int {
        return catalogueLabelList.size
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits the caller makes show up
     * at the next bind; notifyDataSetChanged rebinds all rows.
     */
    fun setData(labelList: ArrayList<CatalogueLabelModel>) {
        catalogueLabelList = labelList
        notifyDataSetChanged()
    }


    private inner class CatalogueLabelViewHolder: RecyclerView.ViewHolder {

        var textLabel: AppCompatTextView
        var container: ConstraintLayout

        constructor(itemView: View) : super(itemView) {
            textLabel = itemView.findViewById(R.id.text_label)
            container = itemView.findViewById(R.id.catalogue_list_container)
        }

        fun bind(position: Int) {
            val catalogueLabelModel = catalogueLabelList.get(index = position)
            textLabel.setText(catalogueLabelModel.title)
            // The listener receives the position captured at bind time; with a null listener the
            // tap does nothing.
            container.setOnClickListener { labelSelectedFromList?.labelSelected(position = position) }
        }
    }
}
