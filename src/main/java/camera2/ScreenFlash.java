package camera2;

import state.ScreenFlashListener;

/** The caller's screen flash. */
public interface ScreenFlash {

    void apply(long expirationTimeMillis, ScreenFlashListener listener);
}
