/*
 * Maps a menu row's position to one of the supplied callbacks when the row is clicked. Outside the
 * profile it uses a layout of seven rows. Inside it uses a shorter layout of four rows that has no
 * record, remove or black-tip entry.
 */
package com.zalnelix.ui.common

import com.zalnelix.router.AppRouteActions

internal class MoreActionDispatcher(
    private val isInProfile: Boolean,
    private val index: Int,
    private val record: () -> Unit,
    private val downLoad: () -> Unit,
    private val genImage: () -> Unit,
    private val copy: () -> Unit,
    private val feedBack: () -> Unit,
    private val navHostController: AppRouteActions,
    private val onRemove: () -> Unit,
    private val onBlackTip: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (!isInProfile) {
            // Indexes outside 0 to 6 here, or outside 0 to 3 in the profile branch, match no
            // branch and do nothing.
            when (index) {
                0 -> record()
                1 -> downLoad()
                2 -> genImage()
                3 -> copy()
                4 -> {
                    // Feedback first runs its callback, then opens the feedback route.
                    feedBack()
                    AppRouteActions(navHostController).toFeedback()
                }
                5 -> onRemove()
                6 -> onBlackTip()
            }
        } else {
            when (index) {
                0 -> downLoad()
                1 -> genImage()
                2 -> copy()
                3 -> {
                    feedBack()
                    AppRouteActions(navHostController).toFeedback()
                }
            }
        }
    }
}
