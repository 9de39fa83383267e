/*
 * Builds a focusable popup from a layout and shows it at once with a progress view. When the
 * shared tax list LiveData from TaxManager delivers a finished result, it fills the popup with one
 * row per tax. The singleton keeps the last window, so each show call first closes the previous
 * popup. Every way out dismisses the window before handing control on: a row tap, remove, add new,
 * or a load failure. Adding a tax reopens the popup with the same arguments through DialogAddTax's
 * callback.
 */
package co.lanritra.app.modules.tax.taxlistpopup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ItemTaxBinding;
import co.lanritra.app.models.tax.TaxDetails;
import co.lanritra.app.modules.cataloguelabel.Event;
import co.lanritra.app.modules.tax.DialogAddTax;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.network.tax.TaxesListResponse;
import co.lanritra.app.repository.product.TaxManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The company's taxes to pick one from, below the given view (in the middle of the screen without
 * one). It also offers to add a new tax, after which it shows again with it, and, when asked, to
 * remove the tax applied. One popup shows at a time.
 */
public class TaxListPopup {

    /**
     * Created lazily under the class lock by getInstance and held in a static field for the life
     * of the process; its popupWindow field points at the last popup shown.
     */
    private static TaxListPopup instance;

    private PopupWindow popupWindow;
    /**
     * Shared by all rows. With the default pattern it prints at most three decimals and no
     * trailing zeros.
     */
    private final DecimalFormat format = new DecimalFormat();

    public static synchronized TaxListPopup getInstance() {
        if (instance == null) {
            instance = new TaxListPopup();
        }
        return instance;
    }

    private TaxListPopup() {
    }

    /**
     * @param showRemoveTax whether to offer removing the tax applied (listener.removeTax)
     */
    public void show(FragmentActivity activity, View anchor, OnTaxOptionClickListener listener, boolean showRemoveTax) {
        // Closes the popup of an earlier call so two never stack; popupWindow is replaced a few
        // lines below.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_tax_list, null);
        View progress = view.findViewById(R.id.progress_taxes);
        LinearLayout linearTaxes = view.findViewById(R.id.linear_taxes);
        View textRemoveTax = view.findViewById(R.id.text_remove_tax);
        // The last argument makes the window focusable, so it takes touches and the back key while
        // it is shown.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with focusability, a touch outside the window closes it.
        window.setOutsideTouchable(true);
        popupWindow = window;

        textRemoveTax.setVisibility(showRemoveTax ? View.VISIBLE : View.GONE);
        textRemoveTax.setOnClickListener(v -> {
            window.dismiss();
            listener.removeTax();
        });
        view.findViewById(R.id.text_add_new_tax).setOnClickListener(v -> {
            window.dismiss();
            // The callback gets the new tax's name but does not use it. Reopening the popup loads
            // the list again, and the new list then includes the new tax. The activity check skips
            // reopening when the activity is finishing.
            DialogAddTax.newInstance(taxName -> {
                if (!activity.isFinishing()) {
                    show(activity, anchor, listener, showRemoveTax);
                }
            }).show(activity.getSupportFragmentManager(), "DialogAddTax");
        });

        // The window is already on screen with its progress view while this list loads; rows are
        // added only once a final status arrives.
        LiveData<Event<Resource<TaxesListResponse>>> taxList = TaxManager.getInstance().getTaxList(true);
        taxList.observe(activity, new Observer<Event<Resource<TaxesListResponse>>>() {
            @Override
            public void onChanged(Event<Resource<TaxesListResponse>> event) {
                // A null event or resource is ignored like LOADING, and the observer waits for the
                // next value.
                Resource<TaxesListResponse> resource = event == null ? null : event.peekContent();
                if (resource == null || resource.getStatus() == Resource.Status.LOADING) {
                    return;
                }
                // Removed on the first final result, so a later value of the shared LiveData
                // cannot add a second set of rows to this popup, which may already be closed.
                // Observation is also tied to the activity's lifecycle.
                taxList.removeObserver(this);
                progress.setVisibility(View.GONE);
                // Any status other than SUCCESS, or a success without data, closes the popup and
                // shows a toast; the listener is not called.
                if (resource.getStatus() != Resource.Status.SUCCESS || resource.getData() == null) {
                    window.dismiss();
                    Utility.showToast(activity.getString(R.string.something_went_wrong_please_try_again));
                    return;
                }
                List<TaxDetails> taxes = resource.getData().getTaxes();
                for (int i = 0; i < taxes.size(); i++) {
                    TaxDetails tax = taxes.get(i);
                    // An effectively final copy of the loop index for the click lambda; it is the
                    // tax's index in the server's list, and the listener receives it.
                    int position = i;
                    ItemTaxBinding item = ItemTaxBinding.inflate(LayoutInflater.from(activity), linearTaxes, true);
                    // Example: percentage 18.0 with type GST shows as "18% GST", since
                    // DecimalFormat drops the ".0" and %% prints a literal percent sign; 12.5
                    // shows as "12.5% GST".
                    item.textTaxName.setText(String.format("%s%% %s", format.format(tax.getTaxPercentage()), tax.getTaxType()));
                    item.getRoot().setOnClickListener(v -> {
                        window.dismiss();
                        // The option is built with selected false and carries the tax's id, type
                        // and percentage; the row's index goes alongside it.
                        listener.onClick(new TaxOption(tax.getTaxId(), tax.getTaxType(), tax.getTaxPercentage(), false), position);
                    });
                }
            }
        });

        // Without an anchor the popup is centred on the activity's decor view.
        if (anchor != null) {
            window.showAsDropDown(anchor);
        } else {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
