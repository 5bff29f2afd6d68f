/*
 * A string-keyed bag of extra algorithm outputs stored in a HashMap, with constants for the common
 * keys.
 */
package com.beltavia.ocr.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 算法额外输出数据封装类
 *
 **/
public class ExtraData {
    /**
     * 图像数据key
     */
    public static final String IMAGE = "image";

    /**
     * 感兴趣区域图像数据key
     */
    public static final String ROI_IMAGE = "roiImage";
    /**
     * 结果图像 key
     */
    public static final String RESULT_IMAGE = "resultImage";

    /**
     * 识别标志 key
     */
    public static final String REC_FLAG = "recFlag";
    private Map<String, Object> content;
    public ExtraData() {
        content = new HashMap<>();
    }

    public Object get(String key) {
        return content.get(key);
    }

    public void put(String key, Object data) {
        content.put(key, data);
    }

    /**
     * Entries with keys already present are overwritten by the incoming values.
     */
    public void putAll(Map<String, Object> content) {
        this.content.putAll(content);
    }

    /**
     * Returns the backing map itself rather than a copy, so changes made through it show up in
     * get.
     */
    public Map<String, Object> getAll() {
        return this.content;
    }
}
