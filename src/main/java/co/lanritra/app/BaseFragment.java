/*
 * Fragment base that extends DialogFragment, so a subclass can be embedded or shown as a dialog;
 * it has a no-op resume hook and a lazily built progress displayer factory.
 */
package co.lanritra.app;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's fragments. A fragment may be shown embedded or as a dialog, and is told when
 * its host page resumes it (onResumeCalled). It hands out the progress displayers of its
 * activity.
 */
public class BaseFragment extends DialogFragment implements OnResumeListener {

    private ProgressDisplayerFactory progressDisplayerFactory;

    public BaseFragment() {
    }

    public ProgressDisplayerFactory getProgressDisplayerFactory() {
        if (progressDisplayerFactory == null) {
            // requireActivity throws when the fragment is not attached, so call this only while
            // attached; the factory then keeps that first activity.
            progressDisplayerFactory = new ProgressDisplayerFactory(requireActivity());
        }
        return progressDisplayerFactory;
    }

    @Override
    public void onResumeCalled() {
    }
}
