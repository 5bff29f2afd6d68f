package com.beltavia.ocr.params;

/**
 * 摄像机中获取每一帧图像数据的基类。该抽象基类支持多种数据格式如{@code byte[]}、{@code int[]}等的灵活组合。
 */
public abstract class AFrame<T> {

    /**
     * 该帧所携带的数据
     */
    public T data;
    /**
     * 帧数据的格式
     */
    public int format;
    /**
     * 帧数据的宽度
     */
    public int width;
    /**
     * 帧数据的高度
     */
    public int height;

    /**
     * 判断一帧数据是否合法。
     */
    public abstract boolean isValid();
}
