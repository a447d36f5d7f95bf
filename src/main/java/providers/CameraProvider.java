package providers;

/** The process camera provider. */
public final class CameraProvider {
}
