/*
 * Shows catalogue labels in a list the user can reorder by drag and edit in place. Touching a
 * row's handle asks dragStartListener to start a drag. Each move swaps entries in
 * catalogueLabelList and logs a reorder event, and the drop refreshes the list and reports the
 * final order to changeListener. Every row switches between a display mode and an edit mode
 * through the model's isEditMode. Rename and delete are handed to onLabelEdit with the list and
 * the row position, so the adapter leaves those list changes to it.
 */
package co.lanritra.app.modules.cataloguelabel

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView

import co.lanritra.app.OnStartDragListener
import co.lanritra.app.ProductReorderCallback
import co.lanritra.app.R
import co.lanritra.app.analytics.events.cataloguelabels.CatalogueLabelEvent
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel

import java.util.Collections

class CatalogueEditLabelListAdapter(var dragStartListener: OnStartDragListener, var onLabelEdit: OnLabelEdit, val changeListener: (catalogueLabelList: ArrayList<CatalogueLabelModel>) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ProductReorderCallback.ItemTouchHelperAdapter {

    /**
     * Shared by all rows and by the move callbacks. setData replaces it with the caller's list
     * without copying, so swaps here reorder the caller's list too.
     */
    var catalogueLabelList = ArrayList<CatalogueLabelModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_edit_catalogue_label_list, parent, false)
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

    /**
     * Swaps the two entries. For example, moving 0 to 1 in [A, B, C] gives [B, A, C], and the log
     * then reads A's title at toPosition, which is the dragged label.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(catalogueLabelList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        CatalogueLabelEvent.catalogueLabelReorder(
            "CatalogueEditLabelListAdapter",
            catalogueLabelList[toPosition].title,
            fromPosition,
            toPosition
        )
        return true
    }

    override fun onItemDismiss(position: Int) {
    }

    /**
     * Rebinding every row refreshes the positions captured in each row's click listeners, which
     * still hold pre-drag positions after only notifyItemMoved. The listener then receives the
     * final order.
     */
    override fun onDrop(fromPosition: Int, toPosition: Int) {
        notifyDataSetChanged()
        changeListener(catalogueLabelList)
    }

    private inner class CatalogueLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textLabel: AppCompatTextView = itemView.findViewById(R.id.text_label)
        /**
         * Drag handle; its touch listener starts the drag.
         */
        var appCompatImageView: AppCompatImageView = itemView.findViewById(R.id.appCompatImageView)
        var editLabel: EditText = itemView.findViewById(R.id.edit_label)
        var imageDoneEdit: ImageView = itemView.findViewById(R.id.image_done)
        var imageCancelEdit: ImageView = itemView.findViewById(R.id.image_cancel)
        var imageStartEdit: ImageView = itemView.findViewById(R.id.image_edit)
        var imageDeleteEdit: ImageView = itemView.findViewById(R.id.image_delete)

        fun bind(position: Int) {

            val model = catalogueLabelList[position]
            textLabel.text = model.title
            editLabel.setText(model.title)

            // Returns false, so the touch is not consumed and the handle's normal touch handling
            // still runs after the drag is requested.
            appCompatImageView.setOnTouchListener { _, event ->
                if (
                        MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(this@CatalogueLabelViewHolder)
                }
                return@setOnTouchListener false
            }

            // Visibility is set from the model on every bind, because recycled views may still
            // show the other mode.
            if (model.isEditMode) {
                editLabel.visibility = View.VISIBLE
                imageDoneEdit.visibility = View.VISIBLE
                imageCancelEdit.visibility = View.VISIBLE
                textLabel.visibility = View.GONE
                imageStartEdit.visibility = View.GONE
                imageDeleteEdit.visibility = View.GONE
            } else {
                editLabel.visibility = View.GONE
                imageDoneEdit.visibility = View.GONE
                imageCancelEdit.visibility = View.GONE
                textLabel.visibility = View.VISIBLE
                imageStartEdit.visibility = View.VISIBLE
                imageDeleteEdit.visibility = View.VISIBLE
            }

            // Switches views directly, without a rebind. Setting isEditMode keeps the row in edit
            // mode if it is later rebound.
            imageStartEdit.setOnClickListener {
                model.isEditMode = true
                editLabel.visibility = View.VISIBLE
                imageDoneEdit.visibility = View.VISIBLE
                imageCancelEdit.visibility = View.VISIBLE
                textLabel.visibility = View.GONE
                imageStartEdit.visibility = View.GONE
                imageDeleteEdit.visibility = View.GONE
            }

            imageDeleteEdit.setOnClickListener {
                onLabelEdit.labelDelete(catalogueLabelList, position)
            }

            // Has three outcomes. Empty text reports a message and stays in edit mode. Text equal
            // to the displayed title only leaves edit mode locally. Any other text is passed to
            // onLabelEdit as the new name, and this adapter does not clear isEditMode in that
            // case.
            imageDoneEdit.setOnClickListener {
                if (editLabel.text.toString().isEmpty()) {
                    onLabelEdit.labelNotChanged("Kindly add label name")
                } else {
                    // textLabel holds model.title from this bind, so this tests whether the name
                    // actually changed.
                    if (editLabel.text.toString() == textLabel.text.toString()) {
                        model.isEditMode = false
                        notifyItemChanged(position)
                    } else {
                        onLabelEdit.labelEdited(catalogueLabelList, position, editLabel.text.toString())
                        CatalogueLabelUtils.closeKeyboard(it)
                    }
                }
            }

            // Leaves the typed text in editLabel; the next bind resets it from model.title.
            imageCancelEdit.setOnClickListener {
                CatalogueLabelUtils.closeKeyboard(it)
                model.isEditMode = false
                editLabel.visibility = View.GONE
                imageDoneEdit.visibility = View.GONE
                imageCancelEdit.visibility = View.GONE
                textLabel.visibility = View.VISIBLE
                imageStartEdit.visibility = View.VISIBLE
                imageDeleteEdit.visibility = View.VISIBLE
            }
        }
    }
}
