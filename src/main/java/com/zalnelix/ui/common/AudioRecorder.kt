/*
 * Records microphone audio into a timestamped .m4a file in the record directory, using one shared
 * MediaRecorder held by this object. startRecording first discards any earlier recorder, then
 * builds, configures, prepares and starts a new one. Only when all of that succeeds does it store
 * the recorder and publish the file path in path. Each failure releases the half-built recorder,
 * deletes the file and clears path. stopRecording detaches the recorder before stopping it and
 * always releases it. Start and stop are synchronized on the object, but releaseRecorder is not.
 */
package com.zalnelix.ui.common

import android.content.Context
import android.media.MediaRecorder
import com.zalnelix.repository.store.StoragePaths
import com.zalnelix.ui.discovery.NoOpAction.doNothing
import com.zalnelix.utils.AppInfo
import java.io.File
import java.io.IOException
import java.util.Timer
import logging.LogTag
import logging.Logger

object AudioRecorder {
    /**
     * Assigned only after start succeeds, so a non-null value means a recording is running.
     */
    private var recorder: MediaRecorder? = null

    var timer: Timer? = null
    /**
     * Absolute path of the running or last successfully stopped recording; empty after any failure
     * or release.
     */
    var path: String = ""

    /**
     * Releases without calling stop, so a running recording is abandoned and path cleared, but its
     * file is left on disk.
     */
    fun releaseRecorder() {
        recorder?.let { releaseMediaRecorder(it) }
        recorder = null
        path = ""
    }

    fun releaseMediaRecorder(recorder: MediaRecorder) {
        try {
            recorder.release()
        } catch (e: java.lang.RuntimeException) {
            Logger.error(LogTag.TXChat, "audio recorder release error " + e.message)
        }
    }

    @Synchronized
    fun startRecording(context: Context): Boolean {
        releaseRecorder()

        val dirFile = File(StoragePaths.recordDir())
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val file = File(StoragePaths.recordDir(), "${AppInfo.now()}.m4a")
        val recorder: MediaRecorder
        // Stays null if the factory throws, so the catch block releases a recorder only when one
        // was actually created.
        var created: MediaRecorder? = null
        try {
            doNothing()
            recorder = MediaRecorderFactory.createMediaRecorder(context)
            created = recorder
            // MediaRecorder needs this order: source, then output format, then encoder, then
            // output file; here AMR-NB audio goes into an MPEG-4 container.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder.setOutputFile(file.absolutePath)
        } catch (e: java.lang.RuntimeException) {
            Logger.error(LogTag.SingleChat, "audio recorder init error " + e.message)
            created?.let { releaseMediaRecorder(it) }
            file.delete()
            path = ""
            return false
        }

        try {
            recorder.prepare()
            recorder.start()
            // The field and path are set only at this point, so a failed prepare or start leaves
            // no stale recorder behind.
            this.recorder = recorder
            path = file.absolutePath
            return true
        } catch (e: IOException) {
            Logger.error(LogTag.SingleChat, "audio recorder prepare error " + e.message)
            releaseMediaRecorder(recorder)
            file.delete()
            path = ""
            return false
        } catch (e: RuntimeException) {
            Logger.error(LogTag.SingleChat, "audio recorder start error " + e.message)
            releaseMediaRecorder(recorder)
            file.delete()
            path = ""
            return false
        }
    }

    @Synchronized
    fun stopRecording(): Boolean {
        val recorder = recorder ?: return false
        // Cleared before stop so that a second call returns false even if this stop throws.
        this.recorder = null
        try {
            recorder.stop()
            return true
        } catch (e: java.lang.RuntimeException) {
            Logger.error(LogTag.TXChat, "audio recorder stop error " + e.message)
            // A failed stop discards the file and clears path; on success path keeps pointing at
            // the finished file for the caller.
            File(path).delete()
            path = ""
        } finally {
            // Runs in both outcomes, so the detached recorder is never left unreleased.
            releaseMediaRecorder(recorder)
        }
        return false
    }
}
