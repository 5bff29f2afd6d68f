/*
 * Carries one phone-number OCR result. The constructor sets the number, the name, the saved image
 * path and the number's box. The recognised text lines are set separately through setList.
 */
package com.beltavia.util;

import android.graphics.Rect;

import com.baidu.ai.edge.core.ocr.OcrResultModel;

import java.util.List;

/**
 * What the phone-number OCR found: the number, a name, the saved crop, the text lines and the
 * number's box.
 */
public class OcrModel {
    private String phone;
    private String name;
    private String ocrImg;
    private Rect rectBox;
    /**
     * Null until setList is called.
     */
    private List<OcrResultModel> list;

    public OcrModel(String phone, String name, String ocrImg, Rect rectBox) {
        this.phone = phone;
        this.name = name;
        this.ocrImg = ocrImg;
        this.rectBox = rectBox;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOcrImg() {
        return ocrImg;
    }

    public void setOcrImg(String ocrImg) {
        this.ocrImg = ocrImg;
    }

    public List<OcrResultModel> getList() {
        return list;
    }

    public void setList(List<OcrResultModel> list) {
        this.list = list;
    }

    public void setRectBox(Rect rectBox) {
        this.rectBox = rectBox;
    }
}
