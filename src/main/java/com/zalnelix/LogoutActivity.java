package com.zalnelix;

import kotlin.jvm.functions.Function2;

import X.m_2;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.compose.n_2;
import androidx.activity.q_2;
import androidx.activity.z_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.theme.ThemeKt;

import kotlin.Unit;

/**
 * Shows LogoutPage inside the app theme and blocks back navigation, so the only way out is an
 * explicit navigation to another screen.
 */
public final class LogoutActivity extends q_2 {
    public static final int $stable = 8;

    /**
     * 268468224 is 0x10000000 | 0x00008000. Together these flags empty the current task, leaving
     * MainActivity as its only activity, so pressing back there cannot return to this screen.
     */
    public final void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(268468224);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        z_2.b(this, null, null, 3, null);
        n_2.b(this, null, m_2.c(21314883, true,
                (Function2) (composer, changed) -> LogoutActivity.onCreate$lambda$1(this, (Composer) composer, (Integer) changed)), 1, null);
        // Registered with this activity as its lifecycle owner, so the callback stays active only
        // while this activity exists.
        getOnBackPressedDispatcher().e(this, new androidx.activity.N_2(true) {
            // Back presses are swallowed so this screen cannot be left with the back button.
            @Override
            public void handleOnBackPressed() {
            }
        });
    }

    /**
     * The key 21314883 is repeated in ComposerKt.q below. Keep the paired ComposerKt.q and
     * ComposerKt.p calls under the same ComposerKt.m() check.
     */
    public static final Unit onCreate$lambda$1(final LogoutActivity logoutActivity, Composer composer, int changed) {
        if (composer.q((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.q(21314883, changed, -1, "com.zalnelix.LogoutActivity.onCreate.<anonymous> (LogoutActivity.kt:49)");
            }
            ThemeKt.BitComposeTheme(false, m_2.e(1121187275, true,
                    (Function2) (innerComposer, innerChanged) -> LogoutActivity.onCreate$lambda$1$lambda$0(logoutActivity, (Composer) innerComposer, (Integer) innerChanged),
                    composer, 54), composer, 48, 1);
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.M();
        }
        return Unit.INSTANCE;
    }

    /**
     * The key 1121187275 is the same one passed to m_2.e above. The activity is passed straight
     * through to LogoutPage.
     */
    public static final Unit onCreate$lambda$1$lambda$0(LogoutActivity logoutActivity, Composer composer, int changed) {
        if (composer.q((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.m()) {
                ComposerKt.q(1121187275, changed, -1, "com.zalnelix.LogoutActivity.onCreate.<anonymous>.<anonymous> (LogoutActivity.kt:50)");
            }
            LogoutPageKt.LogoutPage(logoutActivity, composer, 0);
            if (ComposerKt.m()) {
                ComposerKt.p();
            }
        } else {
            composer.M();
        }
        return Unit.INSTANCE;
    }
}
