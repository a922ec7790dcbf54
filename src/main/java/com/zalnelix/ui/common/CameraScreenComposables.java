/*
 * Holds three shared composable lambdas for a camera screen: a publish-photo block, a
 * camera-switch icon and a publish-video block. Each lambda is built once in a static field under
 * a fixed integer key and forwards its composer and change flags to a matching static content
 * method. The photo and video methods build one layout node holding an SVG icon given 40 dp, a
 * G1_2.a element given 5 dp and a white text label. They differ only in icon path, string resource
 * and the theme style member they read. Callers fetch the lambdas through the getters on INSTANCE.
 */
package com.zalnelix.ui.common;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import androidx.compose.foundation.layout.D1_2;
import androidx.compose.foundation.layout.E_2;
import androidx.compose.foundation.layout.G1_2;
import androidx.compose.foundation.layout.I_2;
import androidx.compose.foundation.layout.i;
import androidx.compose.material3.O6_2;
import androidx.compose.material3.x2_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.E2_2;
import androidx.compose.runtime.P_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.e_2;
import androidx.compose.ui.graphics.L_2;
import androidx.compose.ui.k_2;
import androidx.compose.ui.layout.W_2;
import androidx.compose.ui.m_2;
import androidx.compose.ui.node.g_2;
import androidx.compose.ui.text.C1_2;

import com.zalnelix.ColorRes;
import com.zalnelix.StringResourceIds;

import kotlin.Unit;
import lambdas.ComposableLambdaKt;
import res.ColorResources;
import res.StringResources;
import app.unit.Dimension;

public final class CameraScreenComposables {
    public static final CameraScreenComposables INSTANCE = new CameraScreenComposables();
    /**
     * Built once so every caller shares the same lambda object; its key -1273440342 equals the key
     * traced in publishPhotoContent and differs from the other two keys here.
     */
    private static Function2 publishPhotoLambda = ComposableLambdaKt.composableLambdaInstance(-1273440342, false, (Function2) new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            // The change flags arrive boxed as Object and are unboxed before the content method
            // tests their bits.
            return CameraScreenComposables.publishPhotoContent((Composer) composer, ((Integer) changed).intValue());
        }
    });
    private static Function2 cameraSwitchLambda = ComposableLambdaKt.composableLambdaInstance(-131763625, false, (Function2) new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            return CameraScreenComposables.cameraSwitchContent((Composer) composer, ((Integer) changed).intValue());
        }
    });
    private static Function2 publishVideoLambda = ComposableLambdaKt.composableLambdaInstance(-475199953, false, (Function2) new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            return CameraScreenComposables.publishVideoContent((Composer) composer, ((Integer) changed).intValue());
        }
    });

    public static final Unit publishPhotoContent(Composer composer, int changed) {
        // The first argument is false only when the low two bits of changed equal 2 (changed = 2
        // gives false, changed = 3 gives true); shouldExecute also gets the force bit, and when it
        // declines skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Trace start and end are each guarded by the same check, so they stay paired and cost
            // nothing when no trace is recorded.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1273440342, changed, -1, "com.zalnelix.ui.common.ComposableSingletons$CameraScreenKt.lambda$-1273440342.<anonymous> (CameraScreen.kt:489)");
            }
            e_2.b_2 alignment = e_2.Companion.g();
            i.f_2 arrangement = i.INSTANCE.d();
            m_2.a_2 companion = m_2.Companion;
            // The measure policy is derived from the arrangement and alignment read above.
            W_2 measurePolicy = E_2.a(arrangement, alignment, composer, 54);
            // The composite key hash is a long; Long.hashCode folds it into the int the node
            // stores.
            int hashCode = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            P_2 compositionLocalMap = composer.getCurrentCompositionLocalMap();
            m_2 composedModifier = k_2.e(composer, companion);
            g_2.a_2 nodeCompanion = g_2.Companion;
            Function0 constructorLambda = nodeCompanion.b();
            // A composer without an applier cannot build nodes, so invalidApplier fails before any
            // node work starts.
            if (composer.getApplier() == null) {
                androidx.compose.runtime.ComposablesKt.invalidApplier();
            }
            // On first composition (getInserting) a new node is made from the constructor lambda;
            // on later passes the existing node is reused, and endNode below must close it either
            // way.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructorLambda);
            } else {
                composer.useNode();
            }
            // Pushes the measure policy, composition locals, key hash, the nodeCompanion.a()
            // setting and the composed modifier into the node in this fixed sequence.
            Composer updaterComposer = E2_2.c(composer);
            E2_2.i(updaterComposer, measurePolicy, nodeCompanion.d());
            E2_2.i(updaterComposer, compositionLocalMap, nodeCompanion.f());
            E2_2.e(updaterComposer, hashCode, nodeCompanion.c());
            E2_2.g(updaterComposer, nodeCompanion.a());
            E2_2.i(updaterComposer, composedModifier, nodeCompanion.e());
            I_2 columnScope = I_2.INSTANCE;
            // Icon first, then the 5 dp element, then the label, so the node receives its three
            // children in that sequence.
            ImageHelper.showSvgIcon("svg/photo_icon_publish.svg", "", D1_2.s(companion, Dimension.dp(40)), L_2.Companion.k(), composer, 3510, 0);
            G1_2.a(D1_2.i(companion, Dimension.dp(5)), composer, 6);
            // The label is the publish_photo string, styled by copying a theme text style with the
            // white color resource; the remaining arguments are passed as nulls, zeros and the
            // masks shown.
            O6_2.j(StringResources.stringResource(StringResourceIds.publish_photo, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, C1_2.c(x2_2.INSTANCE.e(composer, x2_2.$stable).e(), ColorResources.colorResource(ColorRes.white, composer, 0), 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null), composer, 0, 0, 131070);
            // Closes the node opened by startReusableNode; leaving it out would unbalance the
            // composer's group stack.
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static final Unit cameraSwitchContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-131763625, changed, -1, "com.zalnelix.ui.common.ComposableSingletons$CameraScreenKt.lambda$-131763625.<anonymous> (CameraScreen.kt:658)");
            }
            // Draws only the icon, with null in the third argument and no layout node of its own,
            // so nothing needs closing here.
            ImageHelper.showSvgIcon("svg/camera_switch.svg", "", null, L_2.Companion.k(), composer, 3126, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static final Unit publishVideoContent(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-475199953, changed, -1, "com.zalnelix.ui.common.ComposableSingletons$CameraScreenKt.lambda$-475199953.<anonymous> (CameraScreen.kt:577)");
            }
            m_2.a_2 companion = m_2.Companion;
            e_2.b_2 alignment = e_2.Companion.g();
            W_2 measurePolicy = E_2.a(i.INSTANCE.d(), alignment, composer, 54);
            int hashCode = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            P_2 compositionLocalMap = composer.getCurrentCompositionLocalMap();
            m_2 composedModifier = k_2.e(composer, companion);
            g_2.a_2 nodeCompanion = g_2.Companion;
            Function0 constructorLambda = nodeCompanion.b();
            if (composer.getApplier() == null) {
                androidx.compose.runtime.ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructorLambda);
            } else {
                composer.useNode();
            }
            Composer updaterComposer = E2_2.c(composer);
            E2_2.i(updaterComposer, measurePolicy, nodeCompanion.d());
            E2_2.i(updaterComposer, compositionLocalMap, nodeCompanion.f());
            E2_2.e(updaterComposer, hashCode, nodeCompanion.c());
            E2_2.g(updaterComposer, nodeCompanion.a());
            E2_2.i(updaterComposer, composedModifier, nodeCompanion.e());
            I_2 columnScope = I_2.INSTANCE;
            // Same steps as the photo block; only the icon path, the publish_video string and the
            // style member (c() rather than e()) differ.
            ImageHelper.showSvgIcon("svg/video_icon_publish.svg", "", D1_2.s(companion, Dimension.dp(40)), L_2.Companion.k(), composer, 3510, 0);
            G1_2.a(D1_2.i(companion, Dimension.dp(5)), composer, 6);
            O6_2.j(StringResources.stringResource(StringResourceIds.publish_video, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, C1_2.c(x2_2.INSTANCE.e(composer, x2_2.$stable).c(), ColorResources.colorResource(ColorRes.white, composer, 0), 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null), composer, 0, 0, 131070);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Getters return the single static instances, so repeated compositions pass an identical
     * lambda object.
     */
    public final Function2 getPublishPhotoLambda() {
        return publishPhotoLambda;
    }

    public final Function2 getCameraSwitchLambda() {
        return cameraSwitchLambda;
    }

    public final Function2 getPublishVideoLambda() {
        return publishVideoLambda;
    }
}
