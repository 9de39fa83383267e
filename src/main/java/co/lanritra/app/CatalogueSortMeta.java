/*
 * Typed view of one catalogue's list fields, filled by Gson from a map in which any field may be
 * absent. Every numeric getter turns a missing value into 0, so callers never see null numbers.
 * The labels map is returned as stored and may be null.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * The list data of one catalogue, from company-catalogue-timestamps/{companyId}/{catalogueId}:
 * what the home list sorts by (sortTimestamp, milliseconds), the visitor and inquiry counters,
 * when it was last opened and its labels (label id -> true). Read with Gson from the node's map.
 */
public class CatalogueSortMeta {

    private String catalogueId;
    private Long sortTimestamp;
    private Long lastOpenTimestamp;
    private Long visitors;
    private Long unreadVisitors;
    private Long inquiries;
    private Long unreadInquiries;
    private HashMap<String, Boolean> catalogueLabels;

    /**
     * Unboxes with null mapped to 0, so a node without, for example, sortTimestamp sorts as 0
     * instead of throwing on unboxing.
     */
    private static long orZero(Long value) {
        return value == null ? 0L : value;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public long getSortTimestamp() {
        return orZero(sortTimestamp);
    }

    public long getLastOpenTimestamp() {
        return orZero(lastOpenTimestamp);
    }

    /**
     * The return type is boxed but the value is never null, because orZero always yields a number;
     * a missing counter reads as 0.
     */
    public Long getVisitors() {
        return orZero(visitors);
    }

    public Long getUnreadVisitors() {
        return orZero(unreadVisitors);
    }

    /**
     * The only setter; the value is kept as given, and a null stored here still reads back as 0
     * through getUnreadVisitors.
     */
    public void setUnreadVisitors(Long unreadVisitors) {
        this.unreadVisitors = unreadVisitors;
    }

    public Long getInquiries() {
        return orZero(inquiries);
    }

    public Long getUnreadInquiries() {
        return orZero(unreadInquiries);
    }

    public HashMap<String, Boolean> getCatalogueLabels() {
        return catalogueLabels;
    }
}
