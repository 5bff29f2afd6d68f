/*
 * An image frame whose data holds one int per pixel; both constructors tag it with format code 3.
 */
package com.beltavia.ocr.params;

/**
 * 四通道图像
 */
public class ARGBFrame extends AFrame<int[]> {

    public ARGBFrame() {
        format = 3;
    }

    public ARGBFrame(int[] data, int w, int h) {
        this.data = data;
        this.width = w;
        this.height = h;
        format = 3;
    }

    @Override
    public boolean isValid() {
        // The int count must equal the pixel count exactly, so a 4×3 frame needs 12 ints.
        return data != null && width > 0 && height > 0 && data.length == width * height;
    }
}
