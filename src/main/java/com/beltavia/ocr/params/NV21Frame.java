package com.beltavia.ocr.params;

/**
 * NV21格式的图像帧
 */
public class NV21Frame extends AFrame<byte[]> {

    /**
     * 无参数构造函数
     */
    public NV21Frame() {
        // Format code 5 marks this frame as NV21 bytes.
        format = 5;
    }

    /**
     * NV21 格式有参数构造函数
     *
     * @param data nv21 的NV21数据
     * @param w    图像宽度
     * @param h    图像高度
     */
    public NV21Frame(byte[] data, int w, int h) {
        this.data = data;
        this.width = w;
        this.height = h;
        format = 5;
    }

    @Override
    public boolean isValid() {
        //NV21数据长度为宽*高*3/2
        return data != null && data.length == width * height * 3 / 2;
    }

}
