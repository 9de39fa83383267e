/*
 * Dialog fragment that lists every libphonenumber region that resolves to a Country, sorted by its
 * name in the device language, and filters the list as the user types. The full list stays in rows
 * while shownRows holds the filtered subset; the adapter is backed by shownRows, so filter only
 * has to refill it and notify. A tap reports the row's Country to the host activity, if the
 * activity implements DialogListener, and then closes the dialog.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick the country of their phone number from a searchable list ("India (+91)");
 * the host activity, a DialogListener, gets the country picked.
 */
public class CountryPickerDialog extends DialogFragment {

    private static final String KEY_SELECTED_CODE = "selected_code";

    public interface DialogListener {
        void onCountrySelected(Country country);
    }

    /**
     * Stays null when the host is not a DialogListener; a pick then only closes the dialog.
     */
    private DialogListener listener;
    private final List<CountryRow> rows = new ArrayList<>();
    private final List<CountryRow> shownRows = new ArrayList<>();
    private ArrayAdapter<CountryRow> adapter;

    /**
     * The preselected country is passed as its ISO code in the arguments; if no country is given,
     * nothing is stored.
     */
    public static CountryPickerDialog newInstance(Country selectedCountry) {
        Bundle args = new Bundle();
        if (selectedCountry != null) {
            args.putString(KEY_SELECTED_CODE, selectedCountry.getCode());
        }
        CountryPickerDialog fragment = new CountryPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_list_picker, null, false);
        EditText search = view.findViewById(R.id.edit_search);
        ListView list = view.findViewById(R.id.list_items);
        search.setHint(R.string.search_country);

        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            Country country = Countries.getCountryFromCode(region);
            if (country != null) {
                rows.add(new CountryRow(country));
            }
        }
        // Sorted once by display name, ignoring case; filtering keeps this order.
        Collections.sort(rows, (a, b) -> a.name.compareToIgnoreCase(b.name));
        shownRows.addAll(rows);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, shownRows);
        list.setAdapter(adapter);

        String selectedCode = getArguments() != null ? getArguments().getString(KEY_SELECTED_CODE) : null;
        for (int i = 0; i < shownRows.size(); i++) {
            // String.valueOf turns a missing code into "null", which matches no ISO code, so the
            // list is not scrolled. setSelection only scrolls to the row; it does not pick it.
            if (shownRows.get(i).country.getCode().equalsIgnoreCase(String.valueOf(selectedCode))) {
                list.setSelection(i);
                break;
            }
        }

        // position indexes the filtered shownRows, not rows, so a tap made after searching still
        // resolves to the country shown.
        list.setOnItemClickListener((parent, itemView, position, id) -> {
            if (listener != null) {
                listener.onCountrySelected(shownRows.get(position).country);
            }
            dismiss();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    /** Keeps the countries whose name, ISO code or dial code contains the query. */
    private void filter(String query) {
        // The plus sign is dropped so that "+91" matches the dial code "91"; an empty query shows
        // every row.
        String needle = query.trim().toLowerCase(Locale.getDefault()).replace("+", "");
        shownRows.clear();
        for (CountryRow row : rows) {
            // For example, "in" matches India both by name and by the code IN, plus any other name
            // that contains "in"; "91" matches any dial code that contains 91.
            if (needle.isEmpty() || row.name.toLowerCase(Locale.getDefault()).contains(needle)
                    || row.country.getCode().toLowerCase(Locale.ROOT).contains(needle)
                    || row.country.getDialCode().contains(needle)) {
                shownRows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static final class CountryRow {
        final Country country;
        final String name;

        CountryRow(Country country) {
            this.country = country;
            // A Locale with only a region gives the country's name in the default display
            // language.
            this.name = new Locale("", country.getCode()).getDisplayCountry();
        }

        @NonNull
        @Override
        public String toString() {
            // This is the text the ArrayAdapter shows for each row.
            return name + " (+" + country.getDialCode() + ")";
        }
    }
}
