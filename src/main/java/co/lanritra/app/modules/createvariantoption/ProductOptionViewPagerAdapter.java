/*
 * Supplies one ProductOptionListFragment page per VariantOptionType and builds the custom tab
 * views for those pages. Fragments are created lazily and cached by position, page count and
 * titles come from the shared option-type list, and refresh replaces that list's contents in place
 * before the pager rebuilds. Tab views start in the dimmed style, and tabSelected and
 * tabUnselected switch a tab between full and dimmed text and icon.
 */
package co.lanritra.app.modules.createvariantoption;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.lanritra.app.R;
import co.lanritra.app.models.variant.VariantOptionType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

class ProductOptionViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Caches each page fragment by position, so repeated getItem calls for one position return the
     * same instance.
     */
    private SparseArray<ProductOptionListFragment> listFragmentSparseArray;
    /**
     * Held by reference, not copied, so refresh changes the caller's list too.
     */
    private List<VariantOptionType> data;

    public ProductOptionViewPagerAdapter(FragmentManager fm, List<VariantOptionType> data) {
        super(fm);
        this.data = data;
        this.listFragmentSparseArray = new SparseArray<>();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (listFragmentSparseArray.get(position) == null) {
            listFragmentSparseArray.put(position, ProductOptionListFragment.newInstance(position));
        }
        return listFragmentSparseArray.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getName();
    }

    /**
     * Clears and refills the existing list instead of swapping the reference; passing that same
     * list as newData leaves it empty, because clear runs first.
     */
    public void refresh(List<VariantOptionType> newData) {
        data.clear();
        data.addAll(newData);

        notifyDataSetChanged();
    }

    public View getTabView(Context context, int position) {

        @SuppressLint("InflateParams") View tab = LayoutInflater.from(context).inflate(R.layout.tab_product_option, null);

        TextView tv = tab.findViewById(R.id.text_option_label);
        // Starts in the unselected look, partly transparent white text and an icon at alpha 128 of
        // 255, the same values tabUnselected sets.
        tv.setTextColor(Color.parseColor("#B9FFFFFF"));

        ImageView imageView = tab.findViewById(R.id.image_icon);

        tv.setText(getPageTitle(position));

        Glide.with(context)
                .load(data.get(position).getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageView.setImageAlpha(128);
        return tab;
    }

    public void tabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView == null)
            return;
        TextView tv = tabView.findViewById(R.id.text_option_label);
        tv.setTextColor(Color.parseColor("#B9FFFFFF"));
        ImageView imageView = tabView.findViewById(R.id.image_icon);
        imageView.setImageAlpha(128);
    }

    public void tabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView == null)
            return;
        TextView tv = tabView.findViewById(R.id.text_option_label);
        // Opaque white text and alpha 255 mark the selected tab.
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        ImageView imageView = tabView.findViewById(R.id.image_icon);
        imageView.setImageAlpha(255);
    }
}
