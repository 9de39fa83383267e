package co.lanritra.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One sample catalogue card of the intro's catalogue scene; startAnimation brings it in when its
 * page is selected.
 */
public class IntroCatalogueFragment extends Fragment {

    private static final String KEY_CATALOGUE_ID = "catalogue_id";

    public static IntroCatalogueFragment newInstance(String fakeCatalogueId) {
        Bundle args = new Bundle();
        args.putString(KEY_CATALOGUE_ID, fakeCatalogueId);
        IntroCatalogueFragment fragment = new IntroCatalogueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_catalogue_fragment, container, false);
        TextView title = view.findViewById(R.id.text_intro_catalogue_title);
        title.setText(getString(R.string.sample_catalogue_n, getArguments() != null ? getArguments().getString(KEY_CATALOGUE_ID) : ""));
        return view;
    }

    public void startAnimation() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(Utility.getCustomInterpolator()).start();
    }
}
