/*
 * Listener that receives the keyboard visibility flag when it changes.
 */
package lt.ixsadex.orai.interfaces;

public interface OnKeyboardVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
