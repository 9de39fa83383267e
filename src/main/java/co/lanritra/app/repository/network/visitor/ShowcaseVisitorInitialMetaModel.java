/*
 * Gson-filled answer with defaults of an empty visitor list and a count of 0, so a missing key
 * reads as none rather than null. The count is the total number of visitors, not the list's size,
 * which may be smaller.
 */
package co.lanritra.app.repository.network.visitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET v1/showcase-visitor-meta/initial-meta: the newest visitors of a catalogue and the
 * total number of its visitors.
 */
public class ShowcaseVisitorInitialMetaModel {

    @SerializedName("visitors")
    @Expose
    private List<VisitorResponseModel> visitors = new ArrayList<>();

    @SerializedName("count")
    @Expose
    private Long count = 0L;

    public List<VisitorResponseModel> getVisitors() {
        return visitors;
    }

    public Long getCount() {
        return count;
    }
}
