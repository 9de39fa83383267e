package co.lanritra.app;

/**
 * Posted each time the "config/ami-banner" flag changes; the flag itself is read from
 * DataManager.shouldShowBanner.
 */
public class AMIBannerEvent {
}
