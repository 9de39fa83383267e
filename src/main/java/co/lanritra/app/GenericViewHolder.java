/*
 * Base row holder: subclasses implement bindView to fill the row's views from one object, and the
 * root view is exposed through getItemView.
 */
package co.lanritra.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row holder that binds one row object of type T.
 */
public abstract class GenericViewHolder<T> extends RecyclerView.ViewHolder {

    public GenericViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(T object);

    public View getItemView() {
        return itemView;
    }
}
