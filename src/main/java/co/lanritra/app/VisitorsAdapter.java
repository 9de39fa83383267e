/*
 * Builds a RecyclerView list of visitors who opened the given showcases, newest open first, and
 * loads it one page at a time. fetchVisitors gathers every showcase's opens, sorts them, and takes
 * the slice from start to end. It then requests each visitor through DataManager promises. When
 * all of them resolve, it rebuilds rows on App.mainHander and notifies the view. rows is the
 * shared state read by getItemCount, getItemViewType and onBindViewHolder. loadMore widens end by
 * count and reruns the fetch, and a trailing loader row shows that more opens remain.
 */
package co.lanritra.app;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneResult;

public class VisitorsAdapter extends RecyclerView.Adapter<GenericViewHolder> {


    /**
     * Rows are keyed by showcase id plus ".___." plus visitor id, or by "loader" for the trailing
     * loader row, and the list order is the display order.
     */
    SetArrayList<GenericRow> rows = new SetArrayList<>();
    SetArrayList<Showcase> mShowcases = new SetArrayList<>();
    /**
     * This is the page window into visitorOpensObjects; start stays 0 here, so every fetch
     * rebuilds the list from the newest open up to end.
     */
    public int start = 0, end = 5;
    public final int count = 5;
    /**
     * Holds all opens of all showcases, refilled and re-sorted on each fetchVisitors call.
     */
    ArrayList<VisitorOpensObject> visitorOpensObjects = new ArrayList<>();

    OnRowSelectedListener mRowSelectedListener;

    OnEmptyStateChangeListener mEmptyStateChangeManager;

    Activity activity;
    VisitorsAdapter _self;
    /**
     * getItemViewType returns the ordinal and onCreateViewHolder maps it back by index, so the
     * constant order must stay in step between the two.
     */
    enum ViewTypes {
        VISITOR, LOADER
    }

    /**
     * The first fetch starts right away, so both listeners must be usable as soon as its callback
     * runs.
     */
    public VisitorsAdapter(OnRowSelectedListener rowSelectedListener, OnEmptyStateChangeListener emptyStateChangeListener, List<Showcase> showcases, Activity activity) {

        this.mRowSelectedListener = rowSelectedListener;
        this.mEmptyStateChangeManager = emptyStateChangeListener;
        this.activity = activity;

        for(Showcase showcase : showcases) {

            mShowcases.add(showcase.getId(),showcase);
        }
        _self = this;

        fetchVisitors();
    }

    /**
     * Refetches only when at least one add call reports true; a set whose showcases add nothing
     * leaves the list as it is.
     */
    public void addShowcases(Set<Showcase> showcases) {

        Boolean contains = false;
        for(Showcase showcase : showcases) {

            if(mShowcases.add(showcase.getId(),showcase))
                contains = true;
        }

        if(contains)
            fetchVisitors();
    }

    /**
     * Returns a one-row list for this open, reusing the row already stored under the same key when
     * there is one, else a new VISITOR row stamped with the last open time.
     */
    public SetArrayList<GenericRow> createRowsForVisitor(VisitorOpensObject visitorOpensObject) {

        String visitorId = visitorOpensObject.getVisitorId();
        String showcaseId = visitorOpensObject.getShowcase().getId();
        SetArrayList<GenericRow> rows = new SetArrayList<>();

        GenericRow row = this.rows.get(showcaseId + ".___." + visitorId);

        if (row == null) {
            row = new GenericRow(visitorOpensObject, visitorOpensObject.getLastOpenTimestamp(), ViewTypes.VISITOR);
        }

        rows.add(showcaseId + ".___." + visitorId, row);

        this.sortDescending(rows);

        return rows;
    }


    /**
     * Returns early when no showcase has opens, or when no open in the page has a visitor id, so
     * the previous rows stay on screen.
     */
    public void fetchVisitors() {

        visitorOpensObjects.removeAll(visitorOpensObjects);

        for(Showcase showcase : mShowcases) {

            visitorOpensObjects.addAll(showcase.getVisitorOpensObjects());
        }

        if(visitorOpensObjects.size() == 0)
            return;

        // Newest first: a larger last-open timestamp sorts earlier.
        Collections.sort(visitorOpensObjects, new Comparator<VisitorOpensObject>() {
            @Override
            public int compare(VisitorOpensObject o1, VisitorOpensObject o2) {

                return o1.getLastOpenTimestamp() > o2.getLastOpenTimestamp()?-1:1;
            }
        });

        // Clamps the window so subList stays in range; with 12 opens and end 15, end becomes 12.
        end = Math.min(end, visitorOpensObjects.size());
        final ArrayList<VisitorOpensObject> slice = new ArrayList<>(visitorOpensObjects.subList(start,end));
        // Holds only the opens that got a promise, so its positions line up with the promise
        // results even when blank ids are skipped.
        final ArrayList<VisitorOpensObject> fetched = new ArrayList<>();

        DeferredManager dm = new DefaultDeferredManager();

        ArrayList<Promise> promises = new ArrayList<>();

        try {
            for(VisitorOpensObject openObject : slice) {
                String visitorId = openObject.getVisitorId();

                if(visitorId == null || visitorId.isEmpty())
                    continue;

                // Every showcase is asked for this visitor's seen data, not just the one the open
                // came from.
                for(Showcase showcase : mShowcases) {
                    showcase.fetchVisitorSeenData(visitorId);
                }

                promises.add(DataManager.getVisitorForId(openObject.getVisitorId()));
                fetched.add(openObject);

            }
        } catch(Exception e) {

            // An exception ends the loop but keeps the promises already collected, which are still
            // awaited below.
            ErrorHandler.getInstance().sendErrorReport(e);
            Log.d("ERROR", e.toString());
        }


        if(promises.size() == 0)
            return;


        // The promises are awaited together; onDone runs once with all of their results.
        dm.when(promises.toArray(new Promise[promises.size()]))
                .then(new DoneCallback<MultipleResults>() {
                    @Override
                    public void onDone(MultipleResults multipleResults) {

                        // The row list is cleared and refilled inside this posted task, right
                        // before notifyDataSetChanged, so the adapter's readers see the change
                        // together with the notification.
                        App.mainHander.post(new Runnable() {
                            @Override
                            public void run() {

                                // Old rows are dropped, so only opens in the current slice that
                                // have a visitor appear.
                                rows.removeAll(rows);

                                int index = 0;
                                for(OneResult result : multipleResults) {

                                    Visitor visitor = (Visitor)result.getResult();

                                    // Results are matched by position to the opens that got a
                                    // promise, in the order the promises were added.
                                    fetched.get(index).setVisitor(visitor);
                                    index++;
                                }

                                // Iterates slice rather than fetched; opens skipped for a blank id
                                // are kept out by the null visitor check unless a visitor was set
                                // on them earlier.
                                for(VisitorOpensObject openObject : slice) {

                                    mEmptyStateChangeManager.isNotEmpty();

                                    if(openObject.getVisitor() != null)
                                        _rowGenerate(openObject);
                                }

                                // Append a loader row after the last visitor when more can be loaded
                                if(rows.size() > 1 && end < visitorOpensObjects.size()) {
                                    // The loader row is stamped one above the timestamp of the
                                    // last row in the list.
                                    long unix = rows.get(rows.size() -1).getTimestamp();
                                    GenericRow row = rows.get("loader");
                                    if(row == null)
                                        row = new GenericRow(true, unix + 1, ViewTypes.LOADER);
                                    rows.add("loader", row);
                                }

                                notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    /**
     * Copies the rows for one open into the adapter's list under the same keys.
     */
    public void _rowGenerate(VisitorOpensObject visitorOpensObject) {
        SetArrayList<GenericRow> genRows = createRowsForVisitor(visitorOpensObject);
        for(GenericRow gRow: genRows) {
            this.rows.add(genRows.getId(gRow), gRow);
        }
    }
    /**
     * Sorts in place, larger timestamps first.
     */
    public void sortDescending(SetArrayList<GenericRow> rows) {

        Collections.sort(rows, new Comparator<GenericRow>() {
            @Override
            public int compare(GenericRow o1, GenericRow o2) {

                return o1.getTimestamp() < o2.getTimestamp() ? 1 : -1;
            }
        });
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Reverses getItemViewType's ordinal; a view type outside the enum would throw here.
        ViewTypes valueViewType = ViewTypes.values()[viewType];

        GenericViewHolder vh = null;

        View v;
        switch (valueViewType) {
            case VISITOR:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.visitor_row_layout, parent, false);

                vh = new VisitorViewHolder(v, activity);
                break;
            case LOADER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.loader_row_layout, parent, false);

                vh = new LoaderViewHolder(v);
                break;
            default:
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(GenericViewHolder holder, final int position) {

        final GenericRow genericRow = rows.get(position);

        ViewTypes type;
        type = (ViewTypes) genericRow.getItemViewType();

        // Loader rows get no click listener.
        if (!genericRow.getItemViewType().equals(ViewTypes.LOADER)) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    HashMap<String, Object> props = new HashMap<>();
                   // Reads the row at the bound position at click time, which is whatever row is
                   // stored there then.
                   VisitorOpensObject.fillProperties((VisitorOpensObject)rows.get(position).getObject(), props);
                    Analytics.getInstance().sendEvent(VisitorsAdapter.class.getSimpleName(), "visitor_layout_clicked", props);

                    mRowSelectedListener.onRowClicked(genericRow);
                }
            });
        }

        // The last row gets a 20 dp bottom margin, and the else branch resets it to 0 because
        // recycled holders keep earlier layout params.
        if(position == rows.size() -1) {

            RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
            layoutParams.bottomMargin = App.dpToPx(20);
            holder.getItemView().setLayoutParams(layoutParams);
        } else {

            RecyclerView.LayoutParams layoutParams =(RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
            layoutParams.bottomMargin = App.dpToPx(0);
            holder.getItemView().setLayoutParams(layoutParams);

        }

        holder.bindView(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {

        return ((ViewTypes)rows.get(position).getItemViewType()).ordinal();
    }

    /**
     * Looks up a row by the given id and refreshes that single item.
     */
    public void notifyOpenChanged(String openTimestamp) {

        int index = rows.indexOfObjectWithId(openTimestamp);
        this.notifyItemChanged(index);
    }

    public void loadMore() {

        // Does nothing once end has reached the number of opens, for example after end was clamped
        // to 12 of 12.
        if(end < visitorOpensObjects.size()) {

            end += count;
            fetchVisitors();
        }
    }

    public void notifyVisitorChanged(VisitorOpensObject obj) {

        String showcaseId = obj.getShowcase().getId();
        String visitorId = obj.getVisitorId();
        String visitorPhone = obj.getVisitor().getVisitorPhone();
        Log.d(VisitorsAdapter.class.getSimpleName(), "Visitor Phone No: " +visitorPhone);

        // Refreshes the visitor's row and as many following rows as the open has open objects.
        int index = rows.indexOfObjectWithId(showcaseId + ".___." + visitorId);
        this.notifyItemRangeChanged(index, obj.getOpenObjects().size() + 1 );
    }
}
