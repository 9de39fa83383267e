/*
 * StoreHomeRecyclerAdapter uses the ordinal as its view type, matching it on both sides.
 */
package co.lanritra.app.modules.storehome;

/**
 * Row types of the store page menu: a section title or an entry that opens a screen.
 */
public enum STORE_VIEW_TYPE {
    HEADER,
    BODY
}
