/*
 * Lazily created singleton that holds no state of its own; logout discards it.
 */
package co.lanritra.app.repository.companymeta;

/**
 * Holder of the signed-in company's meta data; logout drops it so the next company starts
 * afresh.
 */
public class CompanyMetaRepository {

    private static CompanyMetaRepository ourInstance;

    public static CompanyMetaRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new CompanyMetaRepository();
        }
        return ourInstance;
    }

    private CompanyMetaRepository() {
    }

    public void logout() {
        // Clears only the static reference, so the next getInstance call builds a fresh object
        // while references already held stay in use.
        ourInstance = null;
    }
}
