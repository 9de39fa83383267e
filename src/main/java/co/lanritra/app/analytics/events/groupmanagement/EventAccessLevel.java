/*
 * Three access levels, declared from public through semi-private to private.
 */
package co.lanritra.app.analytics.events.groupmanagement;

/**
 * A catalogue's access level as reported in analytics events.
 */
public enum EventAccessLevel {
    PUBLIC,
    SEMI_PRIVATE,
    PRIVATE
}
