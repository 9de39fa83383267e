/*
 * Shows one of five label dialogs, chosen by a mode string that onCreate reads from the fragment
 * arguments: delete confirmation, edit and reorder, attach labels to the selected catalogues, view
 * all labels, and create a label. Each mode inflates its own layout into an AlertDialog and wires
 * up its buttons and list adapter. The adapters call back into this fragment through the drag,
 * selection and edit interfaces it implements. Every dialog reads and writes one view model scoped
 * to the activity, so a dialog opened from another shares the same label list, pending selection
 * and events. Create, edit, apply and select taps first check the catalogue labels feature and
 * show an upgrade dialog instead when it is not allowed.
 */
package co.lanritra.app.modules.cataloguelabel

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.OnStartDragListener
import co.lanritra.app.ProductReorderCallback
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.analytics.events.cataloguelabels.CatalogueLabelEvent
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.common.OnOneOffClickListener
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel
import co.lanritra.app.models.premium.feature.PremiumFeatureName
import co.lanritra.app.modules.premium.DialogUpgradeToPremium
import co.lanritra.app.modules.productedit.variant.PopupText
import co.lanritra.app.repository.featuresacess.CurrentPlanModel

/**
 * The three interfaces let the list adapters report drags, label taps, renames and deletes back to
 * this fragment. The fragment turns them into view model calls, further dialogs or a call to the
 * outer listener.
 */
class CatalogueLabelDialogFragment: DialogFragment(), OnStartDragListener, 
    OnLabelSelectedFromList, OnLabelEdit {
    /**
     * Only the adapter for the current mode is initialised. The others stay unset for the life of
     * this instance, so code that touches them must run only in that mode.
     */
    private lateinit var recyclerAdapter : CatalogueLabelListAdapter
    private lateinit var recyclerEditLabelAdapter : CatalogueEditLabelListAdapter
    private lateinit var addCatalogueToLabelAdapter: CatalogueAttachLabelRecyclerAdapter
    private lateinit var catalogueLabelViewModel: CatalogueLabelViewModel
    /**
     * Built in edit mode and used by onStartDrag to begin a drag for the view holder that an
     * adapter passes in.
     */
    private var mItemTouchHelper: ItemTouchHelper? = null
    private var mProductReorderCallback: ProductReorderCallback? = null
    /**
     * Receives the position of a label tapped in the view-all list. It is set through setListener
     * rather than the arguments, so it is null whenever an instance is built without newInstance.
     */
    private var onLabelSelectedFromList: OnLabelSelectedFromList? = null
    /**
     * Passed to the view model when a label is created; the create dialog opened from the attach
     * dialog sets it to true.
     */
    private var shouldBeSelected = false

    /**
     * -1 means there is no label to delete. The confirm button deletes only when this value lies
     * within catalogueLabelListToDelete.
     */
    private var positionToDelete: Int = -1

    /**
     * A null or unknown mode matches no branch in onCreateDialog and falls through to the plain
     * dialog from super.onCreateDialog.
     */
    var mode: String? = null

    private var catalogueLabelListToDelete: ArrayList<CatalogueLabelModel> =
        ArrayList<CatalogueLabelModel>()

    /**
     * Stays empty until the edit adapter reports a new order. onDismiss sends it to the view model
     * only if it is non-empty.
     */
    private var reorderedList = ArrayList<CatalogueLabelModel>()
    
    companion object {
        // Arguments key under which every factory stores the mode string. The other string
        // constants are the mode values and the key for the label id.
        const val MODE_CREATE_DIALOG = "modeCreateDialog"
        const val createDialog = "createDialog"
        const val viewAllLabelList = "viewAllLabelList"
        const val editLabelDialog = "editLabelDialog"
        const val addCatalogueToLabel = "addCatalogueToLabel"
        const val deleteLabelConfirmation = "deleteLabelConfirmation"
        const val position = "position"
        const val labelIdToDelete = "labelIdToDelete"

        // Builds every mode except the delete confirmation. The listener and shouldBeSelected go
        // into fields, not the bundle, so only the mode is kept in the arguments.
        @JvmStatic
        fun newInstance(mode: String, onLabelSelectedFromList: OnLabelSelectedFromList?,
                        shouldBeSelected: Boolean = false) : CatalogueLabelDialogFragment{
            val fragment = CatalogueLabelDialogFragment()
            fragment.arguments = bundleOf(
                MODE_CREATE_DIALOG to mode
            )
            fragment.setListener(onLabelSelectedFromList)
            fragment.setShouldBeSelected(shouldBeSelected)
            return fragment
        }

        // Used for the delete confirmation. It carries the list and the index of the label to
        // remove. The label's id also goes into the arguments bundle, and the list is kept in a field.
        @JvmStatic
        fun newInstance(mode: String, position: Int,
                        catalogueLabelList: ArrayList<CatalogueLabelModel>
        ) : CatalogueLabelDialogFragment{
            val fragment = CatalogueLabelDialogFragment()
            // getOrNull stores a null id when position is outside the list, instead of throwing.
            fragment.arguments = bundleOf(
                MODE_CREATE_DIALOG to mode,
                labelIdToDelete to catalogueLabelList.getOrNull(position)?.id
            )
            fragment.setDeleteData(position, catalogueLabelList)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is the activity's, which holds the labels and the selected catalogues
        // and is shared by each dialog instance.
        catalogueLabelViewModel = ViewModelProvider(requireActivity(),ViewModelFactory())
            .get(CatalogueLabelViewModel::class.java)
        // Read here, before onCreateDialog, because every branch there switches on it.
        mode = arguments?.getString(MODE_CREATE_DIALOG)
        // Refills the delete fields when they are empty, as in an instance created without the
        // second factory. The list is copied from the view model and the index is found by the
        // saved id.
        if (mode == deleteLabelConfirmation && catalogueLabelListToDelete.isEmpty()) {
            val labels = ArrayList(catalogueLabelViewModel.getRawCatalogueLabelList())
            // indexOfFirst returns -1 when no label has that id; the confirm button then only
            // dismisses.
            setDeleteData(labels.indexOfFirst { it.id == arguments?.getString(labelIdToDelete) }, labels)
        }
        // Set in onCreate because a DialogFragment style must be applied before its dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // DialogFragment builds the dialog in onCreateDialog before onCreateView runs, so the
        // dialog and its window exist here. The transparent drawable removes the default window
        // background behind the inflated layout.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Sending the order on dismiss means a reorder reaches the view model once, whatever button or
     * gesture closes the edit dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (mode == editLabelDialog && reorderedList.isNotEmpty())
            catalogueLabelViewModel.onCatalogueListReordered(reorderedList)

        super.onDismiss(dialog)
    }

    /**
     * Each branch uses the activity as context and throws if the fragment is not attached. Every
     * branch returns, so only an unmatched mode reaches the fallback at the end.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (mode == deleteLabelConfirmation) {
            return activity?.let {
                val builder = AlertDialog.Builder(it)
                val inflater = requireActivity().layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_label_delete_confirmation, null)

                val btnCancel = dialogView.findViewById<Button>(R.id.btn_cancel)
                val btnConfirm = dialogView.findViewById<Button>(R.id.btn_confirm)

                // Cancel closes the confirmation without touching the list.
                btnCancel.setOnClickListener {
                    if (getActivity() != null) {
                        dismiss()
                    }
                }
                btnConfirm.setOnClickListener {
                    // Covers both a -1 index from a failed id lookup and any index past the end of
                    // the list; in either case the dialog just closes.
                    if (positionToDelete !in catalogueLabelListToDelete.indices) {
                        dismiss()
                    } else if (getActivity() != null){
                        // The delete request goes first. The event then reads the title and id at
                        // the same index of the same list.
                        catalogueLabelViewModel.callDeleteLabel(
                            catalogueLabelListToDelete, positionToDelete)
                        CatalogueLabelEvent.catalogueLabelDelete(
                            requireActivity().javaClass.simpleName,
                            catalogueLabelListToDelete[positionToDelete].title,
                            catalogueLabelListToDelete[positionToDelete].id)
                        dismiss()
                    }
                }
                builder.setView(dialogView)
                builder.create()
            } ?: throw IllegalStateException("Activity cannot be null")
        }
        else if (mode == editLabelDialog) {
            return activity?.let {
                val builder = AlertDialog.Builder(it)
                val inflater = requireActivity().layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_edit_catalogue_label, null)

                val recyclerLabelList =
                    dialogView.findViewById<RecyclerView>(R.id.recycler_label_list)
                val textCreateLabel = dialogView.findViewById<TextView>(R.id.text_create_label)

                // Setup clears edit mode on every label, so the dialog always opens with all rows
                // out of edit mode.
                setupRecyclerEditLabel(recyclerLabelList)

                // Posted so it runs after the dialog window has been set up. AlertDialog marks a
                // window whose custom view has no editable field as not taking input. Clearing
                // those flags and forcing the keyboard visible lets editable views inside the list
                // rows bring up the keyboard.
                recyclerLabelList.post {
                    dialog!!.window!!.clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                    dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }

                // Create from the edit dialog opens the create dialog and then dismisses the edit
                // dialog, so the two are never shown together.
                textCreateLabel.setOnClickListener {
                    if (getActivity() != null) {
                        val isFeatureAllowed =
                            Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)
                        if (!isFeatureAllowed) {
                            // The upgrade dialog is shown through the activity's framework
                            // fragmentManager, while label dialogs use supportFragmentManager.
                            DialogUpgradeToPremium.newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                                .show(this.activity?.fragmentManager!!, "")
                        } else {
                            newInstance(createDialog, null)
                                .show(
                                    this.activity?.supportFragmentManager!!,
                                    createDialog
                                )
                            dismiss()
                        }
                    }
                }

                builder.setView(dialogView)
                builder.create()
            } ?: throw IllegalStateException("Activity cannot be null")
        }

        else  if (mode == addCatalogueToLabel) {
            return activity?.let {
                val builder = AlertDialog.Builder(it)
                val inflater = requireActivity().layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_add_catalogue_label, null)

                val recyclerLabelList =
                    dialogView.findViewById<RecyclerView>(R.id.recycler_label_list)
                val textCreateLabel = dialogView.findViewById<TextView>(R.id.text_create_label)
                val textSubHeader = dialogView.findViewById<TextView>(R.id.text_sub_header)
                val labelsHeader = dialogView.findViewById<TextView>(R.id.labels_header)
                val labelsSubHeader = dialogView.findViewById<TextView>(R.id.labels_sub_header)
                val textLabelDescription = dialogView.findViewById<TextView>(R.id.text_label_description)
                val buttonApply = dialogView.findViewById<Button>(R.id.btn_apply)
                val buttonCancel = dialogView.findViewById<Button>(R.id.btn_cancel)

                // The plural form is picked by how many catalogues are selected: one name chooses
                // the singular form and three the plural. The same count is also passed as the
                // format argument.
                val catalogueNames = catalogueLabelViewModel.getSelectedCatalogueNameList()
                textSubHeader.text = textSubHeader.context.resources.getQuantityString(
                    R.plurals.choose_labels_to_apply_on_catalogues,
                    catalogueNames.size, catalogueNames.size
                )

                setupRecyclerAddCatalogueToLabel(recyclerLabelList, labelsHeader,labelsSubHeader,
                    textSubHeader, buttonApply, buttonCancel, textLabelDescription)

                // Unlike the edit and view-all dialogs, this one stays open under the create
                // dialog with its catalogueLabelsForList observer still registered, and it passes
                // shouldBeSelected as true. The create event is logged before the premium check,
                // so it is sent even when the upgrade dialog appears instead.
                textCreateLabel.setOnClickListener {
                    if (getActivity() != null) {
                        CatalogueLabelEvent.catalogueLabelCreated(
                            requireActivity().javaClass.simpleName)
                        val isFeatureAllowed =
                            Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)
                        if (!isFeatureAllowed) {
                            DialogUpgradeToPremium.newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                                .show(this.activity?.fragmentManager!!, "")
                        } else {
                            newInstance(createDialog, null, true).show(
                                    this.activity?.supportFragmentManager!!,
                                    createDialog
                                )
                        }
                    }
                }

                // Shows a popup with the help text anchored to the description view, and logs an
                // event first.
                textLabelDescription.setOnClickListener(object : OnOneOffClickListener() {
                    override fun onSingleClick(v: View) {
                        CatalogueLabelEvent.whatIsCatalogueLabels(activity!!.javaClass.simpleName)
                        PopupText.getInstance().show(activity, textLabelDescription,
                            String.format(activity!!.getString(R.string.labels_help_you_organize_your_catalogues_better_and_are_only_visible_to_you)),
                        "MODE_LABEL")
                    }
                })

                // Apply sends the pending tempList that the adapter and addDataToRecyclerView keep
                // in the view model, not the adapter's own data.
                buttonApply.setOnClickListener {
                    val isFeatureAllowed =
                        Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)
                    if (!isFeatureAllowed) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                            .show(this.activity?.fragmentManager!!, "")
                    } else {
                        val temporaryList = catalogueLabelViewModel.tempList
                        catalogueLabelViewModel.attachCatalogueToLabel(temporaryList)
                        dismiss()
                    }
                }

                buttonCancel.setOnClickListener {
                    dismiss()
                }

                builder.setView(dialogView)
                val dialog = builder.create()
                // A tap outside does not close this dialog, so it closes only through its buttons
                // or back.
                dialog.setCanceledOnTouchOutside(false)
                dialog
            } ?: throw IllegalStateException("Activity cannot be null")
        }

        else if (mode == viewAllLabelList ) {
            return activity?.let {
                val builder = AlertDialog.Builder(it)
                val inflater = requireActivity().layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_show_catalogue_label, null)

                val recyclerLabelList =
                    dialogView.findViewById<RecyclerView>(R.id.recycler_label_list)
                val textCreateLabel = dialogView.findViewById<TextView>(R.id.text_create_label)
                val textEditLabel = dialogView.findViewById<TextView>(R.id.text_edit)
                val textNoCatalogue = dialogView.findViewById<TextView>(R.id.text_no_catalogues)
                val viewNoCatalogue = dialogView.findViewById<View>(R.id.view_no_catalogue)

                // Sets list visibility for the empty and non-empty cases before the buttons are
                // wired.
                setupRecyclerViewCatalogueList(recyclerLabelList, textEditLabel, textNoCatalogue,
                    viewNoCatalogue)

                // As in the attach dialog, the create event is logged before the premium check.
                // Here the list closes once the create dialog is shown.
                textCreateLabel.setOnClickListener {
                    if (getActivity() != null) {
                        CatalogueLabelEvent.catalogueLabelCreated(
                            requireActivity().javaClass.simpleName)
                        val isFeatureAllowed =
                            Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)
                        if (!isFeatureAllowed) {
                            DialogUpgradeToPremium.newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                                .show(this.activity?.fragmentManager!!, "")
                        } else {
                            newInstance(createDialog, null)
                                .show(
                                    this.activity?.supportFragmentManager!!,
                                    createDialog
                                )
                            dismiss()
                        }
                    }
                }

                // Edit opens the edit dialog in place of this one; both create and edit dismiss
                // the list after opening the next dialog.
                textEditLabel.setOnClickListener {
                    if (getActivity() != null) {
                        val isFeatureAllowed =
                            Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)
                        if (!isFeatureAllowed) {
                            DialogUpgradeToPremium.newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                                .show(this.activity?.fragmentManager!!, "")
                        } else {
                            newInstance(editLabelDialog, null)
                                .show(
                                    this.activity?.supportFragmentManager!!,
                                    editLabelDialog
                                )
                            dismiss()
                        }
                    }
                }

                builder.setView(dialogView)
                builder.create()
            } ?: throw IllegalStateException("Activity cannot be null")
        }

        else if (mode == createDialog) {
            return activity?.let {
                val builder = AlertDialog.Builder(it)
                val inflater = requireActivity().layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_create_catalogue_label, null)

                val editLabelName = dialogView.findViewById<EditText>(R.id.edit_label_name)
                val buttonCreateLabel = dialogView.findViewById<Button>(R.id.btn_create_label)
                val textErrorText = dialogView.findViewById<TextView>(R.id.error_text)

                // Focus here, plus SOFT_INPUT_STATE_VISIBLE below, opens the keyboard on the name
                // field when the dialog appears.
                editLabelName.requestFocus()
                textErrorText.visibility = View.GONE
                editLabelName.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // hide a previous error once the name is changed
                        textErrorText.visibility = View.GONE
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })

                // An empty name does nothing: no error is shown and the dialog stays open. A
                // non-empty name, even one made only of spaces, is sent exactly as typed.
                buttonCreateLabel.setOnClickListener {
                    val isFeatureAllowed =
                        Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)
                    if (!isFeatureAllowed) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                            .show(this.activity?.fragmentManager!!, "")
                    } else {
                        if (editLabelName.text.isNotEmpty()) {
                            CatalogueLabelEvent.catalogueLabelCreated(
                                requireActivity().javaClass.simpleName,editLabelName.text.toString())
                            catalogueLabelViewModel.createNewCatalogueLabel(
                                editLabelName.text.toString(),
                                shouldBeSelected
                            )
                            CatalogueLabelUtils.closeKeyboard(editLabelName)
                            // The dialog stays open until the view model answers on closeDialog. A
                            // new observer is added on each tap that reaches this line.
                            observeDialogCloseEvent(textErrorText)
                        }
                    }
                }

                builder.setView(dialogView)
                val dialog = builder.create()
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                return dialog
            } ?: throw IllegalStateException("Activity cannot be null")
        }
        // Reached only when mode matched none of the branches above.
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * A null or blank result closes the dialog. Any other string is shown as the error text, which
     * the text watcher hides again on the next edit. The fragment itself is the lifecycle owner.
     */
    private fun observeDialogCloseEvent(textError: TextView) {
        catalogueLabelViewModel.closeDialog.observe(this, EventObserver { result ->
            if(result.isNullOrBlank()) dismiss()
            else {
                textError.visibility = View.VISIBLE
                textError.text = result
            }
        })
    }

    /**
     * Clearing isEditMode on every label in the view model's list starts each row out of edit
     * mode. These are the shared model objects, not copies.
     */
    private fun setupRecyclerEditLabel(recyclerLabelList: RecyclerView) {
        val catalogueLabelList = catalogueLabelViewModel.getRawCatalogueLabelList()
        catalogueLabelList.forEach { catalogueLabel ->
            catalogueLabel.isEditMode = false
        }

        // The fragment serves as both the drag starter and the edit listener. The lambda keeps the
        // latest order for onDismiss.
        recyclerEditLabelAdapter = CatalogueEditLabelListAdapter(this,
            this) {
                reordered -> reorderedList = reordered
        }

        recyclerLabelList.adapter = recyclerEditLabelAdapter
        recyclerLabelList.layoutManager = LinearLayoutManager(activity)
        CatalogueLabelUtils.setDividerItemDecorationColor(recyclerLabelList)

        // Only the first call on this instance builds the helper, binding the callback to this
        // adapter and the helper to this RecyclerView.
        if (mProductReorderCallback == null) {
            mProductReorderCallback =
                ProductReorderCallback(recyclerEditLabelAdapter)
            mItemTouchHelper = ItemTouchHelper(mProductReorderCallback!!)
            mItemTouchHelper!!.attachToRecyclerView(recyclerLabelList)
        }

        recyclerEditLabelAdapter.setData(catalogueLabelList)

        // Each edit event resets the view model's label view state and replaces the rows with the
        // list the event carries.
        catalogueLabelViewModel.editCatalogueLabel.observe(this, EventObserver { catalogueList ->
            catalogueLabelViewModel.resetLabelView()
            recyclerEditLabelAdapter.setData(catalogueList)
        })
    }

    private fun setupRecyclerAddCatalogueToLabel(recyclerLabelList: RecyclerView,
                                                 labelsHeader : TextView,
                                                 labelsSubhead : TextView,
                                                 textSubHeader: TextView,
                                                 buttonApply: Button,
                                                 buttonCancel: Button,
                                                 textLabelDescription: TextView) {
        // Every change the adapter reports replaces the view model's tempList, which Apply later
        // sends.
        addCatalogueToLabelAdapter = CatalogueAttachLabelRecyclerAdapter { list ->
            catalogueLabelViewModel.temporarySaveLabelList(list)
        }
        recyclerLabelList.adapter = addCatalogueToLabelAdapter
        recyclerLabelList.layoutManager = LinearLayoutManager(activity)
        CatalogueLabelUtils.setDividerItemDecorationColor(recyclerLabelList)

        // Filled once now. Each catalogueLabelsForList event refills the list with isDataUpdated
        // true, so the user's ticks carry over.
        addDataToRecyclerView(labelsHeader, labelsSubhead, textSubHeader, buttonApply,
        buttonCancel, textLabelDescription)

        catalogueLabelViewModel.catalogueLabelsForList.observe(this, EventObserver { catalogueList ->
            addDataToRecyclerView(labelsHeader, labelsSubhead, textSubHeader, buttonApply,
                buttonCancel, textLabelDescription, true)
        })
    }

    /**
     * Rebuilds the attach list from the view model's raw labels, saves it as the pending list and
     * updates the empty-state views and buttons.
     */
    private fun addDataToRecyclerView(labelsHeader: TextView,
                                      labelsSubhead: TextView,
                                      textSubHeader: TextView,
                                      buttonApply: Button,
                                      buttonCancel: Button,
                                      textLabelDescription: TextView,
                                      isDataUpdated: Boolean = false
                                      ) {
        val rawCatalogueLabelList = catalogueLabelViewModel.getRawCatalogueLabelList()

        CatalogueLabelProvider.getCommonLabelList(rawCatalogueLabelList)

        // Ticks are copied by id from the previous tempList before tempList is overwritten below,
        // so this step must come first. For example, if label a was ticked and b was not, the
        // fresh objects for a and b get those same states, while labels absent from tempList keep
        // their own.
        if (isDataUpdated) {
            catalogueLabelViewModel.tempList.forEach { catalogueLabel ->
                val selectedModel = rawCatalogueLabelList.firstOrNull { it.id == catalogueLabel.id }
                if (selectedModel != null) {
                    selectedModel.isChecked = catalogueLabel.isChecked
                }
            }

            // the last label in the list is marked as checked
            rawCatalogueLabelList[rawCatalogueLabelList.size - 1].isChecked = true
        }

        // From here on, tempList is the same list object the adapter shows.
        catalogueLabelViewModel.temporarySaveLabelList(rawCatalogueLabelList)

        // With no labels, the empty-state headers replace the sub header and description, and
        // Apply is disabled and greyed out.
        if(rawCatalogueLabelList.isEmpty()) {
            labelsHeader.visibility = View.VISIBLE
            labelsSubhead.visibility = View.VISIBLE
            textSubHeader.visibility = View.GONE
            textLabelDescription.visibility = View.GONE

            buttonApply.isEnabled = false
            buttonApply.setTextColor(
                ColorStateList.valueOf(
                    resources.getColor(
                        R.color.label_disabled_button
                    )))
        }
        else {
            labelsHeader.visibility = View.GONE
            labelsSubhead.visibility = View.GONE
            textSubHeader.visibility = View.VISIBLE
            textLabelDescription.visibility = View.VISIBLE

            buttonApply.isEnabled = true
            buttonApply.setTextColor(ColorStateList.valueOf(
                resources.getColor(R.color.dark_primary)))
            // The Cancel colour is set only in this branch.
            buttonCancel.setTextColor(ColorStateList.valueOf(
                resources.getColor(R.color.white)))
        }

        addCatalogueToLabelAdapter.setData(
            rawCatalogueLabelList)
    }

    /**
     * An empty list hides the edit link and the list and shows the no-catalogue views. The adapter
     * is still attached and filled either way.
     */
    private fun setupRecyclerViewCatalogueList(recyclerLabelList: RecyclerView,
                                               textEditLabel: TextView,
                                               textNoCatalogue : TextView,
                                               viewNoCatalogue : View) {
        val catalogueLabelList = catalogueLabelViewModel.getRawCatalogueLabelList()

        if(catalogueLabelList.isEmpty()) {
            textEditLabel.visibility = View.GONE
            recyclerLabelList.visibility = View.GONE
            textNoCatalogue.visibility = View.VISIBLE
            viewNoCatalogue.visibility = View.VISIBLE
        }
        else {
            textEditLabel.visibility = View.VISIBLE
            recyclerLabelList.visibility = View.VISIBLE
            textNoCatalogue.visibility = View.GONE
            viewNoCatalogue.visibility = View.GONE
        }

        // The fragment is the selection listener, so a tap on a row reaches labelSelected below.
        recyclerAdapter = CatalogueLabelListAdapter(this)
        recyclerLabelList.adapter = recyclerAdapter
        recyclerLabelList.layoutManager = LinearLayoutManager(activity)
        CatalogueLabelUtils.setDividerItemDecorationColor(recyclerLabelList)
        recyclerAdapter.setData(catalogueLabelList)
    }

    fun setListener(onLabelSelectedFromList: OnLabelSelectedFromList?) {
        this.onLabelSelectedFromList = onLabelSelectedFromList
    }

    fun setShouldBeSelected(shouldBeSelected: Boolean) {
        this.shouldBeSelected = shouldBeSelected
    }

    /**
     * Stores the list object passed in, so the confirm handler acts on the caller's list.
     */
    private fun setDeleteData(position: Int, catalogueLabelList: ArrayList<CatalogueLabelModel>) {
        this.catalogueLabelListToDelete = catalogueLabelList
        positionToDelete = position
    }

    /**
     * Drags start only once the edit-mode helper exists, and a null view holder throws here.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (mItemTouchHelper != null)
            mItemTouchHelper!!.startDrag(viewHolder!!)
    }

    /**
     * When the feature is allowed, the position goes to the listener given at creation, if any,
     * and the dialog closes even when no listener was set.
     */
    override fun labelSelected(position: Int) {
        val isFeatureAllowed =
            Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)
        if (!isFeatureAllowed) {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                .show(activity?.fragmentManager!!, "")
        } else {
            onLabelSelectedFromList?.labelSelected(position)
            dismiss()
        }
    }

    /**
     * Sends the rename first, then logs an event with the new text and the id at that position in
     * the same list.
     */
    override fun labelEdited(catalogueLabelList: ArrayList<CatalogueLabelModel>,
                             position: Int, editedLabelText: String){
        catalogueLabelViewModel.callEditLabel(
            catalogueLabelList, position, editedLabelText)
        CatalogueLabelEvent.catalogueLabelEdit(
            requireActivity().javaClass.simpleName,
            editedLabelText, catalogueLabelList[position].id)
    }

    /**
     * Opens the confirmation on top of the edit dialog, which stays open. The list and position go
     * through the second factory.
     */
    override fun labelDelete(catalogueLabelList: ArrayList<CatalogueLabelModel>,
                             position: Int) {
        newInstance(deleteLabelConfirmation, position,
            catalogueLabelList)
            .show(activity?.supportFragmentManager!!,
                deleteLabelConfirmation)
    }

    /**
     * Shows the text from the adapter as a short toast.
     */
    override fun labelNotChanged(text: String) {
        Toast.makeText(activity,text, Toast.LENGTH_SHORT).show()
    }
}
