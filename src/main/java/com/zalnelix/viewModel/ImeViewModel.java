/*
 * Holds keyboard and comment-input UI state as one ImeState of three flags inside a state flow.
 * Each setter changes one flag with a compare-and-set retry loop: read the value, copy it with one
 * flag replaced, and retry if another writer changed it in between, so concurrent updates to
 * different flags are not lost.
 */
package com.zalnelix.viewModel;

import androidx.lifecycle.ViewModel;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import logging.LogTag;
import logging.Logger;
import state.ImeState;

public final class ImeViewModel extends ViewModel {
    // MutableStateFlow 继承 StateFlow
    private MutableStateFlow state;

    public static final int $stable
            = 8;

    public ImeViewModel() {
        super();
        // All three flags start false.
        this.state = StateFlowKt.MutableStateFlow(new ImeState(false, false, false));
    }

    /**
     * Returns the mutable flow itself, so callers can also write to it directly without going
     * through the setters.
     */
    public final MutableStateFlow getState() {
        return this.state;
    }

    public final void setImeState(final boolean flag) {
        MutableStateFlow flow;
        Object current;
        do {
            flow = this.state;
            current = flow.getValue();
        } while (!flow.compareAndSet(current, ((ImeState) current).copy(flag, ((ImeState) current).getCommentClicked(), ((ImeState) current).getCommentInput())));

        Logger logger = Logger.INSTANCE;
        // The value is read again after the loop, so a concurrent update can make the logged flag
        // differ from the one just set.
        logger.log(LogTag.Comment, "设置Ime 状态： " + ((ImeState) this.state.getValue()).getImeState(), (Throwable) null);
    }

    // 用户点击了评论输入框
    public final void setCommentClicked(final boolean flag) {
        MutableStateFlow flow;
        Object current;
        do {
            flow = this.state;
            current = flow.getValue();
        } while (!flow.compareAndSet(current, ((ImeState) current).copy(((ImeState) current).getImeState(), flag, ((ImeState) current).getCommentInput())));

    }

    // 是否输入评论内容
    public final void setCommentInput(final boolean flag) {
        MutableStateFlow flow;
        Object current;
        do {
            flow = this.state;
            current = flow.getValue();
        } while (!flow.compareAndSet(current, ((ImeState) current).copy(((ImeState) current).getImeState(), ((ImeState) current).getCommentClicked(), flag)));

    }

}
