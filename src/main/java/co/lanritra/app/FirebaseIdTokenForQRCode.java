/*
 * A plain holder for a single ID token string, read and written through its getter and setter.
 */
package co.lanritra.app;

/**
 * Body of RetrofitInterface.generateQRCode: the caller's Firebase ID token.
 */
public class FirebaseIdTokenForQRCode {

    private String idToken;

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
