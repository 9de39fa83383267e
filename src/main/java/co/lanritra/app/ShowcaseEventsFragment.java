/*
 * Builds, for one visitor of one showcase, a single flat list in which each open row is followed
 * by that open's chosen events, and shows it through EventsAdapter with two row kinds. refresh
 * reads the showcase from DataManager and sorts the visitor's opens newest first. For each open it
 * pulls that open's events from the showcase's whole event map via eventsOfOpen, and
 * OpenViewHolder calls eventsOfOpen again to collect the open's product views. The fragment is
 * subscribed to the EventBus between onStart and onStop, and each of the four subscribed events
 * rebuilds the whole list. Event taps go to the host activity when it implements
 * OnEventSelectedListener, and getTopPositionForOpen lets the host find an open's row on screen.
 */
package co.lanritra.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A visitor's history with one showcase, on the visitor screen: each of their opens, newest first,
 * with when it happened, how long it lasted, whether it is going on now and the products looked at
 * in it, followed by what the visitor did in it (opened the link, added or removed products from
 * the cart, booked an order). It follows the showcase's events while it is started.
 */
public class ShowcaseEventsFragment extends Fragment {

    /**
     * Told when one of the visitor's events is tapped.
     */
    public interface OnEventSelectedListener {
        void eventSelected(ShowcaseEvent event);
    }

    /**
     * Argument keys: newInstance writes them and onCreate reads them back, so a fragment recreated
     * by the system keeps its showcase and visitor.
     */
    private static final String KEY_SHOWCASE_ID = "showcase_id";
    private static final String KEY_VISITOR_ID = "visitor_id";
    /**
     * View types of the two row kinds; getItemViewType tells them apart by the row object's class,
     * not by its position.
     */
    private static final int ROW_OPEN = 0;
    private static final int ROW_EVENT = 1;

    private String showcaseId;
    private String visitorId;
    private RecyclerView vRecyclerView;
    /**
     * Created with the fragment rather than with its view, so rows set by refresh outlive a
     * destroyed and recreated view.
     */
    private final EventsAdapter adapter = new EventsAdapter();
    private OnEventSelectedListener onEventSelectedListener;

    public static ShowcaseEventsFragment newInstance(String showcaseId, String visitorId) {
        Bundle args = new Bundle();
        args.putString(KEY_SHOWCASE_ID, showcaseId);
        args.putString(KEY_VISITOR_ID, visitorId);
        ShowcaseEventsFragment fragment = new ShowcaseEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Taps on events are reported only when the host implements the interface; otherwise they
        // do nothing.
        if (context instanceof OnEventSelectedListener) {
            onEventSelectedListener = (OnEventSelectedListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that taps arriving after detach find null and are dropped instead of reaching
        // a host that has gone.
        onEventSelectedListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance or
        // recreated from its arguments.
        showcaseId = getArguments().getString(KEY_SHOWCASE_ID);
        visitorId = getArguments().getString(KEY_VISITOR_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showcase_events, container, false);
        vRecyclerView = view.findViewById(R.id.recycler_showcase_events);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list sits inside the visitor screen's scroll view, which does the scrolling.
        vRecyclerView.setNestedScrollingEnabled(false);
        vRecyclerView.addItemDecoration(new ShowcaseEventDividerItemDecoration(getActivity(), ShowcaseEventDividerItemDecoration.VERTICAL_LIST));
        vRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so events posted while stopped are missed; that is why
        // refresh runs right after registering.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls this on the main thread by its onEventMainThread naming rule. Like the three
     * handlers below, it rebuilds everything without checking which showcase or visitor the event
     * is about.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NewShowcaseEvent event) {
        refresh();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NewShowcaseBulkEvent event) {
        refresh();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VisitorOpenEvent event) {
        refresh();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StoppedViewingEvent event) {
        refresh();
    }

    /**
     * The on-screen top of the row of the given open, 0 when the open has no row.
     */
    public int getTopPositionForOpen(String openId) {
        // A result of -1 from the adapter means the open has no row; the view or its layout
        // manager may also be absent before onCreateView.
        int position = adapter.positionOfOpen(openId);
        if (position == -1 || vRecyclerView == null || vRecyclerView.getLayoutManager() == null) {
            return 0;
        }
        // Null when the row is scrolled out or not laid out yet, so callers get 0 in that case
        // too.
        View row = vRecyclerView.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            return 0;
        }
        int[] location = new int[2];
        row.getLocationOnScreen(location);
        // Index 1 holds the y coordinate, so the result is the distance in pixels from the top of
        // the screen to the top of the row.
        return location[1];
    }

    private void refresh() {
        Showcase showcase = DataManager.getShowcase(showcaseId);
        // Stops when the showcase isn't loaded yet or the fragment isn't attached, leaving the
        // previous rows on screen.
        if (showcase == null || !isAdded()) {
            return;
        }
        // A visitor with no opens gets an empty list rather than an error.
        VisitorOpensObject visitorOpensObject = showcase.getVisitorOpensObjects().get(visitorId);
        List<Object> rows = new ArrayList<>();
        if (visitorOpensObject != null) {
            // Sorted on a copy, so the list returned by the showcase is never reordered here.
            List<VisitorOpensObject.OpenObject> opens = new ArrayList<>(visitorOpensObject.getOpenObjects());
            // Newest open first: opens created at 100, 300 and 200 come out as 300, 200, 100.
            opens.sort((o1, o2) -> Long.compare(o2.getTimestampCreated(), o1.getTimestampCreated()));
            for (VisitorOpensObject.OpenObject open : opens) {
                rows.add(open);
                List<ShowcaseEvent> events = new ArrayList<>();
                // Rows come out flat as open, its events, next open, its events, and so on;
                // onBindViewHolder casts each row by its class on that basis.
                for (ShowcaseEvent event : eventsOfOpen(showcase, open)) {
                    // Viewing heartbeats and product views are summed up on the open's row.
                    switch (event.getShowcaseEventType()) {
                        case OPENED:
                        case PRODUCT_SELECTED:
                        case PRODUCT_UNSELECTED:
                        case BOOKED:
                            events.add(event);
                            break;
                        default:
                            break;
                    }
                }
                // Events inside an open are also newest first, so they read downward from the
                // latest action.
                events.sort((e1, e2) -> Long.compare(e2.getTimestamp_created(), e1.getTimestamp_created()));
                rows.addAll(events);
            }
        }
        // Replaces the adapter's rows wholesale with no diffing, so the whole list redraws on
        // every event.
        adapter.setRows(showcase, rows);
    }

    /**
     * The showcase's events of this visitor that belong to the open.
     */
    private List<ShowcaseEvent> eventsOfOpen(Showcase showcase, VisitorOpensObject.OpenObject open) {
        // Scans every event of the showcase for each open, so one rebuild costs opens times
        // events. An event counts only when both its visitor id and its open id match.
        List<ShowcaseEvent> events = new ArrayList<>();
        for (ShowcaseEvent event : showcase.getShowcaseEvents().values()) {
            if (visitorId.equals(event.getVisitorId()) && open.getId().equals(event.getOpenId())) {
                events.add(event);
            }
        }
        return events;
    }

    private class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A mixed list of OpenObject and ShowcaseEvent, in the order refresh built it; empty
         * before the first refresh.
         */
        private List<Object> rows = new ArrayList<>();
        /**
         * Kept alongside the rows so open rows can ask it whether the open is live and what its
         * events are.
         */
        private Showcase showcase;

        void setRows(Showcase showcase, List<Object> rows) {
            this.showcase = showcase;
            this.rows = rows;
            notifyDataSetChanged();
        }

        /**
         * A linear search over open rows only, matched by id; returns -1 when none matches,
         * including before the first refresh.
         */
        int positionOfOpen(String openId) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof VisitorOpensObject.OpenObject
                        && ((VisitorOpensObject.OpenObject) rows.get(i)).getId().equals(openId)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The number of the open among the visitor's opens, the first open being 1.
         */
        private int openNumber(VisitorOpensObject.OpenObject open) {
            // Opens are shown newest first, so numbering counts down: start at the total number of
            // opens and subtract one for each open row passed before this one. With opens C, B, A
            // on screen, B gets 3 - 1 = 2 and A gets 1.
            int number = 0;
            for (Object row : rows) {
                if (row instanceof VisitorOpensObject.OpenObject) {
                    number++;
                }
            }
            for (Object row : rows) {
                // Compared by identity, because the caller passes the very object stored in rows.
                if (row == open) {
                    return number;
                }
                if (row instanceof VisitorOpensObject.OpenObject) {
                    number--;
                }
            }
            return number;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof VisitorOpensObject.OpenObject ? ROW_OPEN : ROW_EVENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == ROW_OPEN) {
                return new OpenViewHolder(inflater.inflate(R.layout.showcase_open_row, parent, false));
            }
            // Any view type other than ROW_OPEN is an event row.
            return new ShowcaseEventViewHolder(inflater.inflate(R.layout.showcase_event_row, parent, false), getActivity());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            // The number is worked out at bind time, so a refresh that adds a newer open renumbers
            // every open row that is rebound.
            if (holder instanceof OpenViewHolder) {
                ((OpenViewHolder) holder).bind((VisitorOpensObject.OpenObject) row, openNumber((VisitorOpensObject.OpenObject) row), showcase);
            } else {
                ShowcaseEvent event = (ShowcaseEvent) row;
                ((ShowcaseEventViewHolder) holder).bindView(event);
                // Set on every bind because holders are recycled. The lambda keeps the event bound
                // this time, and the listener is read at tap time, so a detached fragment drops
                // the tap.
                holder.itemView.setOnClickListener(v -> {
                    if (onEventSelectedListener != null) {
                        onEventSelectedListener.eventSelected(event);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private class OpenViewHolder extends RecyclerView.ViewHolder {
        private final TextView vTitle;
        private final TextView vTime;
        private final TextView vViewTime;
        private final TextView vLive;
        private final OpenProductViewingEventsAdapter productsAdapter;

        OpenViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.text_open_title);
            vTime = itemView.findViewById(R.id.text_open_time);
            vViewTime = itemView.findViewById(R.id.text_open_view_time);
            vLive = itemView.findViewById(R.id.text_open_live);
            RecyclerView vProducts = itemView.findViewById(R.id.recycler_open_products);
            // Each open row holds its own horizontal product list with its own adapter, made once
            // per holder and refilled on every bind.
            vProducts.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            productsAdapter = new OpenProductViewingEventsAdapter(getActivity());
            vProducts.setAdapter(productsAdapter);
        }

        void bind(VisitorOpensObject.OpenObject open, int number, Showcase showcase) {
            vTitle.setText(getString(R.string.visit_number, number));
            // Left blank when no creation time is known (0 or less); otherwise formatted in the
            // device's default date and time style.
            vTime.setText(open.getTimestampCreated() > 0 ? DateFormat.getInstance().format(new Date(open.getTimestampCreated())) : "");
            vViewTime.setText(Utility.getTimeSpent(open.getTotalViewTime()));
            // The live badge depends on the showcase's state, not on the open object, so it is
            // updated whenever the row is rebound.
            vLive.setVisibility(showcase.isLiveOpen(open.getId()) ? View.VISIBLE : View.GONE);

            // The products looked at in this open, each once, in the order first looked at.
            List<ShowcaseEvent> productEvents = new ArrayList<>();
            for (ShowcaseEvent event : eventsOfOpen(showcase, open)) {
                if (event.getShowcaseEventType() == ShowcaseEvent.ShowcaseEventType.VIEWING_NOW_PRODUCT && event.getProduct() != null) {
                    productEvents.add(event);
                }
            }
            // Sorted oldest first so the id set below keeps each product's first view: views of A,
            // B, then A again give A, B.
            productEvents.sort((e1, e2) -> Long.compare(e1.getTimestamp_created(), e2.getTimestamp_created()));
            Set<String> productIds = new HashSet<>();
            List<OpenProductViewingEventsAdapter.ProductViewingObject> products = new ArrayList<>();
            for (ShowcaseEvent event : productEvents) {
                // Set.add returns false for an id already seen, which skips repeat views of the
                // same product.
                if (productIds.add(event.getProduct().getId())) {
                    OpenProductViewingEventsAdapter.ProductViewingObject viewingObject = new OpenProductViewingEventsAdapter.ProductViewingObject();
                    viewingObject.product = event.getProduct();
                    products.add(viewingObject);
                }
            }
            productsAdapter.setProductViewingObjects(products);
        }
    }
}
