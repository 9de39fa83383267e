package co.lanritra.app;

/**
 * A showcase was updated.
 */
public class ShowcaseUpdateNotification {
}
