/*
 * A mutable row model for the visitors list: an instance can start with little more than an id and
 * a position, and the rest is set as data arrives, with dataAvailable and startListeningToFirebase
 * recording how far that has got. catalogueVisitorsMeta holds what was known first, and
 * showcaseOpenIds collects the link opens one by one.
 */
package co.lanritra.app.models.visitors;

import co.lanritra.app.repository.visitors.model.ShowcaseOpenId;

import java.util.ArrayList;
import java.util.List;

/**
 * A visitor of a catalogue as listed on the visitors screen, filled in as its data loads.
 */
public class VisitorModel {

    private String visitorId;
    private String visitorName;
    private String visitorMaybe;
    private String visitorInterest;
    private String phoneNumber;
    /**
     * Set separately from phoneNumber; nothing here keeps the two in step.
     */
    private boolean phoneNumberExists;
    private boolean isBlocked;
    /**
     * Boxed, so null stands for not yet known, apart from false; unboxing a null throws.
     */
    private Boolean isNewVisitor;
    private Boolean live;
    /**
     * Display text set by the caller, like the counts below; nothing here derives it from the
     * timestamp in catalogueVisitorsMeta.
     */
    private String timeAgo;
    /**
     * Held as ready-made display text, not numbers, so they can't be summed or compared without
     * parsing.
     */
    private String totalVisits;
    private String totalViewTime;
    private String lastViewTime;
    private boolean dataAvailable;
    private boolean startListeningToFirebase;
    /**
     * Set by whoever builds the list; nothing here updates it when rows move or are removed.
     */
    private int position;
    private CatalogueVisitorsMetaModel catalogueVisitorsMeta;
    /**
     * Final and created empty, so it is never null and never replaced; entries stay in the order
     * they were added.
     */
    private final List<ShowcaseOpenId> showcaseOpenIds = new ArrayList<>();

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public void setVisitorMaybe(String visitorMaybe) {
        this.visitorMaybe = visitorMaybe;
    }

    public String getVisitorMaybe() {
        return visitorMaybe;
    }

    public String getVisitorInterest() {
        return visitorInterest;
    }

    public void setVisitorInterest(String visitorInterest) {
        this.visitorInterest = visitorInterest;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberExists(boolean phoneNumberExists) {
        this.phoneNumberExists = phoneNumberExists;
    }

    public boolean isPhoneNumberExists() {
        return phoneNumberExists;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * The field is a primitive, so a visitor counts as not blocked until this is called.
     */
    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setIsNewVisitor(Boolean isNewVisitor) {
        this.isNewVisitor = isNewVisitor;
    }

    public Boolean getIsNewVisitor() {
        return isNewVisitor;
    }

    public Boolean getLive() {
        return live;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getTotalVisits() {
        return totalVisits;
    }

    public String getTotalViewTime() {
        return totalViewTime;
    }

    public String getLastViewTime() {
        return lastViewTime;
    }

    public void setTotalVisits(String totalVisits) {
        this.totalVisits = totalVisits;
    }

    public void setTotalViewTime(String totalViewTime) {
        this.totalViewTime = totalViewTime;
    }

    public void setLastViewTime(String lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    public void setDataAvailable(boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    /**
     * True once the visitor's row has asked to follow the visitor's live data.
     */
    public boolean isStartListeningToFirebase() {
        return startListeningToFirebase;
    }

    public void setStartListeningToFirebase(boolean startListeningToFirebase) {
        this.startListeningToFirebase = startListeningToFirebase;
    }

    /**
     * The visitor's row in the list.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Null until setCatalogueVisitorsMeta is called.
     */
    public CatalogueVisitorsMetaModel getCatalogueVisitorsMeta() {
        return catalogueVisitorsMeta;
    }

    public void setCatalogueVisitorsMeta(CatalogueVisitorsMetaModel catalogueVisitorsMeta) {
        this.catalogueVisitorsMeta = catalogueVisitorsMeta;
    }

    /**
     * The opens of the catalogue's links by this visitor.
     */
    public List<ShowcaseOpenId> getShowcaseOpenIds() {
        return showcaseOpenIds;
    }

    /**
     * Adds an open of a catalogue link by this visitor.
     */
    public void setShowcaseOpenIds(ShowcaseOpenId showcaseOpenId) {
        // Calling it twice with the same open stores it twice; getShowcaseOpenIds returns this
        // same live list.
        showcaseOpenIds.add(showcaseOpenId);
    }
}
