/*
 * Declares one no-argument callback that returns nothing to its caller.
 */
package co.lanritra.app.modules.productedit;

/**
 * Told when the user asks to manage the product's custom fields from the details tab.
 */
public interface IOnCustomFieldClickListener {
    void onManageCustomFieldClick();
}
