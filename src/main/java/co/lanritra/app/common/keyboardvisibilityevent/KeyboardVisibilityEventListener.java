/*
 * Callback of KeyboardVisibilityEvent: true when the keyboard is open, false otherwise.
 */
package co.lanritra.app.common.keyboardvisibilityevent;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface KeyboardVisibilityEventListener {

    void onVisibilityChanged(boolean isOpen);
}
