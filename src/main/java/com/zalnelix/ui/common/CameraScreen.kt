/*
 * Shows a full-screen CameraX camera in Compose: a preview, a shutter that takes a photo on tap
 * and records video on long press, gallery pickers for images and video, and a front/back camera
 * toggle. A LaunchedEffect keyed on the selected camera builds a Recorder and binds preview, video
 * and the remembered ImageCapture to the lifecycle. Once that bind succeeds it publishes the
 * VideoCapture and sets isCameraReady, which gates the preview view, the shutter and the toggle.
 * The three internal helpers wrap CameraX calls: awaitCameraProvider suspends until the provider
 * exists, while startVideoRecording and takePicture write timestamp-named files and report back
 * through callbacks. Results leave through takePhotoComplete and takeVideoComplete, whose Boolean
 * is true for media captured here and false for media picked from the gallery.
 */
package com.zalnelix.ui.common

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.util.Consumer
import com.zalnelix.ui.common.BitImagePick as bitImagePick
import androidx.compose.ui.res.stringResource
import com.zalnelix.StringResourceIds
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalnelix.ui.component.PhotographBtn
import com.zalnelix.ui.publish.PublishBottomButtons
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger as AppLogger
import logging.LogTag as LogModule

/**
 * maxImageCount only limits the image gallery picker, since a capture always delivers one photo.
 * allowVideo hides the video picker and also disables long-press recording.
 */
@Composable
fun CameraScreen(
    showBottomButtons: Boolean = false,
    onBack: () -> Unit = {},
    maxImageCount: Int = 10,
    allowVideo: Boolean = true,
    takePhotoComplete: (List<Uri>, Boolean) -> Unit,
    takeVideoComplete: (Uri, Boolean) -> Unit,
) {
    // Supplies the cache and files directories, the main executor for CameraX callbacks and the
    // argument to ProcessCameraProvider.
    val context = LocalContext.current
    // rememberUpdatedState lets the effect and the click lambdas bind to the current lifecycle
    // owner without restarting when it changes.
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)
    // Holds the in-progress recording so the tap handler and the 30-second timer can stop it.
    var recording: Recording? = remember { null }
    // One PreviewView survives recompositions, so every rebind targets the same surface.
    // FIT_CENTER shows the whole frame, letterboxed, rather than cropping it.
    val previewView = remember {
        PreviewView(context).apply {
            scaleType = PreviewView.ScaleType.FIT_CENTER
        }
    }
    // A single ImageCapture is shared by both bind paths. It is rebound after every unbindAll
    // instead of being rebuilt.
    val imageCapture = remember { ImageCapture.Builder().build() }
    // Stays null until the first bind completes, and long press does nothing while it is null.
    val videoCapture = remember { mutableStateOf<VideoCapture<Recorder>?>(null) }
    // Decides whether a tap takes a photo or stops recording, changes how the shutter is drawn and
    // hides the camera toggle while true.
    val recordingStarted = remember { mutableStateOf(false) }
    // Only read here and passed to startVideoRecording. While false, no audio is requested.
    val audioEnabled = remember { mutableStateOf(false) }
    val cameraSelector = remember { mutableStateOf(CameraSelector.DEFAULT_BACK_CAMERA) }
    // False during every rebind. This shows the placeholder text and blocks the shutter and toggle
    // until binding finishes.
    var isCameraReady by remember { mutableStateOf(false) }

    // 切换摄像头时重新创建 VideoCapture 并绑定
    LaunchedEffect(cameraSelector.value, previewView) {
        // Reset first so nothing can use the old use cases while they are being unbound.
        isCameraReady = false
        // Asks for FHD. If the camera lacks it, CameraX takes the nearest quality below FHD, or
        // failing that the nearest above.
        val qualitySelector = QualitySelector.from(
            Quality.FHD,
            FallbackStrategy.lowerQualityOrHigherThan(Quality.FHD),
        )
        // The Recorder is built on a background dispatcher, and only binding returns to the main
        // thread.
        val recorder = withContext(Dispatchers.Default) {
            Recorder.Builder()
                .setQualitySelector(qualitySelector)
                .build()
        }
        val newVideoCapture = VideoCapture.withOutput(recorder)

        // CameraX requires bindToLifecycle and unbindAll on the main thread.
        withContext(Dispatchers.Main.immediate) {
            val cameraProvider = awaitCameraProvider(context)
            // Releases every previously bound use case, including the shared imageCapture, so it
            // can be attached to the newly selected camera.
            cameraProvider.unbindAll()

            // A fresh Preview is created per bind and wired to the remembered view's surface
            // provider.
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(previewView.surfaceProvider)
            }
            cameraProvider.bindToLifecycle(
                lifecycleOwner,
                cameraSelector.value,
                preview,
                newVideoCapture,
                imageCapture,
            )

            // Published only after bindToLifecycle returns, so a long press never starts recording
            // on an unbound capture.
            videoCapture.value = newVideoCapture
            isCameraReady = true
        }
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // 内容宽度最大 430dp
        val maxContentWidth = 430.dp
        // Caps the layout width. A 600dp-wide window gives 430dp, while a 360dp phone keeps 360dp.
        val contentWidth = if (maxWidth > maxContentWidth) maxContentWidth else maxWidth

        Box(modifier = Modifier.width(contentWidth).fillMaxHeight()) {
            // The preview view is only put into the tree once binding has finished.
            if (isCameraReady) {
                AndroidView(
                    factory = { previewView },
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("正在初始化摄像头…", color = Color.White)
                }
            }

            // 底部按钮区域
            Column(
                modifier = Modifier.align(Alignment.BottomCenter).safeDrawingPadding(),
            ) {
                // Three slots, spread evenly: image picker, shutter, and either the video picker
                // or a spacer of matching size.
                Row(
                    modifier = Modifier.fillMaxWidth().height(112.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Gallery images are passed on with false, so callers can tell them apart from
                    // captured photos.
                    bitImagePick(
                        maxImageCount,
                        MediaFilter.INSTANCE.imageOnly,
                        onSelected = { takePhotoComplete(it, false) },
                    ) {
                        Icon(Icons.Default.Add, contentDescription = stringResource(StringResourceIds.publish_photo), tint = Color.White)
                    }

                    // 长按录像，点击拍照（录像中点击则停止录像）
                    Box(
                        modifier = Modifier.pointerInput(Unit) {
                            // Long press starts a recording. A tap either takes a photo or, while
                            // recording, stops it.
                            detectTapGestures(
                                onLongPress = {
                                    if (allowVideo && !recordingStarted.value && isCameraReady) {
                                        val capture = videoCapture.value
                                        if (capture != null) {
                                            // Set before starting, so a second long press cannot
                                            // begin another recording on the same capture.
                                            recordingStarted.value = true
                                            // Videos go to a subfolder of the internal cache
                                            // directory, created if missing.
                                            val videoDir = File(context.cacheDir, "video/at")
                                            videoDir.mkdirs()
                                            recording = startVideoRecording(
                                                context,
                                                "yyyy-MM-dd-HH-mm-ss-SSS",
                                                capture,
                                                videoDir,
                                                context.mainExecutor,
                                                audioEnabled.value,
                                            ) { event ->
                                                if (event is VideoRecordEvent.Finalize) {
                                                    // CameraX reports the output Uri on the Finalize
                                                    // event. An empty Uri means no file was produced, so
                                                    // only real output reaches takeVideoComplete.
                                                    val uri = event.outputResults.outputUri
                                                    if (uri != Uri.EMPTY) {
                                                        takeVideoComplete(uri, true)
                                                    }
                                                }
                                            }
                                        }
                                        // 录制 30 秒后自动停止
                                        val thisRecording = recording
                                        // Auto-stops after 30000 ms. The identity check keeps an
                                        // old timer from stopping a newer recording. For example,
                                        // recording A is stopped by a tap at 10 s and B starts at
                                        // 20 s. A's timer fires at 30 s, finds recording !== A,
                                        // and leaves B to its own timer at 50 s.
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            if (recordingStarted.value && recording === thisRecording) {
                                                recording?.stop()
                                                recordingStarted.value = false
                                            }
                                        }, 30000L)
                                    }
                                },
                                onTap = {
                                    if (!recordingStarted.value && isCameraReady) {
                                        // Prefers a subfolder of the first external cache
                                        // directory and falls back to internal filesDir when there
                                        // is none.
                                        val outputDirectory = context.externalCacheDirs.firstOrNull()
                                            ?.let { File(it, "at").apply { mkdirs() } }
                                            ?: context.filesDir
                                        // Uses the same timestamp pattern as video, at millisecond
                                        // resolution, so rapid taps still get distinct names.
                                        takePicture(
                                            context,
                                            "yyyy-MM-dd-HH-mm-ss-SSS",
                                            imageCapture,
                                            outputDirectory,
                                            context.mainExecutor,
                                            onError = { e -> AppLogger.error(LogModule.Publish, "拍照失败: " + e.message) },
                                            onImageCaptured = { uri -> takePhotoComplete(listOf(uri), true) },
                                        )
                                    } else {
                                        // Reached while recording, and also when the camera is not
                                        // ready. Stopping clears the flag, and the Finalize event
                                        // then delivers the file through the recording's consumer.
                                        recordingStarted.value = false
                                        recording?.stop()
                                    }
                                },
                            )
                        },
                    ) {
                        // Gets the recording flag so the shutter can look different while
                        // recording.
                        PhotographBtn(recordingStarted.value)
                    }

                    if (allowVideo) {
                        bitImagePick(
                            1,
                            MediaFilter.INSTANCE.videoOnly,
                            onSelected = { it.firstOrNull()?.let { uri -> takeVideoComplete(uri, false) } },
                        ) {
                            Icon(Icons.Default.PlayArrow, contentDescription = stringResource(StringResourceIds.publish_video), tint = Color.White)
                        }
                    } else {
                        // Keeps the row's three-slot spacing when video is disabled.
                        Spacer(Modifier.size(40.dp))
                    }
                }
                Spacer(Modifier.height(16.dp))
                if (showBottomButtons) {
                    PublishBottomButtons { onBack() }
                }
            }

            // The toggle is hidden while recording or rebinding, so the camera cannot be switched
            // mid-recording.
            if (!recordingStarted.value && isCameraReady) {
                IconButton(
                    onClick = {
                        cameraSelector.value = if (cameraSelector.value == CameraSelector.DEFAULT_BACK_CAMERA) {
                            // Writing cameraSelector also changes the key of the LaunchedEffect
                            // above, which starts its own rebind.
                            CameraSelector.DEFAULT_FRONT_CAMERA
                        } else {
                            CameraSelector.DEFAULT_BACK_CAMERA
                        }
                        lifecycleOwner.lifecycleScope.launch {
                            // This coroutine runs in the lifecycle owner's scope rather than the
                            // composition's, so it is cancelled when that lifecycle is destroyed.
                            val cameraProvider = awaitCameraProvider(context)
                            // Builds a Recorder that asks for Quality.HIGHEST with no fallback
                            // strategy, off the main thread.
                            val (recorder, videoCaptureTmp) = withContext(Dispatchers.Default) {
                                val newRecorder = Recorder.Builder()
                                    .setQualitySelector(QualitySelector.from(Quality.HIGHEST))
                                    .build()
                                newRecorder to VideoCapture.withOutput(newRecorder)
                            }
                            withContext(Dispatchers.Main.immediate) {
                                try {
                                    // All use cases are released before binding to the other
                                    // camera.
                                    cameraProvider.unbindAll()
                                    val preview = Preview.Builder().build().apply {
                                        setSurfaceProvider(previewView.surfaceProvider)
                                    }
                                    // Reuses the remembered ImageCapture, so the tap handler keeps
                                    // working after the switch.
                                    val newImageCapture = imageCapture
                                    cameraProvider.bindToLifecycle(
                                        lifecycleOwner,
                                        cameraSelector.value,
                                        preview,
                                        videoCaptureTmp,
                                        newImageCapture,
                                    )
                                    // Only reached when binding succeeded. On failure,
                                    // videoCapture.value keeps its earlier value.
                                    videoCapture.value = videoCaptureTmp
                                } catch (e: Exception) {
                                    // Binding errors are caught and logged and do not propagate
                                    // out of the coroutine.
                                    AppLogger.error(LogModule.Publish, "摄像头切换失败: " + e.message)
                                }
                            }
                        }
                    },
                    modifier = Modifier.align(Alignment.TopEnd).padding(top = 32.dp, end = 10.dp),
                ) {
                    Icon(Icons.Default.Refresh, contentDescription = null, tint = Color.White)
                }
            }
        }
    }
}

// ProcessCameraProvider.getInstance(context) + addListener{} —— 包装为可 suspend 调用
internal suspend fun awaitCameraProvider(
    context: Context,
): ProcessCameraProvider {
    // Runs on the main executor once the future completes, so get() returns without blocking. The
    // continuation is resumed exactly once, with the provider or with the failure of the camera's start-up.
    return suspendCoroutine { cont ->
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener(
            { cont.resumeWith(runCatching { future.get() }) },
            context.mainExecutor,
        )
    }
}

// videoCapture.output.prepareRecording(...)、withAudioEnabled、start(...)
internal fun startVideoRecording(
    context: Context,
    filenameFormat: String,
    videoCapture: VideoCapture<Recorder>,
    outputDirectory: File,
    executor: Executor,
    audioEnabled: Boolean,
    consumer: Consumer<VideoRecordEvent>,
): Recording {
    // The name is the formatted current time, then "video-cache", then the formatted time again,
    // then ".mp4". The two clock reads may differ by a millisecond.
    val videoFile = File(
        outputDirectory,
        "${SimpleDateFormat(filenameFormat, Locale.US).format(System.currentTimeMillis())}video-cache${SimpleDateFormat(filenameFormat, Locale.US).format(System.currentTimeMillis())}.mp4",
    )
    val options = FileOutputOptions.Builder(videoFile).build()
    // Prepares a recording that writes straight to the file. Nothing is captured until start is
    // called.
    val pending = videoCapture.output.prepareRecording(context, options)
    // Requesting audio needs the RECORD_AUDIO permission.
    if (audioEnabled) pending.withAudioEnabled()
    // Recording begins at once, and every VideoRecordEvent goes to the consumer on the given
    // executor. The returned Recording is the handle used to stop it.
    return pending.start(executor, consumer)
}

// imageCapture.takePicture(outputOptions, executor, callback)
internal fun takePicture(
    context: Context,
    filenameFormat: String,
    imageCapture: ImageCapture,
    outputDirectory: File,
    executor: Executor,
    onError: (ImageCaptureException) -> Unit,
    onImageCaptured: (Uri) -> Unit,
) {
    // Named only by timestamp, so two captures within the same millisecond would target the same
    // file.
    val photoFile = File(
        outputDirectory,
        "${SimpleDateFormat(filenameFormat, Locale.US).format(System.currentTimeMillis())}.jpg",
    )
    // The file-based options mean CameraX writes the JPEG to photoFile itself.
    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
    imageCapture.takePicture(
        outputOptions,
        executor,
        object : ImageCapture.OnImageSavedCallback {
            // Failures are passed unchanged to the caller's onError, which the screen logs.
            override fun onError(exc: ImageCaptureException) = onError.invoke(exc)
            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                onImageCaptured(Uri.fromFile(photoFile))
            }
        },
    )
}
