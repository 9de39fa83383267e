/*
 * Wraps a raw map of user fields so that readers get typed values and setters write straight back
 * into the same map. Getters never fail on missing or odd-typed entries: text fields come back as
 * null, the verified flag as false and the creation time as 0. getFullName prefers the single name
 * field and falls back to joining the first and last name.
 */
package co.lanritra.app;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * A user, read from users/{id}. Every field lives in one map keyed by the database child names
 * (id, name, firstName, lastName, email, accountEmail, phone, phoneVerified, companyName,
 * representingCompanyId, timestamp_created).
 */
public class User {

    /**
     * Package-private and shared with whoever built it; every setter mutates this map.
     */
    HashMap<String, Object> dataObject = new HashMap<>();

    public User() {
    }

    /**
     * Stores the caller's map itself, so later setters also change the caller's map.
     */
    public User(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    private String getString(String key) {
        Object value = dataObject.get(key);
        // Non-string values are turned into text, so a stored Long 42 reads as "42"; a missing key
        // gives null rather than "null".
        return value == null ? null : String.valueOf(value);
    }

    public String getId() {
        return getString("id");
    }

    /**
     * The user's name ("name"), or else first and last name joined.
     */
    public String getFullName() {
        // Trace: name " A " gives "A". With name empty, firstName "A" and lastName " B" give "A
        // B"; only lastName "B" gives "B" with no leading space; neither gives "".
        String name = getString("name");
        if (!TextUtils.isEmpty(name)) {
            return name.trim();
        }
        String firstName = getString("firstName");
        String lastName = getString("lastName");
        StringBuilder fullName = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            fullName.append(firstName.trim());
        }
        if (!TextUtils.isEmpty(lastName)) {
            if (fullName.length() > 0) {
                fullName.append(' ');
            }
            fullName.append(lastName.trim());
        }
        return fullName.toString();
    }

    public void setFirstName(String firstName) {
        dataObject.put("firstName", firstName);
    }

    public void setLastName(String lastName) {
        dataObject.put("lastName", lastName);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        dataObject.put("email", email);
    }

    /**
     * The email of the account the user signed in with (Google or Facebook), which may differ
     * from the contact email.
     */
    public String getAccountEmail() {
        return getString("accountEmail");
    }

    public String getPhone() {
        return getString("phone");
    }

    public void setPhone(String phone) {
        dataObject.put("phone", phone);
    }

    public boolean isPhoneVerified() {
        // Only a stored Boolean true counts; a missing value, false or the string "true" all give
        // false.
        return Boolean.TRUE.equals(dataObject.get("phoneVerified"));
    }

    /**
     * The phone, when it has been verified; null otherwise.
     */
    public String getVerifiedPhone() {
        return isPhoneVerified() ? getPhone() : null;
    }

    public String getCompanyName() {
        return getString("companyName");
    }

    public String getRepresentingCompanyId() {
        return getString("representingCompanyId");
    }

    /**
     * Milliseconds; 0 when unknown.
     */
    public long getTimestampCreated() {
        Object value = dataObject.get("timestamp_created");
        // Any numeric type is accepted, so a stored Integer or Double is widened or truncated to
        // long; a string or missing value gives 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
