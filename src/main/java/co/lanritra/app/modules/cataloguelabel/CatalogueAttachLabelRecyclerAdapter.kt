/*
 * Shows a checklist of catalogue labels, where tapping a row flips that label's checked state.
 * Each flip is written into the adapter's list and the whole list is passed to changeListener.
 * setData stores the caller's list itself rather than a copy, so these writes change the caller's
 * models directly.
 */
package co.lanritra.app.modules.cataloguelabel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import co.lanritra.app.R
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel

class CatalogueAttachLabelRecyclerAdapter(val changeListener: (catalogueLabelList: ArrayList<CatalogueLabelModel>) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var catalogueLabelList = ArrayList<CatalogueLabelModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_catalogue_attach_label, parent, false)
        return CatalogueLabelViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CatalogueLabelViewHolder).bind(position)
    }

    override fun getItemCount(): Int {
        return catalogueLabelList.size
    }

    fun setData(labelList: ArrayList<CatalogueLabelModel>) {
        catalogueLabelList = labelList
        notifyDataSetChanged()
    }

    private inner class CatalogueLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textLabel: AppCompatTextView = itemView.findViewById(R.id.text_label)
        var checkbox: CheckBox = itemView.findViewById(R.id.cb_selected)
        var container: ConstraintLayout = itemView.findViewById(R.id.catalogue_list_container)

        fun bind(position: Int) {
            val model = catalogueLabelList[position]
            textLabel.text = model.title

            // Detaches the listener left by an earlier binding of this recycled row first, so
            // restoring the checked state here does not fire a change for the wrong label.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = model.isChecked

            container.setOnClickListener {
                checkbox.isChecked = !checkbox.isChecked
            }

            // position is captured at bind time; notifyItemChanged rebinds the row, which installs
            // a fresh listener for the current position.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                catalogueLabelList[position].isChecked = isChecked
                changeListener(catalogueLabelList)
                notifyItemChanged(position)
            }

            // The checkbox ignores taps itself, so the container's click handler is the only way a
            // user toggles it.
            checkbox.isClickable = false
        }


    }
}
