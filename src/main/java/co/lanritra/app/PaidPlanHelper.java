/*
 * Holds one shared instance, made when the class loads, whose createPaidMetaClass returns a new,
 * empty PaidPlanMeta on every call.
 */
package co.lanritra.app;

/**
 * Builds PaidPlanMeta objects from paid-companies-meta snapshots.
 */
public class PaidPlanHelper {

    private static final PaidPlanHelper instance = new PaidPlanHelper();

    public static PaidPlanHelper getInstance() {
        return instance;
    }

    public PaidPlanMeta createPaidMetaClass() {
        return new PaidPlanMeta();
    }
}
