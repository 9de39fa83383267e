/*
 * Holds the share note as one LiveData stream of Resource states, which both fetching and saving
 * write from CompanyManager promise callbacks.
 */
package co.lanritra.app.modules.sharing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.lanritra.app.models.company.CompanyAdditionalImageNotes
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.company.CompanyManager

class ProductShareDialogViewModel: ViewModel() {

    /**
     * Written only with postValue, so callback updates reach observers on the main thread.
     */
    private val _infoNote = MutableLiveData<Resource<String?>>()
    val infoNote: LiveData<Resource<String?>> get() = _infoNote

    fun getNotes() {
        // The note is the first destructured component of the result, and no LOADING state
        // precedes it.
        CompanyManager.getAdditionalShareNotes().done { (note) ->
            _infoNote.postValue(Resource.success(note))
        }.fail {
            _infoNote.postValue(Resource.error(Exception(""), null))
        }
    }

    fun saveNotes(notes: String) {
        // LOADING is posted before the request so observers can show progress.
        _infoNote.postValue(Resource.loading(null))
        CompanyManager.saveAdditionalShareNotes(CompanyAdditionalImageNotes(notes)).then { success ->
            if (success) {
                _infoNote.postValue(Resource.success(notes))
            } else {
                _infoNote.postValue(Resource.error(Exception(""), null))
            }
        }.fail {
            _infoNote.postValue(Resource.error(Exception(""), null))
        }
    }

}
