// Stand-in for the Tencent IM SDK (V2TIM): image of a message; once sent, every size is the one address the server's file store gives it.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    final List<V2TIMImage> imageList = new ArrayList<>();

    /** Origin, large and thumb, in that order. */
    V2TIMImageElem(String path) {
        int[] size = bounds(path);
        for (int type : new int[]{V2TIM_IMAGE_TYPE_ORIGIN, V2TIM_IMAGE_TYPE_LARGE, V2TIM_IMAGE_TYPE_THUMB}) {
            imageList.add(new V2TIMImage(type, path, size[0], size[1]));
        }
    }

    /** Width and height of an image file, 0 when it cannot be read. */
    static int[] bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** Sent: the file's bytes go to the server's [store], and every size is then the address it answers. */
    void upload(java.util.function.Function<byte[], String> store) {
        try {
            String url = store.apply(java.nio.file.Files.readAllBytes(new java.io.File(imageList.get(0).url).toPath()));
            for (V2TIMImage image : imageList) image.url = url;
        } catch (java.io.IOException | RuntimeException e) {
            // not a readable file (already an address): kept as it is
        }
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        final int type;
        String url;
        final int width;
        final int height;

        V2TIMImage(int type, String url, int width, int height) {
            this.type = type;
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public int getType() { return type; }
        public String getUrl() { return url; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
