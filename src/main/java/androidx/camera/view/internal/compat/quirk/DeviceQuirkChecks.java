package androidx.camera.view.internal.compat.quirk;

/**
 * Public access, for the app's quirk registry, to the device checks that the quirks keep
 * package-private.
 */
public final class DeviceQuirkChecks {
    private DeviceQuirkChecks() {
    }

    public static boolean surfaceViewStretched() {
        return SurfaceViewStretchedQuirk.load();
    }

    public static boolean surfaceViewNotCroppedByParent() {
        return SurfaceViewNotCroppedByParentQuirk.load();
    }
}
