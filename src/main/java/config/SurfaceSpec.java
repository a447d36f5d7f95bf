package config;

/** The size of a requested surface. */
public record SurfaceSpec(int width, int height) {
}
