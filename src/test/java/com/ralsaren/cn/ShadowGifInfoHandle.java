package com.ralsaren.cn;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * For tests: android-gif-drawable decodes GIFs in a native library built for Android devices only,
 * which the JVM cannot load (GifInfoHandle's static initializer fails, so no GifDrawable can be
 * made). This shadow stands in for the decoder of a GIF opened from the app's resources: the size
 * comes from the GIF's header and it shows as one still frame. Registered in robolectric.properties.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private int width;
    private int height;

    /**
     * Replaces the static initializer, so the class loads without the native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        // "GIF89a", then the logical screen's width and height (little-endian); the stream is left
        // open: closing a ParcelFileDescriptor here needs java.io opened to Robolectric
        byte[] header = new byte[10];
        // readFully throws EOFException on a file shorter than the 10 header bytes.
        new DataInputStream(afd.createInputStream()).readFully(header);
        // Low byte first: bytes 0x2C then 0x01 give 0x012C, that is 300.
        width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
        height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
    }

    @Implementation protected int getWidth() { return width; }
    @Implementation protected int getHeight() { return height; }

    /** Draws nothing into the frame; -1: there is no next frame to wait for. */
    @Implementation
    protected long renderFrame(Bitmap frame) {
        return -1;
    }
}
