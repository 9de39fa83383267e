/*
 * Shows a text popup below an anchor view while the activity's window is darkened by a translucent
 * black overlay. show inflates one of two layouts by mode, sets the text, dims the decor view's
 * root and then builds the PopupWindow. The root is kept in a field so the dismiss listener clears
 * the same overlay. Each getInstance call makes a new object, so each popup keeps its own root and
 * window.
 */
package co.lanritra.app.modules.productedit.variant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.lanritra.app.R;

public class PopupText {

    private ViewGroup root;
    private TextView textDefaultVariant;
    public static final String MODE_LABEL = "MODE_LABEL";
    public static final String MODE_OTHER = "MODE_OTHER";


    private PopupWindow popupWindow;

    public static PopupText getInstance() {
        return new PopupText();
    }

    public void show(
            Activity activity,
            View anchor,
            String text,
            String mode

    ) {
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView;
        // Any mode other than MODE_LABEL, including MODE_OTHER, picks the default-variant layout,
        // and a null mode throws NullPointerException here. Both layouts must contain a
        // text_default_variant view.
        if (mode.equals(PopupText.MODE_LABEL)) {
            popupView = inflater.inflate(R.layout.popup_catalogue_label, null);
        } else {
            popupView = inflater.inflate(R.layout.popup_default_variant, null);
        }

        textDefaultVariant = popupView.findViewById(R.id.text_default_variant);
        textDefaultVariant.setText(text);
        // Has to be set before configurePopup runs, because its dismiss listener clears this
        // root's overlay.
        root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        applyDim(root, 0.5f);

        configurePopup(popupView, anchor);

    }


    private void configurePopup(View popupView, View anchor) {
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(popupWindow::dismiss);

        popupWindow.setFocusable(true);
        // Dismissing the popup, by an outside touch or otherwise, clears the dim that show added
        // to the stored root.
        popupWindow.setOnDismissListener(() -> clearDim(root));
        popupWindow.showAsDropDown(anchor);
    }

    public static void applyDim(@NonNull ViewGroup parent, float dimAmount) {
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        // A dimAmount of 0.5 gives (int) 127.5 = 127 out of 255. The bounds use the parent's size
        // at the moment of the call.
        dim.setAlpha((int) (255 * dimAmount));

        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dim);
    }

    public static void clearDim(@NonNull ViewGroup parent) {
        ViewGroupOverlay overlay = parent.getOverlay();
        // Removes everything in the overlay, not only the drawable that applyDim added.
        overlay.clear();
    }

}
