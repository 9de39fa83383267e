/*
 * Collects items in a list guarded by its own monitor and emits each one on a PublishSubject after
 * storing it, so a subscriber can wait out a burst and then drain everything gathered with
 * getList. Draining empties the list, so each item is handed out only once across all readers.
 */
package co.lanritra.app.common;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A list that announces each item added, so that bursts of additions can be handled together
 * (e.g. debounced) by reading the items gathered meanwhile.
 */
public class ObservableList<T> {

    private final List<T> list;
    private final PublishSubject<T> onAdd = PublishSubject.create();

    public ObservableList() {
        this(new ArrayList<>());
    }

    /**
     * The given list becomes the backing store itself; it is not copied.
     */
    public ObservableList(ArrayList<T> list) {
        this.list = list;
    }

    public void add(T item) {
        synchronized (list) {
            list.add(item);
        }
        // Emitted after the item is stored and outside the lock, so a subscriber that calls
        // getList on this emission finds the item.
        onAdd.onNext(item);
    }

    /**
     * Emits each item as it is added.
     */
    public Observable<T> getObservable() {
        return onAdd;
    }

    /**
     * The items added since the last call, which are taken out of the list.
     */
    public List<T> getList() {
        synchronized (list) {
            List<T> items = new ArrayList<>(list);
            list.clear();
            return items;
        }
    }
}
