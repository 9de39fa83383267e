// Stand-in for the Truecaller SDK (not served here): no Truecaller app on this device, so the SDK is never usable.
package com.truecaller.android.sdk;

/** The profile Truecaller shares; never produced here, since the SDK is never usable. */
public class TrueProfile {
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String email;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
