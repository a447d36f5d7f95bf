package screens;

/** Tracks the draws of a screen host. */
public final class DrawTracker {

    public final ScreenHost host;

    public DrawTracker(ScreenHost host) {
        this.host = host;
    }
}
