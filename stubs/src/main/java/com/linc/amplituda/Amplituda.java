// Stand-in for Amplituda: ffmpeg decodes the audio to mono 16-bit PCM; each amplitude is the peak of its window, 0-100 % of full scale.
package com.linc.amplituda;

import android.content.Context;

import com.linc.amplituda.exceptions.AmplitudaException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Amplituda {
    private static final int SAMPLE_RATE = 8000;

    public Amplituda(Context context) {
    }

    public AmplitudaProcessingOutput<File> processAudio(File audio, Compress compress) {
        try {
            byte[] pcm = decode(audio);
            // The Compress type is ignored and every window takes its peak, unlike Amplituda,
            // where the type picks average, peak or skip. For example, 20 per second gives
            // 400-sample windows at 8000 Hz, and any rate above 8000 gives 1-sample windows.
            int window = Math.max(1, SAMPLE_RATE / compress.samplesPerSecond);
            List<Integer> amplitudes = new ArrayList<>();
            int samples = pcm.length / 2;
            for (int start = 0; start < samples; start += window) {
                int peak = 0;
                for (int i = start; i < Math.min(samples, start + window); i++) {
                    int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
                    peak = Math.max(peak, Math.abs(sample));
                }
                amplitudes.add(peak * 100 / 32768);
            }
            return new AmplitudaProcessingOutput<>(new AmplitudaResult<>(amplitudes), null);
        } catch (Exception e) {
            return new AmplitudaProcessingOutput<>(null, new AmplitudaException(e.getMessage(), e));
        }
    }

    private static byte[] decode(File audio) throws Exception {
        if (!audio.isFile()) throw new java.io.FileNotFoundException(audio.getPath());
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", audio.getAbsolutePath(),
                "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE), "-f", "s16le", "-")
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(pcm);
        }
        int exit = process.waitFor();
        if (exit != 0) throw new IllegalStateException("ffmpeg could not decode " + audio.getPath() + " (exit " + exit + ")");
        return pcm.toByteArray();
    }
}
