/*
 * Reports catalogue label actions to the shared Analytics instance, each under a fixed event name
 * with a property map built on every call. The two catalogueLabelCreated overloads send different
 * events: without a name it reports the create tap, and with a name it reports the creation
 * itself. List arguments go into the map as the same objects that were passed in.
 */
package co.lanritra.app.analytics.events.cataloguelabels;

import co.lanritra.app.Analytics;
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Analytics events of catalogue labels.
 */
public class CatalogueLabelEvent {

    private CatalogueLabelEvent() {
    }

    /**
     * "Create label" was tapped.
     */
    public static void catalogueLabelCreated(String from) {
        // Sends catalogue_label_create_clicked, even though this method shares its name with the
        // overload that sends the creation event.
        Analytics.getInstance().sendEvent(from, "catalogue_label_create_clicked", new HashMap<>());
    }

    /**
     * A label with this name is being created.
     */
    public static void catalogueLabelCreated(String from, String labelName) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("label_name", labelName);
        Analytics.getInstance().sendEvent(from, "catalogue_label_created", props);
    }

    /**
     * Delete and edit put the same two properties and differ only in their event name.
     */
    public static void catalogueLabelDelete(String from, String labelName, String labelId) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("label_name", labelName);
        props.put("label_id", labelId);
        Analytics.getInstance().sendEvent(from, "catalogue_label_deleted", props);
    }

    public static void catalogueLabelEdit(String from, String labelName, String labelId) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("label_name", labelName);
        props.put("label_id", labelId);
        Analytics.getInstance().sendEvent(from, "catalogue_label_edited", props);
    }

    /**
     * The catalogues were filtered by these labels.
     */
    public static void catalogueLabelFilter(String from, ArrayList<CatalogueLabelModel> labels) {
        // Collects only the titles. A null list sends an empty name list with a count of 0, while
        // two labels give two titles and label_count 2.
        ArrayList<String> labelNames = new ArrayList<>();
        if (labels != null) {
            for (CatalogueLabelModel label : labels) {
                labelNames.add(label.getTitle());
            }
        }
        HashMap<String, Object> props = new HashMap<>();
        props.put("label_names", labelNames);
        props.put("label_count", labelNames.size());
        Analytics.getInstance().sendEvent(from, "catalogue_label_filter_applied", props);
    }

    public static void catalogueLabelReorder(String from, String labelName, int fromPosition, int toPosition) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("label_name", labelName);
        // Positions are sent as given, so moving a label from 0 to 2 sends from_position 0 and
        // to_position 2.
        props.put("from_position", fromPosition);
        props.put("to_position", toPosition);
        Analytics.getInstance().sendEvent(from, "catalogue_label_reordered", props);
    }

    /**
     * Labels were added to and removed from these catalogues.
     */
    public static void catalogueLabelsApplied(String from, ArrayList<String> catalogueIds, ArrayList<String> addedLabelNames,
                                              ArrayList<String> removedLabelNames) {
        HashMap<String, Object> props = new HashMap<>();
        // The three lists are stored as passed, including null, which goes into the map as a null
        // value.
        props.put("catalogue_ids", catalogueIds);
        props.put("added_label_names", addedLabelNames);
        props.put("removed_label_names", removedLabelNames);
        Analytics.getInstance().sendEvent(from, "catalogue_labels_applied", props);
    }

    /**
     * Events without properties still pass an empty map rather than null.
     */
    public static void menuAddOrRemoveCatalogueLabel(String from) {
        Analytics.getInstance().sendEvent(from, "menu_add_or_remove_catalogue_label_clicked", new HashMap<>());
    }

    public static void whatIsCatalogueLabels(String from) {
        Analytics.getInstance().sendEvent(from, "what_is_catalogue_labels_clicked", new HashMap<>());
    }
}
