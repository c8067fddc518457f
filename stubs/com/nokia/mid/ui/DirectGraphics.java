/*
 * Stand-in for the phone's Nokia UI API DirectGraphics: draws 16-bit 4444 ARGB pixel arrays on
 * the MIDP Graphics it wraps, mirrored when FLIP_HORIZONTAL is given.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private final Graphics graphics;

    public DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Pixel (col, row) of the area is pixels[offset + row * scanlength + col]. Without
     * transparency every pixel is drawn opaque; with it, the 4-bit alpha of each pixel is used.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format) {
        if (format != TYPE_USHORT_4444_ARGB) {
            throw new IllegalArgumentException("format " + format);
        }
        boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = pixels[offset + row * scanlength + col];
                int alpha = transparency ? (pixel >> 12 & 15) * 17 : 255;
                int color = (pixel >> 8 & 15) * 17 << 16 | (pixel >> 4 & 15) * 17 << 8 | (pixel & 15) * 17;
                argb[row * width + (flip ? width - 1 - col : col)] = alpha << 24 | color;
            }
        }
        // An image is clipped to the screen, where drawRGB would refuse pixels outside it.
        graphics.drawImage(Image.createRGBImage(argb, width, height, transparency), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
