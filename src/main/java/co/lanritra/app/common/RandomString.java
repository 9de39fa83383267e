/*
 * Builds random strings of the requested length from 62 letters and digits, using one shared
 * SecureRandom.
 */
package co.lanritra.app.common;

import java.security.SecureRandom;

/**
 * Random codes of letters and digits.
 */
public class RandomString {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private RandomString() {
    }

    public static String getString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt over the alphabet length picks each character uniformly; length 0 gives an
            // empty string, and a negative length throws from the StringBuilder capacity.
            builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }
}
