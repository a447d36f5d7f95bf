package state;

/** Handed to a screen flash. */
public interface ScreenFlashListener {
}
