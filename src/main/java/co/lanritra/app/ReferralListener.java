package co.lanritra.app;

/**
 * The "referral program" setting changed.
 */
public class ReferralListener {
}
