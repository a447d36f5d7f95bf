package core;

/** x and y in 0..1 across the preview, size a fraction of it. */
public record MeteringPoint(float x, float y, float size) {
}
