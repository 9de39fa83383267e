/*
 * Binds each join request's data and its phone and email lists, and reports accept or reject
 * clicks to the listener with the row's current position; the adapter changes nothing itself.
 * While a request's isApiCallInProgress flag is set, both buttons are hidden and a spinner shows,
 * and the caller's rebind decides when that ends.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.databinding.ItemChannelJoinRequestBinding;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pending requests to join the reseller channel, each with accept and reject buttons,
 * replaced by a progress spinner while its request runs.
 */
public class ChannelJoinRequestAdapter extends RecyclerView.Adapter<ChannelJoinRequestAdapter.ViewHolder> {

    public interface OnChannelRequestStatusChangeListener {
        void requestAccepted(int position, ChannelJoinRequestModel channelJoinRequestModel);

        void requestRejected(int position, ChannelJoinRequestModel channelJoinRequestModel);
    }

    private final Context context;
    private final ArrayList<ChannelJoinRequestModel> requests;
    private final OnChannelRequestStatusChangeListener listener;

    public ChannelJoinRequestAdapter(Context context, ArrayList<ChannelJoinRequestModel> requests, OnChannelRequestStatusChangeListener listener) {
        this.context = context;
        this.requests = requests;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemChannelJoinRequestBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelJoinRequestModel request = requests.get(position);
        ItemChannelJoinRequestBinding binding = holder.binding;
        binding.setData(request);
        // One listener serves both buttons and tells them apart by view id; any other view that
        // gets it does nothing. The current adapter position is used so a moved row reports the
        // right request, and NO_POSITION ignores clicks on a row being removed.
        binding.setListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.text_accept) {
                listener.requestAccepted(adapterPosition, requests.get(adapterPosition));
            } else if (v.getId() == R.id.text_reject) {
                listener.requestRejected(adapterPosition, requests.get(adapterPosition));
            }
        });
        setJoined(binding.textPhones, request.getPhones());
        setJoined(binding.textEmails, request.getEmails());
        boolean inProgress = request.isApiCallInProgress();
        binding.progress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // The buttons are GONE, not just disabled, while a request runs, so the same request
        // cannot be sent twice from this row.
        binding.textAccept.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        binding.textReject.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        // Applies the bindings at once, so a recycled row does not briefly show the previous
        // request.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    /**
     * A null or empty list hides the line. Otherwise the values are joined with a comma and a
     * space; for example, two values a and b become "a, b".
     */
    private static void setJoined(android.widget.TextView textView, List<String> values) {
        if (values == null || values.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(TextUtils.join(", ", values));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemChannelJoinRequestBinding binding;

        ViewHolder(ItemChannelJoinRequestBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
