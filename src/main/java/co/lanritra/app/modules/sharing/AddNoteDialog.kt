/*
 * Lets the user edit, save or clear a share note in a dialog backed by an activity-scoped view
 * model. Button clicks call saveNotes and mark the dialog for closing. The infoNote observer then
 * drives the progress bar, fills the input and closes the dialog once a save succeeds.
 */
package co.lanritra.app.modules.sharing

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.activityViewModels
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.network.Resource

class AddNoteDialog : AppCompatDialogFragment() {

    private lateinit var editText: EditText
    private lateinit var progressBar: FrameLayout
    private lateinit var resetButton: Button
    private lateinit var saveButton: Button
    private lateinit var noteDialog: Dialog
    /**
     * Scoped to the hosting activity, so this instance and its last infoNote value outlive the
     * dialog.
     */
    private val productShareDialogViewModel: ProductShareDialogViewModel by activityViewModels()
    // Set when a save was requested, so the dialog closes once it succeeds
    private var dismissDialog = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_add_note, null)
        editText = view.findViewById(R.id.dialog_add_note_input)
        progressBar = view.findViewById(R.id.dialog_add_note_progress)
        resetButton = view.findViewById(R.id.dialog_add_note_reset_button)
        saveButton = view.findViewById(R.id.dialog_add_note_save_button)
        builder.setView(view)

        // Clearing sends an empty string down the same save path, so a successful reset empties
        // the input and closes the dialog.
        resetButton.setOnClickListener {
            dismissDialog = true
            productShareDialogViewModel.saveNotes("")
        }
        saveButton.setOnClickListener {
            // Blank input, such as only spaces, is rejected before any request and leaves
            // dismissDialog false.
            if (editText.text.isNullOrBlank()) {
                Utility.showToast(getString(R.string.enter_valid_note))
                return@setOnClickListener
            }
            dismissDialog = true
            productShareDialogViewModel.saveNotes(editText.text.toString())
        }
        noteDialog = builder.create()
        // Runs after the views and noteDialog are assigned, because the observer uses these
        // lateinit fields.
        setupObservers()
        return noteDialog
    }

    private fun setupObservers() {
        // A newly started observer receives the latest stored value, so reopening refills the
        // input without closing, since dismissDialog starts false.
        productShareDialogViewModel.infoNote.observe(this) { res ->
            when (res.status) {
                Resource.Status.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                }
                Resource.Status.SUCCESS -> {
                    progressBar.visibility = View.GONE
                    editText.setText(res.data)
                    if (dismissDialog) {
                        Utility.showToast(getString(R.string.saved_successfully))
                        noteDialog.dismiss()
                    }
                }
                Resource.Status.ERROR -> {
                    // The toast shows only if a LOADING state made the bar visible, as saveNotes
                    // does; getNotes posts no LOADING.
                    if (progressBar.visibility == View.VISIBLE) {
                        progressBar.visibility = View.GONE
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again))
                    }
                }
                else -> {}
            }
        }
    }
}
