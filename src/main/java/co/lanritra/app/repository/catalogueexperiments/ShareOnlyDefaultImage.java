/*
 * Boolean company experiment under the key shareOnlyDefaultImage that reads as false when unset;
 * constructing it, as getInstance does on its first call, immediately starts its database
 * listener.
 */
package co.lanritra.app.repository.catalogueexperiments;

public class ShareOnlyDefaultImage extends CompanyExperiment<Boolean> {

    private static ShareOnlyDefaultImage ourInstance;

    public static ShareOnlyDefaultImage getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShareOnlyDefaultImage();
        }
        return ourInstance;
    }

    public ShareOnlyDefaultImage() {
        setDefaultValue(false);
        setKey("shareOnlyDefaultImage");
        attachListener();
    }


}
