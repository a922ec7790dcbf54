/*
 * Renders the account-deleted screen by delegating to the shared no-data page with the
 * no-created-data empty state. It runs inside a restartable group so the screen can be recomposed
 * on its own.
 */
package com.zalnelix.ui.blog;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalnelix.ui.common.EmptyStateType;
import com.zalnelix.ui.common.NoDataPageKt;

import kotlin.Unit;

public abstract class AccountDeletedPageKt {
    public static final void AccountDeletedPage(Composer $composer, final int $changed) {
        Composer $composer2= $composer.startRestartGroup(-1476673989);
        // When $changed is 0, the body runs only if the composer is not currently skipping. Any
        // non-zero value asks for execution.
        if ($composer2.shouldExecute($changed != 0, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1476673989, $changed, -1, "com.zalnelix.ui.blog.AccountDeletedPage (AccountDeletedPage.kt:7)");
            }

            NoDataPageKt.NoDataPage(EmptyStateType.NO_CREATED_DATA, null, null, $composer2, 6, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
        }

        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // Registers how to recompose this scope later: the stored lambda calls the page again
            // through the wrapper with bit 1 forced into the changed flags.
            endRestartGroup.updateScope((nextComposer, nextChanged) -> AccountDeletedPageWrapper($changed, (Composer) nextComposer, (Integer) nextChanged));
        }

    }
    
    public static final Unit AccountDeletedPageWrapper(int $changed, Composer $composer, int $force) {
        AccountDeletedPage($composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }
}
