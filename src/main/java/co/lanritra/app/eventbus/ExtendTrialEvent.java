package co.lanritra.app.eventbus;

/**
 * Posted when the company's trial was extended.
 */
public class ExtendTrialEvent {
}
