// Stand-in for ffmpeg-kit (configuration): a content Uri becomes a file ffmpeg can read.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegKitConfig {
    /** A path ffmpeg can read for the Uri: the file itself, or a copy of the content in the cache dir. */
    public static String n(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        File copy = new File(context.getCacheDir(), "ffmpegkit_" + Integer.toHexString(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return uri.toString();
            in.transferTo(out);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return uri.toString();
        }
    }
}
