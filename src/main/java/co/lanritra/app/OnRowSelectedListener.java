/*
 * Row callbacks, generic over row type: clicks with or without the view, long clicks, and id-keyed
 * clicks.
 */
package co.lanritra.app;

import android.view.View;

/**
 * Taps on the rows of a list.
 */
public interface OnRowSelectedListener<T> {
    void onRowClicked(T object, View view);

    void onRowClicked(T object);

    void onRowLongClicked(T object);

    void onRowObjectClicked(String id, T object);
}
