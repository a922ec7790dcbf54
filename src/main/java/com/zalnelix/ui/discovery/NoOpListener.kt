/*
 * A Coil image request listener whose start, success, error and cancel callbacks all do nothing,
 * so attaching it leaves a request's outcome unchanged.
 */
package com.zalnelix.ui.discovery

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class NoOpListener : ImageRequest.Listener {
    override fun onError(request: ImageRequest, result: ErrorResult) {
    }

    override fun onStart(request: ImageRequest) {
    }

    override fun onCancel(request: ImageRequest) {
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
    }
}
