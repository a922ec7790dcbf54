// A copy of the image loader's request service: it calls the loader's internal helpers as they are.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import coil.ImageLoader
import coil.request.BaseRequestDelegate as ActivityRequestDelegate
import coil.request.CachePolicy
import coil.request.ErrorResult as PayloadE
import coil.request.ImageRequest as RequestBuilder
import coil.request.NullRequestDataException
import coil.request.Options as ImageRequest
import coil.request.RequestDelegate
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size
import coil.util.HardwareBitmapService
import coil.util.Logger
import coil.util.SystemCallbacks
import coil.util.VALID_TRANSFORMATION_CONFIGS
import coil.util.allowInexactSize
import coil.util.isHardware
import kotlinx.coroutines.Job

class ImageRequestProcessor(
    private val imageLoader: ImageLoader,
    private val systemCallbacks: SystemCallbacks,
    context: Logger?,
) {
    /**
     * Built once from context and shared by canUseHardware and isHardwareSizeAllowed for every
     * request this processor handles.
     */
    private val hardwareBitmapService = HardwareBitmapService(context)

    /**
     * Create a [PayloadE] for a failed [request]. A [NullRequestDataException] prefers the
     * fallback drawable over the error drawable.
     */
    fun errorResult(request: RequestBuilder, throwable: Throwable): PayloadE {
        // If the fallback drawable is null the error drawable is used instead; with both null the
        // result carries no drawable.
        val drawable: Drawable? = if (throwable is NullRequestDataException) {
            request.fallback ?: request.error
        } else {
            request.error
        }
        return PayloadE(
            drawable = drawable,
            request = request,
            throwable = throwable,
        )
    }

    /** Resolve the request's settings for [size] and create an [ImageRequest] to execute it. */
    fun createRequest(request: RequestBuilder, size: Size): ImageRequest {
        // The eligibility check runs first, so the size check is skipped for ineligible requests;
        // failing either one yields ARGB_8888.
        val config = if (isHardwareEligible(request) && isHardwareSizeAllowed(request, size)) {
            request.bitmapConfig
        } else {
            Bitmap.Config.ARGB_8888
        }

        // An undefined dimension always uses [Scale.FIT].
        val scale = if (size.width != Dimension.Undefined && size.height != Dimension.Undefined) {
            request.scale
        } else {
            Scale.FIT
        }

        // All three must hold: any transformation or an ALPHA_8 config disables RGB_565 even when
        // the request allows it.
        val allowRgb565 = request.allowRgb565 &&
            request.transformations.isEmpty() &&
            config != Bitmap.Config.ALPHA_8

        return ImageRequest(
            request.context,
            config,
            request.colorSpace,
            size,
            scale,
            request.allowInexactSize,
            allowRgb565,
            request.premultipliedAlpha,
            request.diskCacheKey,
            request.headers,
            request.tags,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            request.networkCachePolicy,
        )
    }

    /** Return 'true' if the request can use [Bitmap.Config.HARDWARE]. */
    fun canUseHardware(request: ImageRequest): Boolean {
        // A non-hardware config passes without consulting hardwareBitmapService.
        return !request.config.isHardware || hardwareBitmapService.allowHardwareWorkerThread()
    }

    /**
     * Return 'true' if [config] is valid for the request according to the value of
     * [RequestBuilder.allowHardware].
     */
    fun isConfigAllowed(request: RequestBuilder, config: Bitmap.Config): Boolean {
        if (!config.isHardware) {
            return true // Non-hardware configs are always valid.
        }
        // Reached only when config is a hardware config; then allowHardware alone decides.
        if (!request.allowHardware) {
            return false
        }
        request.target
        return true
    }

    /**
     * Return 'true' if the image is sized appropriately for [Bitmap.Config.HARDWARE].
     */
    fun isHardwareSizeAllowed(request: RequestBuilder, size: Size): Boolean {
        // Short circuit if we're not requesting hardware.
        if (!request.bitmapConfig.isHardware) {
            return true // Always allow non-hardware configs.
        }

        // Short circuit if we can never use hardware.
        if (!isConfigAllowed(request, request.bitmapConfig)) {
            return false
        }

        // Check if the requested size is valid for hardware.
        return hardwareBitmapService.allowHardwareMainThread(size)
    }

    /**
     * Return 'true' if the request satisfies the hard requirements for hardware bitmaps.
     * Even if this is 'true' we still may not use [Bitmap.Config.HARDWARE] e.g. if the
     * requested size is not allowed.
     */
    fun isHardwareEligible(request: RequestBuilder): Boolean {
        // Eligible if the image isn't transformed or its config is one that transformations support.
        return (request.transformations.isEmpty() || VALID_TRANSFORMATION_CONFIGS.contains(request.bitmapConfig))
    }

    /** Create and return a [RequestDelegate] to manage this request. */
    fun createRequestDelegate(
        request: RequestBuilder,
        job: Job,
    ): RequestDelegate {
        val lifecycle = request.lifecycle
        request.target
        // The delegate is always an ActivityRequestDelegate bound to the request's lifecycle and
        // the given job.
        return ActivityRequestDelegate(lifecycle, job)
    }

    /** Return [request] with an unsupported hardware config or read cache policy replaced. */
    fun fixUnsupportedOptions(request: ImageRequest): ImageRequest {
        val fixedConfig = if (!canUseHardware(request)) Bitmap.Config.ARGB_8888
        else request.config

        // Read-enabled policies become DISABLED when systemCallbacks.isOnline is false; any other
        // policy passes through unchanged.
        val fixedNetworkPolicy =
            if (request.networkCachePolicy.readEnabled && !systemCallbacks.isOnline) {
                CachePolicy.DISABLED
            } else {
                request.networkCachePolicy
            }

        // Compared by reference, so an unchanged request is returned as the same instance instead
        // of a copy.
        val hasChanges =
            request.config !== fixedConfig ||
                request.networkCachePolicy !== fixedNetworkPolicy


        return if (hasChanges) {
            request.copy(
                config = fixedConfig,
                networkCachePolicy = fixedNetworkPolicy,
            )
        } else {
            request
        }
    }
}
