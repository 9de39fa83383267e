/*
 * Serves ready-made fragments from a SparseArray keyed by page position and titles them from a
 * fixed array of string resources. The tab layout takes a plain view from getTabView or an
 * underlined one from getSelectedTabView. Both are inflated from the same layout and differ only
 * in text colour and the visibility of the underline view.
 */
package co.lanritra.app.modules.cataloguedetails.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;

/**
 * Pages of the bulk-edit sheet: details, inventory and notes, in the order of the given array,
 * with the custom views of their tabs.
 */
public class BulkProductEditViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by position, so there can be at most three pages. Position 1 is titled with the
     * inventory string.
     */
    private static final int[] TITLES = {R.string.details, R.string.inventory, R.string.notes};

    private final Context context;
    /**
     * Keys are read as positions: getItem looks up by key and getCount uses size. The keys
     * therefore have to run from 0 to size minus one.
     */
    private final SparseArray<BaseFragment> fragments;

    public BulkProductEditViewPagerAdapter(Context context, FragmentManager fragmentManager, SparseArray<BaseFragment> fragments) {
        // Only the page on screen is moved to the resumed state; the other pages stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position of 3 or more throws ArrayIndexOutOfBoundsException.
        return context.getString(TITLES[position]);
    }

    /**
     * The tab view of a page that is not selected.
     */
    public View getTabView(int position) {
        // Inflated with no parent, and every call builds a fresh view for the caller to place in
        // its tab.
        View view = LayoutInflater.from(context).inflate(R.layout.bulk_edit_tab, null);
        TextView title = view.findViewById(R.id.text_tab_title);
        title.setText(getPageTitle(position));
        title.setTextColor(ContextCompat.getColor(context, R.color.black));
        view.findViewById(R.id.view_tab_selected).setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * The tab view of the selected page, underlined.
     */
    public View getSelectedTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.bulk_edit_tab, null);
        TextView title = view.findViewById(R.id.text_tab_title);
        title.setText(getPageTitle(position));
        title.setTextColor(ContextCompat.getColor(context, R.color.dark_primary));
        view.findViewById(R.id.view_tab_selected).setVisibility(View.VISIBLE);
        return view;
    }
}
