package co.lanritra.app;

/**
 * Body of RetrofitInterface.linkQrCodeToCompany: the caller's Firebase ID token and the code.
 */
public class LinkQRCode {

    private String idToken;
    private String codeId;

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
}
