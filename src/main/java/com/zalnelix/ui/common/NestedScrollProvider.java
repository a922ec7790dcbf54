/*
 * Exposes an enabled flag and the NestedScrollConnection that an implementer supplies.
 */
package com.zalnelix.ui.common;

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;

public interface NestedScrollProvider {
    boolean isEnabled();

    NestedScrollConnection getNestedScrollConnection();
}
