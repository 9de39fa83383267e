/*
 * Dialog fragment that lists ExtendedCurrency.getAllCurrencies() as searchable text rows and
 * reports the picked currency by its position in that full list. Two parallel lists back the view:
 * shownNames feeds the adapter and shownPositions maps each shown row back to the full list.
 * filter rebuilds both lists together, so they always have the same length. A tap calls the host
 * activity, if it is a DialogListener, and then closes the dialog.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick the company's currency from a searchable list ("Indian Rupee ₹ INR"); the
 * host activity, a DialogListener, gets the position of the currency in
 * ExtendedCurrency.getAllCurrencies().
 */
public class CurrencyPickerDialog extends DialogFragment {

    private static final String KEY_SELECTED_CODE = "selected_code";

    public interface DialogListener {
        void onCurrencySelected(int position);
    }

    private DialogListener listener;
    /** Positions in ExtendedCurrency.getAllCurrencies() of the currencies shown. */
    private final List<Integer> shownPositions = new ArrayList<>();
    /**
     * Same length and order as shownPositions; row i shows the currency at shownPositions.get(i).
     */
    private final List<String> shownNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static CurrencyPickerDialog newInstance(String currencyCode) {
        Bundle args = new Bundle();
        args.putString(KEY_SELECTED_CODE, currencyCode);
        CurrencyPickerDialog fragment = new CurrencyPickerDialog();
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
        search.setHint(R.string.search_currency);

        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, shownNames);
        list.setAdapter(adapter);
        // The empty query fills the list with every currency, so shown rows and full-list
        // positions line up until the user types.
        filter("");

        String selectedCode = getArguments() != null ? getArguments().getString(KEY_SELECTED_CODE) : null;
        int selectedPosition = ExtendedCurrency.getSelectedCurrencyPosition(selectedCode);
        // Usable as a row index only because nothing is filtered yet; on -1 the list stays at the
        // top.
        if (selectedPosition != -1) {
            list.setSelection(selectedPosition);
        }

        list.setOnItemClickListener((parent, itemView, position, id) -> {
            if (listener != null) {
                // Maps the tapped row back to its full-list position; if only positions 4 and 9
                // match the search, tapping row 1 reports 9.
                listener.onCurrencySelected(shownPositions.get(position));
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

    /** Keeps the currencies whose name, code or symbol contains the query. */
    private void filter(String query) {
        // The query is trimmed and lower-cased; unlike the country picker, symbols such as "+" are
        // kept, because currency symbols are matched too.
        String needle = query.trim().toLowerCase(Locale.getDefault());
        List<ExtendedCurrency> currencies = ExtendedCurrency.getAllCurrencies();
        shownPositions.clear();
        shownNames.clear();
        for (int i = 0; i < currencies.size(); i++) {
            ExtendedCurrency currency = currencies.get(i);
            // The row text is also the search text, so anything shown in a row, whether name,
            // symbol or code, can be typed to find it.
            String text = currency.getName() + "   " + currency.getSymbol() + "  " + currency.getCode();
            if (needle.isEmpty() || text.toLowerCase(Locale.getDefault()).contains(needle)) {
                shownPositions.add(i);
                shownNames.add(text);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
