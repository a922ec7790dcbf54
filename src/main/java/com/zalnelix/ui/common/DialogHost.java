/*
 * Describes a dialog host with confirm and cancel texts that can show, dismiss and take a
 * ConfirmDialogState listener. show$default fills in each argument whose bit is set in mask and
 * then calls show on the given host. Title and message have no defaults and are passed through
 * unchanged.
 */
package com.zalnelix.ui.common;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public interface DialogHost {
    void show(String title, String message, String confirmText, String cancelText, long confirmColor, boolean cancelable, boolean showCancel, Function0 onConfirm, Function0 onCancel);

    void dismiss();

    void setListener(ConfirmDialogState state);

    static void show$default(DialogHost host, String title, String message, String confirmText, String cancelText, long confirmColor, boolean cancelable, boolean showCancel, Function0 onConfirm, Function0 onCancel, int mask, Object superCall) {
        // A non-null superCall marks a super call with default arguments, which is rejected with
        // UnsupportedOperationException before any default is applied.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: show-FHprtrg");
        } else {
            // Bit 4 covers the third parameter, and each later parameter doubles the bit. For
            // example, mask 4 | 64 replaces only confirmText and showCancel.
            if ((mask & 4) != 0) {
                confirmText = "确定";
            }

            if ((mask & 8) != 0) {
                cancelText = "取消";
            }

            if ((mask & 16) != 0) {
                confirmColor = 0xFF000000L << 32; // Color.Black as Compose packs it
            }

            if ((mask & 32) != 0) {
                cancelable = true;
            }

            if ((mask & 64) != 0) {
                showCancel = true;
            }

            if ((mask & 128) != 0) {
                onConfirm = DialogHost::noOpConfirm;
            }

            if ((mask & 256) != 0) {
                onCancel = DialogHost::noOpCancel;
            }

            host.show(title, message, confirmText, cancelText, confirmColor, cancelable, showCancel, onConfirm, onCancel);
        }
    }

    static Unit noOpCancel() {
        return Unit.INSTANCE;
    }

    static Unit noOpConfirm() {
        return Unit.INSTANCE;
    }
}
