/*
 * Implemented by the publish sheet and the publish dialog, which pass it on to the view model.
 */
package co.lanritra.app.modules.storehome;

/**
 * Asked for the next page when a list reaches its loader row.
 */
public interface ILoadMoreListener {
    void onLoadMore();
}
