package camera2;

/** The screen flash step of a capture. */
public final class ScreenFlashTask {

    public final ScreenFlash screenFlash;

    public ScreenFlashTask(ScreenFlash screenFlash) {
        this.screenFlash = screenFlash;
    }
}
