/*
 * Builds a fresh list of the SurfaceView quirk objects that apply, asking the QuirkSettings about
 * each quirk class together with the result of its matching DeviceQuirkChecks call. The list is
 * raw-typed, keeps the stretched quirk before the not-cropped quirk, and is empty when neither is
 * enabled.
 */
package app.camera.quirks;

import androidx.camera.core.impl.QuirkSettings;
import androidx.camera.view.internal.compat.quirk.DeviceQuirkChecks;
import androidx.camera.view.internal.compat.quirk.SurfaceViewNotCroppedByParentQuirk;
import androidx.camera.view.internal.compat.quirk.SurfaceViewStretchedQuirk;

import java.util.ArrayList;
import java.util.List;

public abstract class QuirkRegistry {
    public static List collectQuirks(QuirkSettings settings) {
        ArrayList arrayList = new ArrayList();
        // Each quirk is added only when settings.shouldEnableQuirk(...) returns true for its class.
        if (settings.shouldEnableQuirk(SurfaceViewStretchedQuirk.class, DeviceQuirkChecks.surfaceViewStretched())) {
            arrayList.add(new SurfaceViewStretchedQuirk());
        }
        if (settings.shouldEnableQuirk(SurfaceViewNotCroppedByParentQuirk.class, DeviceQuirkChecks.surfaceViewNotCroppedByParent())) {
            arrayList.add(new SurfaceViewNotCroppedByParentQuirk());
        }
        return arrayList;
    }
}
