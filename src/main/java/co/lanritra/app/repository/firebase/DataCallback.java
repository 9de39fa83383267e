/*
 * In the repositories shown, each snapshot leads to one onSuccess or onError followed by
 * onCompleted, while a cancelled read leads to onError only.
 */
package co.lanritra.app.repository.firebase;

import java.util.List;

/**
 * Results of a database query: one value or a list of them, then completion, or an error.
 */
public interface DataCallback<T> {

    void onSuccess(T result);

    void onSuccess(List<T> results);

    void onError(Throwable throwable);

    void onCompleted();
}
