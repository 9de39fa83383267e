/*
 * Holds a nullable Boolean in a volatile field, so a value set on one thread is seen by a get on
 * another.
 */
package co.lanritra.app;

/**
 * A boolean that can be shared and changed in place.
 */
public class MutBoolean {

    private volatile Boolean value;

    public MutBoolean(boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
