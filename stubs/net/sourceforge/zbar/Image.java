package net.sourceforge.zbar;

/**
 * Stand-in for zbar's image (served only for Android devices, as native code): a grey "Y800"
 * image, whose first width * height bytes are read.
 */
public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
