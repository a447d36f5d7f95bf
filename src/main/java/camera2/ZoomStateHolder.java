package camera2;

/** The mutable zoom state. */
public final class ZoomStateHolder {

    public float zoomRatio = 1.0F;

    public void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }
}
