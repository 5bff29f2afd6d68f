/*
 * Holds one recognized string with its confidence, its region outline and optional key/value
 * fields.
 */
package com.beltavia.ocr.params;

import android.graphics.PointF;

/**
 * 算法识别结果封装类
 *
 **/
public class AlgoResult {
    /**
     * 识别结果字符串
     */
    public String label;
    /**
     * 识别结果置信度
     */
    public float conf;
    /**
     * 结果的区域坐标
     */
    public PointF[] pos;

    public String key;

    public String value;

    public boolean kvPair;

    public AlgoResult() {

    }

    /**
     * The coordinates are read as x,y pairs: 8 floats give 4 points, and with 5 floats the last
     * value is dropped, giving 2 points. A null array throws a NullPointerException.
     */
    public AlgoResult(String label, float conf, float[] flattenCoordinate) {
        this.label = label;
        this.conf = conf;
        this.pos = new PointF[flattenCoordinate.length / 2];
        for (int i = 0; i < flattenCoordinate.length / 2; i++) {
            this.pos[i] = new PointF(flattenCoordinate[i * 2], flattenCoordinate[i * 2 + 1]);
        }
    }
}
