// Stand-in for an outside library's device quirk that no registry serves: a plain marker class.
package androidx.camera.video.internal.compat.quirk;

public final class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk {
}
