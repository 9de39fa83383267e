/*
 * Immutable request body for loginOrRegister, filled by AbstractAuthProvider from the sign-in
 * state it holds.
 */
package co.lanritra.app;

/**
 * Body of QsApiRepository.loginOrRegister (v1/auth/login): how the user signed in, what the
 * provider knows about them, and the store to create for a new user.
 */
public class Authdata {

    /**
     * Gson writes these private fields under their own names, so renaming one changes the JSON key
     * the server receives.
     */
    private final String provider;
    private final String name;
    private final String email;
    private final String companyName;
    private final boolean companyNameFromLogin;
    private final boolean anonymousAccountCreated;

    public Authdata(String provider, String name, String email, String companyName,
                    boolean companyNameFromLogin, boolean anonymousAccountCreated) {
        this.provider = provider;
        this.name = name;
        this.email = email;
        this.companyName = companyName;
        this.companyNameFromLogin = companyNameFromLogin;
        this.anonymousAccountCreated = anonymousAccountCreated;
    }
}
