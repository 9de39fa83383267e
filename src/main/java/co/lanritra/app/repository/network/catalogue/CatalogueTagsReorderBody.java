/*
 * Immutable Gson request body listing a catalogue's tags with their new positions, built by
 * creating one ReorderTag per tag and passing the list in. The list is stored as given, not
 * copied, so changes made to it before serialization are sent.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * New order of a catalogue's tags: each tag, by title, with its position from 0.
 */
public class CatalogueTagsReorderBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("tags")
    @Expose
    private final ArrayList<ReorderTag> tags;

    public CatalogueTagsReorderBody(String catalogueId, ArrayList<ReorderTag> tags) {
        this.catalogueId = catalogueId;
        this.tags = tags;
    }

    public static class ReorderTag {

        @SerializedName("tag")
        @Expose
        private final String tag;

        @SerializedName("position")
        @Expose
        private final int position;

        /**
         * Position is a plain int; nothing here checks that positions are unique or start at 0.
         */
        public ReorderTag(String tag, int position) {
            this.tag = tag;
            this.position = position;
        }
    }
}
