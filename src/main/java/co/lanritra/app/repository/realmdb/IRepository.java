/*
 * Declares the writes of one stored type: add one or many, update and remove. Each reports to a
 * ResultCallback that may be null.
 */
package co.lanritra.app.repository.realmdb;

import java.util.List;

/**
 * Writes of one kind of stored object. The callback may be null.
 */
public interface IRepository<T> {

    void add(T item, ResultCallback callback);

    void add(List<T> items, ResultCallback callback);

    void update(T item, ResultCallback callback);

    void remove(T item, ResultCallback callback);
}
