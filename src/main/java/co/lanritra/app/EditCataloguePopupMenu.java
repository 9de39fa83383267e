/*
 * Builds a popup menu of catalogue actions and shows it over a catalogue detail screen. The
 * constructor inflates the layout once, wraps it in a focusable PopupWindow with a transparent
 * background, gets the activity-scoped CatalogueDetailViewModel and wires six option rows. Four
 * rows call a method on the hosting CatalogueDetailActivity and then dismiss. The sort and
 * bulk-price rows dismiss only for that activity, but always update the shared view model and send
 * an analytics event. showPopup sizes the window and chooses between placing it under the anchor
 * or centring it, by measuring a fresh copy of the layout.
 */
package co.lanritra.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.lifecycle.ViewModelProviders;

import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailViewModel;

import java.util.HashMap;

public class EditCataloguePopupMenu {

    Showcase showcase;
    ImageView vArrow;

    View containerView;
    View contentContainer;
    PopupWindow popupWindow;
    View vEditCatalogueButton;
    View vChangeThemeButton;
    View vChangeActionButton;
    LinearLayout linearChangeLayout;
    LinearLayout linearSortProductLayout;
    LinearLayout linearBulkIncreaseDecreasePricing;
    Catalogue mCatalogue;
    Context context;
    private CatalogueDetailViewModel sharedViewModel;

    public EditCataloguePopupMenu(BaseActivity context, Catalogue catalogue) {
        this.context = context;
        this.mCatalogue = catalogue;
        // Inflated with no parent because the PopupWindow, not a view hierarchy, hosts it; the
        // same view is reused every time the popup is shown.
        containerView = LayoutInflater.from(context).inflate(R.layout.edit_catalogue_popup_menu_layout, null);
        contentContainer = containerView.findViewById(R.id.content_container);
        // Creation of popup
        popupWindow = new PopupWindow(containerView);
        // A non-null background is what lets PopupWindow handle outside touches on older Android
        // versions; a transparent one keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closes the popup window when touch outside.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // ViewModelProviders.of on the activity returns the activity-scoped instance, so writes
        // here reach the same view model the activity and its fragments observe.
        sharedViewModel = ViewModelProviders.of(context).get(CatalogueDetailViewModel.class);

        vEditCatalogueButton = containerView.findViewById(R.id.add_remove_items);
        vChangeThemeButton = containerView.findViewById(R.id.change_theme);
        vChangeActionButton = containerView.findViewById(R.id.change_action_button);
        linearChangeLayout = (LinearLayout) containerView.findViewById(R.id.linear_change_layout);
        linearSortProductLayout = (LinearLayout) containerView.findViewById(R.id.linear_sort_product_layout);
        linearBulkIncreaseDecreasePricing = (LinearLayout) containerView.findViewById(R.id.linear_bulk_increase_decrease_price_layout);
        vEditCatalogueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup can be built by any BaseActivity; under any other host this click does
                // nothing and the popup stays open.
                if (context instanceof CatalogueDetailActivity) {
                    ((CatalogueDetailActivity)context).onEditCatalogueButton();
                    popupWindow.dismiss();
                }
            }
        });
        vChangeThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CatalogueDetailActivity) {
                    ((CatalogueDetailActivity)context).onChangeThemeButton();
                    popupWindow.dismiss();
                }
            }
        });
        vChangeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CatalogueDetailActivity) {
                    ((CatalogueDetailActivity)context).onChangeActionButtonButton();
                    popupWindow.dismiss();
                }
            }
        });
        linearChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CatalogueDetailActivity) {
                    ((CatalogueDetailActivity)context).onChangeLayout();
                    popupWindow.dismiss();
                }
            }
        });
       linearSortProductLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Unlike the four rows above, only the dismiss depends on the host type; the
               // view-model update and the analytics event below run for any activity.
               if (context instanceof CatalogueDetailActivity) {
                   popupWindow.dismiss();
               }

               sharedViewModel.setSortConfirmationDialogStatus(false);
               Analytics.getInstance().sendEvent(
                       CatalogueDetailActivity.class.getSimpleName(),
                       "menu_sort_products",
                       new HashMap<String, Object>() {{
                           put("from", EditCataloguePopupMenu.class.getSimpleName());
                       }});

           }
       });

       linearBulkIncreaseDecreasePricing.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (context instanceof CatalogueDetailActivity) {
                   popupWindow.dismiss();
               }

               // The source string tells observers of the view model that the bulk price dialog
               // was requested from this menu.
               sharedViewModel.setBulkIncreaseDecreaseDialogSource("popup_menu");

               Analytics.getInstance().sendEvent(
                       CatalogueDetailActivity.class.getSimpleName(),
                       "menu_bulk_price_edit",
                       new HashMap<String, Object>() {{
                           put("from", EditCataloguePopupMenu.class.getSimpleName());
                       }});

           }
       });
    }

    public void showPopup(View anchor) {
        // With no anchor there is no window token or position, so nothing is shown.
        if (anchor == null) {
            return;
        }
        
        //Here we calculate the max width of the menu.
        //Basically screen size - 40dp for side margins.
        Rect windowVisibleDisplayFrame = new Rect();
        // Fills the rect with the anchor's visible bounds in screen coordinates; its bottom edge
        // is used for the space check below.
        anchor.getGlobalVisibleRect(windowVisibleDisplayFrame);
        
        int deviceWidth = Utility.getDeviceWidth();
        int maxPossibleWidth = deviceWidth - App.dpToPx(40);
        int maxPossibleWidthStatic = App.dpToPx(400);
        // let's take the smallest
        int maxWidth = Math.min(maxPossibleWidth, maxPossibleWidthStatic);
        popupWindow.setWidth(maxWidth);
        int xPadding = windowVisibleDisplayFrame.centerX() - (maxWidth / 2);
        int centerDevice = deviceWidth / 2;
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.AnimationPopup);   

        // If not enough vertical place below the anchor, we show the menu centered
        int popupHeight = getPopupHeight();
        // Example: anchor bottom at 1500px, popup 600px, device height 1920px gives 2100, which is
        // not below 1920, so the menu is centred.
        if ((windowVisibleDisplayFrame.bottom + popupHeight) < Utility.getDeviceHeight()) {
            displayAnchored(anchor);
        } else {
            displayAtCenter(anchor);
        }
    }
    
    /**
     * Width must be set on popupWindow first, because the measure uses it as an exact width. The
     * unspecified height spec yields the layout's natural height, taken from a newly inflated copy
     * rather than containerView.
     */
    public int getPopupHeight() {
        View vPopup = LayoutInflater.from(context).inflate(R.layout.edit_catalogue_popup_menu_layout, null);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupWindow.getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
        vPopup.measure(widthMeasureSpec, heightMeasureSpec);
        return vPopup.getMeasuredHeight();
    }
    
    public void displayAnchored(View anchor) {
        Rect windowVisibleDisplayFrame = new Rect();
        anchor.getGlobalVisibleRect(windowVisibleDisplayFrame);
        
        // The x offset is a fixed 10dp from the screen's left edge. The y offset is 5dp below the
        // anchor's bottom; the anchor supplies that position and the window token.
        popupWindow.showAtLocation(anchor, Gravity.LEFT|Gravity.TOP,
                App.dpToPx(10), windowVisibleDisplayFrame.bottom + App.dpToPx(5));
    }
    
    public void displayAtCenter(View anchor) {
        // Gravity.CENTER with zero offsets places the popup in the middle of the anchor's window.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

}
