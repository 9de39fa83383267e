/*
 * Each save ends in exactly one of these, posted once as an Event.
 */
package co.lanritra.app.modules.company_info;

/**
 * How saving the company profile ended.
 */
public enum CompanyResponseStates {
    SUCCESS,
    INVALID_NUMBER,
    INVALID_REFERRAL_CODE,
    FAILED
}
