/*
 * Lists one order's inquiry rows through InquiriesAdapter and keeps the set of selected row keys
 * that the hosting InquiriesActivity shows in its toolbar. A long press turns on edit mode; clicks
 * then toggle keys, and an empty selection drops back out of edit mode. Deleting removes the
 * selected products through DataManager and updates the adapter on the main thread when that
 * finishes. A WhatsApp reply that first needs the contacts permission is parked in the pending
 * fields and completed in onRequestPermissionsResult. The reply is sent as a composed JPEG shared
 * with the chosen WhatsApp app.
 */
package co.lanritra.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.RealmModels.RealmOrderProduct;
import co.lanritra.app.RealmModels.RealmVisitor;
import co.lanritra.app.common.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

/**
 * The inquiry rows of one order (its products, or the inquiries removed from it): select rows for
 * deletion, reply to an inquiry on WhatsApp (asking for the contacts permission first when it is
 * missing, so the visitor can be saved as a contact), and mark the inquiries read when leaving.
 */
public class InquiriesFragment extends Fragment implements OnEmptyStateChangeListener, OnRowSelectedListener<GenericInquiry> {

    public enum Filter {
        ORDER,
        DELETED_FROM_ORDER
    }

    public enum Type {
        SELECTED_PRODUCTS,
        INQUIRIES
    }

    private static final String ARG_TYPE = "type";
    private static final String ARG_FILTER = "filter";
    private static final String ARG_ORDER_ID = "order_id";
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from any other.
     */
    private static final int CONTACTS_PERMISSION_REQUEST = 301;

    private Type type;
    private Filter filter;
    private String orderId;
    private InquiriesAdapter adapter;
    private TextView vEmptyView;
    /**
     * Row keys: a product row's primary key, or the inquiry id for rows without a product (see
     * keyOf). Being a set, it ignores duplicates.
     */
    private final Set<String> selected = new HashSet<>();

    // A reply waiting for the answer to the contacts permission request.
    private GenericInquiry pendingInquiry;
    /**
     * Set together with pendingInquiry and cleared with it once the permission answer arrives;
     * pendingIsW4B is left as is.
     */
    private Bitmap pendingBitmap;
    private boolean pendingIsW4B;

    public static InquiriesFragment newInstance(Type type, Filter filter, String orderId) {
        InquiriesFragment fragment = new InquiriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type.name());
        args.putString(ARG_FILTER, filter.name());
        args.putString(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf throws if the arguments lack a type or filter, so the fragment must be created
        // through newInstance.
        type = Type.valueOf(getArguments().getString(ARG_TYPE));
        filter = Filter.valueOf(getArguments().getString(ARG_FILTER));
        orderId = getArguments().getString(ARG_ORDER_ID);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiries, container, false);
        vEmptyView = view.findViewById(R.id.empty_view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is handed to the adapter in its listener roles, so row clicks and
        // empty-state changes come back here.
        adapter = new InquiriesAdapter(getActivity(), this, this, null, orderId, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The inquiries seen on this screen are read once the user leaves it.
        for (GenericRow row : new ArrayList<>(adapter.getRows())) {
            if (row.getObject() instanceof GenericInquiry) {
                GenericInquiry genericInquiry = (GenericInquiry) row.getObject();
                // Rows without an inquiry count as read and are skipped, as are inquiries already
                // read.
                if (genericInquiry.inquiry != null && !genericInquiry.isRead()) {
                    DataManager.setInquiryRead(genericInquiry.inquiry.getId(), true);
                }
            }
        }
    }

    public Type getType() {
        return type;
    }

    public Filter getFilter() {
        return filter;
    }

    public boolean isSelected(String id) {
        return selected.contains(id);
    }

    public Set<String> getSelected() {
        return selected;
    }

    /**
     * Deletes the selected rows (order products and their inquiries) and leaves edit mode.
     */
    public void deleteSelected() {
        // The keys are copied because clearSelection below empties the set before the deletion
        // completes and the rows are removed.
        final List<String> keys = new ArrayList<>(selected);
        if (keys.isEmpty()) {
            return;
        }
        DataManager.deleteSelectedProducts(new HashSet<>(keys)).then(result -> {
            // Adapter changes are posted to the main thread's handler, since they touch views.
            App.mainHander.post(() -> {
                for (String key : keys) {
                    adapter.removeInquiry(key);
                }
                adapter.manageEmptyState();
            });
        });
        // The selection is cleared at once, while the rows leave the list only when the deletion
        // completes.
        clearSelection();
    }

    public void clearSelection() {
        selected.clear();
        if (getActivity() instanceof InquiriesActivity) {
            ((InquiriesActivity) getActivity()).setEditMode(false);
        }
        adapter.refresh();
    }

    private static String keyOf(GenericInquiry inquiry) {
        // A product row is keyed by its primary key, so two products of one inquiry are selected
        // separately; a row without a product uses the inquiry id.
        return inquiry.getSelectedProduct() != null ? inquiry.getSelectedProduct().getPrimaryKey() : inquiry.getId();
    }

    @Override
    public void onRowClicked(GenericInquiry inquiry, View view) {
        String key = keyOf(inquiry);
        // Clicking toggles the row: a key that is already selected is removed.
        boolean isChecked = !selected.contains(key);
        if (isChecked) {
            selected.add(key);
        } else {
            selected.remove(key);
        }
        // view is null when called from the one-argument variant, so no checkbox is updated then.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(isChecked);
        }
        // Unselecting the last row ends edit mode entirely.
        if (selected.isEmpty()) {
            clearSelection();
        } else if (getActivity() instanceof InquiriesActivity) {
            ((InquiriesActivity) getActivity()).updateSelectionCount(selected.size());
        }
    }

    @Override
    public void onRowClicked(GenericInquiry inquiry) {
        onRowClicked(inquiry, null);
    }

    @Override
    public void onRowLongClicked(GenericInquiry inquiry) {
        // Only turns on edit mode; the long-pressed row itself is not added to the selection.
        if (getActivity() instanceof InquiriesActivity) {
            ((InquiriesActivity) getActivity()).setEditMode(true);
            ((InquiriesActivity) getActivity()).updateSelectionCount(selected.size());
        }
        adapter.refresh();
    }

    @Override
    public void onRowObjectClicked(String id, GenericInquiry inquiry) {
    }

    /**
     * The reply to this inquiry needs the contacts permission (to save the visitor as a contact):
     * it is asked for, and the reply goes out once it is answered.
     */
    public void requestContact(GenericInquiry inquiry, Bitmap bitmap, boolean isW4BSelected) {
        pendingInquiry = inquiry;
        pendingBitmap = bitmap;
        pendingIsW4B = isW4BSelected;
        requestPermissions(PermissionHelper.CONTACTS_PERMISSIONS, CONTACTS_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other requests are ignored, and so are answers that arrive with no parked
        // reply or after the fragment has left its activity; in that last case the parked reply
        // stays.
        if (requestCode != CONTACTS_PERMISSION_REQUEST || pendingInquiry == null || getActivity() == null) {
            return;
        }
        // An empty result array, which Android gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        RealmVisitor visitor = pendingInquiry.getVisitor();
        // The visitor is saved as a contact only when the permission was granted, a phone is known
        // and no contact name exists yet for that number.
        if (granted && visitor != null && !TextUtils.isEmpty(visitor.getPhone())
                && TextUtils.isEmpty(Utility.getDisplayName(getActivity(), visitor.getPhone()))) {
            Utility.saveContactNo(getActivity(), visitor.getPhone(), visitor.getName());
        }
        // The reply is sent whether or not the permission was granted.
        replyOnWhatsApp(pendingInquiry, pendingBitmap, pendingIsW4B);
        pendingInquiry = null;
        pendingBitmap = null;
    }

    /**
     * Sends the product picture with its details and the inquiry to the visitor's WhatsApp chat.
     */
    private void replyOnWhatsApp(GenericInquiry inquiry, Bitmap bitmap, boolean isW4B) {
        try {
            RealmOrderProduct product = inquiry.getProduct();
            BitmapCompositor bitmapCompositor = new BitmapCompositor(getActivity().getLayoutInflater());
            bitmapCompositor.setImageBitmap(bitmap);
            bitmapCompositor.setTitle(product.getName());
            bitmapCompositor.setSubtitle(product.getFormattedPrice());
            String description = product.getDescription() != null ? product.getDescription() : "";
            // The description is cut to 140 characters: a 300-character text keeps its first 140,
            // and a 50-character one stays whole.
            bitmapCompositor.setDescription(description.substring(0, Math.min(description.length(), 140)));
            bitmapCompositor.setInquiryText(inquiry.getInquiry_text());

            // Pictures go to a subfolder of the app's external cache; mkdir creates only that last
            // folder level.
            File folder = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics");
            if (!folder.exists()) {
                folder.mkdir();
            }
            // A random name keeps each shared picture from overwriting an earlier one.
            File image = new File(folder, UUID.randomUUID() + ".jpg");
            FileOutputStream out = new FileOutputStream(image);
            Bitmap composed = bitmapCompositor.getBitmap();
            composed.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            // The composed bitmap is recycled once it is written, which frees its pixels; it
            // cannot be drawn after this.
            composed.recycle();

            Intent intent = new Intent(Intent.ACTION_SEND);
            RealmVisitor visitor = inquiry.getVisitor();
            if (visitor != null && visitor.getPhone() != null && visitor.getPhone().length() > 1) {
                intent.putExtra("jid", visitor.getPhone().substring(1) + "@s.whatsapp.net");
            }
            // setPackage sends the intent straight to the chosen WhatsApp app instead of offering
            // a chooser.
            intent.setPackage(isW4B ? "com.whatsapp.w4b" : "com.whatsapp");
            // The file is shared as a FileProvider content URI, whose authority is the package
            // name plus ".provider", and the receiving app is granted read access to it.
            Uri uri = FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".provider", image);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/jpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
            Utility.showToast(App.context.getString(R.string.please_install, "WhatsApp"));
        }
    }

    @Override
    public void isEmpty() {
        vEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void isNotEmpty() {
        vEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void isLoading() {
    }
}
