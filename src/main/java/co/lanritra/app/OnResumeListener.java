/*
 * Single callback that a hosting screen invokes on a page when resuming it.
 */
package co.lanritra.app;

/**
 * A page told that its host resumed it.
 */
public interface OnResumeListener {
    void onResumeCalled();
}
