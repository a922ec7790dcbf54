/*
 * Handles taps on blog list entries by turning an integer kind into a navigation action. Kind 1
 * makes a suspended POST request on the IO dispatcher, then switches to the main dispatcher to
 * choose a page from the response. Kinds 2 to 5 navigate at once, and any other kind does nothing.
 * Each route call wraps the held router in a new AppRouteActions.
 */
package com.zalnelix.ui.blog

import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.router.AppRouteActions
import com.zalnelix.utils.JsonUtils
import app.dto.request.GetByKindLastDto
import app.dto.request.GetByKindResultDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClickCallback(
    private val scope: CoroutineScope,
    private val navController: AppRouteActions,
    private val kindList: List<Int>
) : (Int) -> Unit {
    override fun invoke(kind: Int) {
        when (kind) {
            // Looks up the latest application of the given kinds and routes by its state
            1 -> scope.launch(Dispatchers.IO) {
                // The same kindList passed in at construction is sent as the request body on every
                // tap.
                val body = GetByKindLastDto(kindList)
                val url = MediaHttp.baseUrl + "/service/userApply/getByKindLast"
                val result = MediaHttp.request(
                    { it: GetByKindLastDto -> JsonUtils.toJson(it) },
                    { it: String -> JsonUtils.fromJson<GetByKindResultDto>(it) },
                    "POST",
                    url,
                    body,
                    emptyMap(),
                    true
                ).await()
                val value = result.value
                // When the request ends in an ApiError, no page is opened and the tap has no
                // visible effect.
                if (value !is ApiError) {
                    val response = value as GetByKindResultDto
                    // The request runs on IO, so navigation is switched back to the main
                    // dispatcher before it runs.
                    withContext(Dispatchers.Main) {
                        // For example, isApply true, isAgain false and status 0 open the pending
                        // page. isApply true with isAgain true opens the apply page instead.
                        if (response.isApply && !response.isAgain) {
                            // A status other than -1, 0 or 1 matches no branch, so nothing opens.
                            when (response.status) {
                                -1 -> AppRouteActions(navController).openApplyRejectedPage()
                                0 -> AppRouteActions(navController).openApplyPendingPage()
                                1 -> AppRouteActions(navController).openApplyPassedPage()
                            }
                        } else {
                            AppRouteActions(navController).openApplyPage()
                        }
                    }
                }
            }
            2 -> AppRouteActions(navController).navigateToBusHome()
            3 -> AppRouteActions(navController).navigateToCommunityStarted()
            4 -> AppRouteActions(navController).navigateToCreatorMain()
            5 -> AppRouteActions(navController).navigateToProcessHome()
        }
    }
}
