package com.huawei.hms.ml.scan;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Huawei HMS ScanKit's scan result (not served): the decoded text and the code's
 * border in the image.
 */
public class HmsScan implements Parcelable {

    public static final int CODE128_SCAN_TYPE = 1 << 6;

    /**
     * Only the text and border are kept here; the HMS class also carries the original value and
     * the scan type.
     */
    private final String showResult;
    private final Rect borderRect;

    public HmsScan(String showResult, Rect borderRect) {
        this.showResult = showResult;
        this.borderRect = borderRect;
    }

    public String getShowResult() {
        return showResult;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showResult);
        dest.writeParcelable(borderRect, flags);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString(), in.readParcelable(Rect.class.getClassLoader()));
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
