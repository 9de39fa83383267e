/*
 * Inflates two layouts through DataBindingUtil with a themed inflater. A layout with a generated
 * binding must get the Impl class, and a listener set through its variable must reach the root
 * view; a layout without a binding must give null.
 */
package co.lanritra.app.databinding;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.app.BR;
import co.lanritra.app.R;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * Every test shares this one inflater, and it carries R.style.AppTheme so that theme
     * attributes in the layouts resolve.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void mappedLayoutBindsItsVariable() {
        ItemPremiumFeatureBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_premium_feature,
                new FrameLayout(inflater.getContext()), false);
        assertTrue(binding instanceof ItemPremiumFeatureBindingImpl);

        AtomicReference<View> clicked = new AtomicReference<>();
        // setVariable returns true only when the binding declares BR.listener. The method
        // reference stores the clicked view so the click can be checked afterwards.
        assertTrue(binding.setVariable(BR.listener, (View.OnClickListener) clicked::set));
        // Bindings are applied lazily, so without this call the listener would not yet be on the
        // root when it is clicked.
        binding.executePendingBindings();
        binding.getRoot().performClick();

        assertSame(binding.getRoot(), clicked.get());
    }

    @Test
    public void unmappedLayoutHasNoBinding() {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_catalogue_detail, null, false);
        assertNull(binding);
    }
}
