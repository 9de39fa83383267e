/*
 * Three choices; StoreProvider falls back to TODAY when the stored name matches none of them.
 */
package co.lanritra.app.modules.storehome;

/**
 * The periods the store page dashboard can show figures for. The name is the key the figures are
 * cached and stored under, so a constant must not be renamed.
 */
public enum DashboardDuration {
    TODAY,
    LAST_7_DAYS,
    LAST_30_DAYS
}
