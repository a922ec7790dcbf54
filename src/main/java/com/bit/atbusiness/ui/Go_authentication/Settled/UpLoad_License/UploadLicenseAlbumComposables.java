/*
 * Holds a single Compose lambda that shows one fixed text label. The lambda is built once in a
 * static field, returned by getAlbumSelectButtonLambda, and forwards each call to
 * albumSelectButton. That method reads a text style from x2_2 and passes it, with the value e_2.a
 * returns for DimenRes.spacing_16, to O6_2.j; when the composer lets it skip, it emits nothing.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.layout.D1_2;
import androidx.compose.foundation.layout.k1_2;
import androidx.compose.material3.O6_2;
import androidx.compose.material3.x2_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.C1_2;
import androidx.compose.ui.text.style.j_2;

import com.zalnelix.DimenRes;

import q0.e_2;

import kotlin.Unit;

public final class UploadLicenseAlbumComposables {
    public static final UploadLicenseAlbumComposables INSTANCE = new UploadLicenseAlbumComposables();
    /**
     * Created once when the class loads, and its key 1437651606 is the same one albumSelectButton
     * passes to traceEventStart, so change both together.
     */
    private static Function2 albumSelectButtonLambda = ComposableLambdaKt.composableLambdaInstance(1437651606, false,
            (Function2) (composer, changed) -> albumSelectButton((Composer) composer, (Integer) changed));

    /**
     * changed is the caller's bitmask: for changed 2, changed & 3 is 2 and the first argument to
     * shouldExecute is false; for changed 0 or 1 it is true.
     */
    public static final Unit albumSelectButton(Composer composer, int changed) {
        // When this check fails, nothing is emitted and the else branch calls composer.skipToGroupEnd()
        // instead.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // The ComposerKt.q call here and the ComposerKt.p call below sit under the same
            // ComposerKt.isTraceInProgress() check, so they always come in pairs; keep them matched.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1437651606, changed, -1, "com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License.ComposableSingletons$UploadLicense_componentKt.lambda$1437651606.<anonymous> (UploadLicense_component.kt:254)");
            }
            C1_2 textStyle = x2_2.INSTANCE.e(composer, x2_2.$stable).c();
            O6_2.j("从相册选择", D1_2.h(k1_2.p(androidx.compose.ui.m_2.Companion, 0.0f, e_2.a(DimenRes.spacing_16, composer, 0), 1, null), 0.0f, 1, null), 0L, null, 0L, null, null, null, 0L, null, j_2.h(j_2.Companion.a()), 0L, 0, false, 0, 0, null, textStyle, composer, 6, 0, 130044);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns the same instance on every call, since the field is assigned only at class load.
     */
    public final Function2 getAlbumSelectButtonLambda() {
        return albumSelectButtonLambda;
    }
}
