package com.zalnelix;

import kotlin.jvm.functions.Function2;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.theme.ThemeKt;

import kotlin.Unit;

/**
 * Shows LogoutPage inside the app theme and blocks back navigation, so the only way out is an
 * explicit navigation to another screen.
 */
public final class LogoutActivity extends ComponentActivity {
    public static final int $stable = 8;

    /**
     * Together the two flags empty the current task, leaving
     * MainActivity as its only activity, so pressing back there cannot return to this screen.
     */
    public final void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ComponentActivityKt.setContent(this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(21314883, true,
                (Function2<Composer, Integer, Unit>) (composer, changed) -> LogoutActivity.onCreate$lambda$1(this, composer, changed)));
        // Registered with this activity as its lifecycle owner, so the callback stays active only
        // while this activity exists.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            // Back presses are swallowed so this screen cannot be left with the back button.
            @Override
            public void handleOnBackPressed() {
            }
        });
    }

    /**
     * The key 21314883 is repeated in ComposerKt.q below. Keep the paired ComposerKt.q and
     * ComposerKt.p calls under the same ComposerKt.isTraceInProgress() check.
     */
    public static final Unit onCreate$lambda$1(final LogoutActivity logoutActivity, Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(21314883, changed, -1, "com.zalnelix.LogoutActivity.onCreate.<anonymous> (LogoutActivity.kt:49)");
            }
            ThemeKt.BitComposeTheme(false, (Function2) ComposableLambdaKt.rememberComposableLambda(1121187275, true,
                    (Function2<Composer, Integer, Unit>) (innerComposer, innerChanged) -> LogoutActivity.onCreate$lambda$1$lambda$0(logoutActivity, innerComposer, innerChanged),
                    composer, 54), composer, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The key 1121187275 is the same one passed to rememberComposableLambda above. The activity is passed straight
     * through to LogoutPage.
     */
    public static final Unit onCreate$lambda$1$lambda$0(LogoutActivity logoutActivity, Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1121187275, changed, -1, "com.zalnelix.LogoutActivity.onCreate.<anonymous>.<anonymous> (LogoutActivity.kt:50)");
            }
            LogoutPageKt.LogoutPage(logoutActivity, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
