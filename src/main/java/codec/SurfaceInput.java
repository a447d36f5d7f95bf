package codec;

import android.view.Surface;

/** An encoder's input surface. */
public record SurfaceInput(Surface surface) {
}
