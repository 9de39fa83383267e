package co.lanritra.app.eventbus;

/**
 * Posted when new opens of a visitor were read, so open visitor screens refresh.
 */
public class ShowcaseVisitorOpenEvent {
}
