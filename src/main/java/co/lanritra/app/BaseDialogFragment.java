package co.lanritra.app;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments, shown through the support fragment manager.
 */
public class BaseDialogFragment extends DialogFragment {
}
