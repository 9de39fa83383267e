/*
 * Unlike the other home rows it is typed to String: the adapter passes the finished result text
 * and bindView shows it unchanged.
 */
package co.lanritra.app.modules.main.viewholder;

import android.view.View;
import android.widget.TextView;

import co.lanritra.app.GenericViewHolder;
import co.lanritra.app.R;

/**
 * Header row of the home list in search mode: the text describing the search result.
 */
public class SearchResultViewHolder extends GenericViewHolder<String> {

    private final TextView vResult;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        vResult = itemView.findViewById(R.id.text_search_result);
    }

    @Override
    public void bindView(String result) {
        // A null result shows as empty text.
        vResult.setText(result);
    }
}
