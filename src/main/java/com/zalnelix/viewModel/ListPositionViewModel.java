/*
 * Remembers scroll positions for several feed lists so they can be restored: each list has one
 * flow for its first visible item index and one for that item's offset, all starting at 0. Writes
 * go through setIndex and setOffset, which pick the flow by a numeric category code; the save
 * methods delegate to them, and the firstVisible getters expose the recommend pair as read-only
 * flows.
 */
package com.zalnelix.viewModel;

import androidx.lifecycle.ViewModel;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ListPositionViewModel extends ViewModel {

    private final MutableStateFlow recommendIndex;

    private final MutableStateFlow recommendOffset;

    private final MutableStateFlow latestIndex;

    private final MutableStateFlow latestOffset;

    private final MutableStateFlow followedIndex;

    private final MutableStateFlow followedOffset;

    private final MutableStateFlow albumBlogIndex;

    private final MutableStateFlow albumBlogOffset;

    private final MutableStateFlow eventsIndex;

    private final MutableStateFlow eventsOffset;

    public static final int $stable
            = 8;

    public ListPositionViewModel() {
        super();
        this.recommendIndex = StateFlowKt.MutableStateFlow(0);
        this.recommendOffset = StateFlowKt.MutableStateFlow(0);
        this.latestIndex = StateFlowKt.MutableStateFlow(0);
        this.latestOffset = StateFlowKt.MutableStateFlow(0);
        this.followedIndex = StateFlowKt.MutableStateFlow(0);
        this.followedOffset = StateFlowKt.MutableStateFlow(0);
        this.albumBlogIndex = StateFlowKt.MutableStateFlow(0);
        this.albumBlogOffset = StateFlowKt.MutableStateFlow(0);
        this.eventsIndex = StateFlowKt.MutableStateFlow(0);
        this.eventsOffset = StateFlowKt.MutableStateFlow(0);
    }

    /**
     * Clears only the four pairs reachable by category codes 1 to 4; the events pair keeps
     * whatever value it holds.
     */
    public final void resetPositions() {
        this.recommendIndex.setValue(0);
        this.recommendOffset.setValue(0);
        this.latestIndex.setValue(0);
        this.latestOffset.setValue(0);
        this.followedIndex.setValue(0);
        this.followedOffset.setValue(0);
        this.albumBlogIndex.setValue(0);
        this.albumBlogOffset.setValue(0);
    }

    public final MutableStateFlow getAlbumBlogIndex() {
        return this.albumBlogIndex;
    }

    public final MutableStateFlow getAlbumBlogOffset() {
        return this.albumBlogOffset;
    }

    @SuppressWarnings("unchecked")
    public final MutableStateFlow<Integer> getFollowedIndex() {
        return this.followedIndex;
    }

    @SuppressWarnings("unchecked")
    public final MutableStateFlow<Integer> getFollowedOffset() {
        return this.followedOffset;
    }

    @SuppressWarnings("unchecked")
    public final MutableStateFlow<Integer> getLatestIndex() {
        return this.latestIndex;
    }

    @SuppressWarnings("unchecked")
    public final MutableStateFlow<Integer> getLatestOffset() {
        return this.latestOffset;
    }

    public final MutableStateFlow getRecommendIndex() {
        return this.recommendIndex;
    }

    public final MutableStateFlow getRecommendOffset() {
        return this.recommendOffset;
    }

    /**
     * Category 1 is recommend, 2 latest, 3 followed and 4 album blog; any other code changes
     * nothing. For example, setIndex(12, 3L) sets followedIndex to 12, while setIndex(12, 7L) is
     * ignored.
     */
    public final void setIndex(final int index, final long category) {
        if (category == 1L) {
            // setValue does not emit when the new value equals the current one, since StateFlow
            // conflates equal values.
            this.recommendIndex.setValue(index);
        } else if (category == 2L) {
            this.latestIndex.setValue(index);
        } else if (category == 3L) {
            this.followedIndex.setValue(index);
        } else if (category == 4L) {
            this.albumBlogIndex.setValue(index);
        }

    }

    /**
     * Uses the same category codes as setIndex, so an index and its offset for one list must be
     * saved with the same code.
     */
    public final void setOffset(final int offset, final long category) {
        if (category == 1L) {
            this.recommendOffset.setValue(offset);
        } else if (category == 2L) {
            this.latestOffset.setValue(offset);
        } else if (category == 3L) {
            this.followedOffset.setValue(offset);
        } else if (category == 4L) {
            this.albumBlogOffset.setValue(offset);
        }

    }

    /**
     * The recommend list's saved first visible item and its offset.
     */
    @SuppressWarnings("unchecked")
    public final StateFlow<Integer> getFirstVisibleIndex() {
        // Always the recommend flow, whichever category was saved last; it is typed as a read-only
        // StateFlow, so this getter offers no setter.
        return this.recommendIndex;
    }

    @SuppressWarnings("unchecked")
    public final StateFlow<Integer> getFirstVisibleOffset() {
        return this.recommendOffset;
    }

    /**
     * Delegates straight to setIndex and follows the same category rules.
     */
    public final void saveFirstVisibleIndex(final int index, final long category) {
        setIndex(index, category);
    }

    public final void saveFirstVisibleOffset(final int offset, final long category) {
        setOffset(offset, category);
    }

}
