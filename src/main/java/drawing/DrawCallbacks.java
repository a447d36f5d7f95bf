/*
 * Keeps one view-tree draw listener, set once at construction.
 */
package drawing;

import android.view.ViewTreeObserver;

/** Holds the draw listener. */
public final class DrawCallbacks {

    public final ViewTreeObserver.OnDrawListener onDrawListener;

    public DrawCallbacks(ViewTreeObserver.OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }
}
