package app.camera.quirks;

import androidx.camera.core.impl.a1_2;
import androidx.camera.view.internal.compat.quirk.SurfaceViewNotCroppedByParentQuirk;
import androidx.camera.view.internal.compat.quirk.SurfaceViewStretchedQuirk;

import java.util.ArrayList;
import java.util.List;

public abstract class QuirkRegistry {
    /**
     * Always returns a new list, empty when neither check passes; the stretched quirk, when
     * present, comes before the not-cropped one.
     */
    public static List collectQuirks(a1_2 settings) {
        ArrayList arrayList = new ArrayList();
        // Each quirk is added only when settings.a(...) returns true for its class.
        if (settings.a(SurfaceViewStretchedQuirk.class, SurfaceViewStretchedQuirk.j())) {
            arrayList.add(new SurfaceViewStretchedQuirk());
        }
        if (settings.a(SurfaceViewNotCroppedByParentQuirk.class, SurfaceViewNotCroppedByParentQuirk.g())) {
            arrayList.add(new SurfaceViewNotCroppedByParentQuirk());
        }
        return arrayList;
    }
}
