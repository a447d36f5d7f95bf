package state;

import camera2.ZoomStateHolder;

/** An immutable copy of a zoom state. */
public final class ZoomSnapshot {

    public final float zoomRatio;

    private ZoomSnapshot(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public static ZoomSnapshot from(ZoomStateHolder holder) {
        return new ZoomSnapshot(holder.zoomRatio);
    }
}
