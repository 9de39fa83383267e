/*
 * Callback for BranchUtils requests; callers cast result to the type each request documents.
 */
package co.lanritra.app.common.branch;

/**
 * Receives the result of a Branch referral request, or its error.
 */
public interface BranchCallback {

    void onDone(Object result);

    void onError(Exception e);
}
