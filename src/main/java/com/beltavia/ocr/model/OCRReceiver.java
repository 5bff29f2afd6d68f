/*
 * Mutable holder for one receiver record: name, mobile and address text plus flags and counters
 * about how the mobile and name were matched. Each constructor fills a different subset of fields.
 * Any field a constructor does not set keeps its Java default (null, 0 or false), except
 * diffDigitIndex, which starts at -1. The class has no logic beyond getters and setters.
 */
package com.beltavia.ocr.model;

public class OCRReceiver {
    private String receiverName;
    private String receiverMobile;
    private String address;
    private String tag;
    private int mobileRecognizeType;
    private boolean veryConfident;
    private String sourceWord;
    private int mobileEditDistance;
    private String matchType;
    /**
     * Starts at -1, and no constructor sets it, so it reads -1 until setDiffDigitIndex is called.
     */
    private int diffDigitIndex = -1;
    private boolean isMobileMatch;
    private boolean isNameMatch;

    /**
     * Every field keeps its default here: the strings are null, the int counters are 0, the
     * booleans are false and diffDigitIndex is -1.
     */
    public OCRReceiver() {

    }

    /**
     * Sets only the four text fields, so matchType and sourceWord are null, mobileRecognizeType
     * and mobileEditDistance are 0, and both match flags are false.
     */
    public OCRReceiver(String receiverName, String receiverMobile, String address, String tag) {
        this.receiverName = receiverName;
        this.receiverMobile = receiverMobile;
        this.address = address;
        this.tag = tag;
    }

    /**
     * This constructor sets every field except diffDigitIndex and isDesensitized.
     */
    public OCRReceiver(String receiverName, String receiverMobile, String address, String tag,
                       String matchType, int mobileRecognizeType, boolean veryConfident,
                       String sourceWord, int mobileEditDistance, boolean isMobileMatch,
                       boolean isNameMatch) {
        this.receiverName = receiverName;
        this.receiverMobile = receiverMobile;
        this.address = address;
        this.tag = tag;
        this.matchType = matchType;
        this.mobileRecognizeType = mobileRecognizeType;
        this.veryConfident = veryConfident;
        this.sourceWord = sourceWord;
        this.mobileEditDistance = mobileEditDistance;
        this.isMobileMatch = isMobileMatch;
        this.isNameMatch = isNameMatch;
    }

    /**
     * Leaves address, tag, matchType and sourceWord null, and leaves both match flags false.
     */
    public OCRReceiver(String receiverName, String receiverMobile, int mobileRecognizeType) {
        this.receiverName = receiverName;
        this.receiverMobile = receiverMobile;
        this.mobileRecognizeType = mobileRecognizeType;
    }

    /**
     * Only the mobile is set; the name is null, so callers must set it separately when they need
     * it.
     */
    public OCRReceiver(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getSourceWord() {
        return sourceWord;
    }

    public void setSourceWord(String sourceWord) {
        this.sourceWord = sourceWord;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String contact) {
        this.receiverName = contact;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String mobile) {
        this.receiverMobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMobileRecognizeType() {
        return mobileRecognizeType;
    }

    public void setMobileRecognizeType(int recognizeType) {
        this.mobileRecognizeType = recognizeType;
    }

    public boolean isVeryConfident() {
        return veryConfident;
    }

    public void setVeryConfident(boolean veryConfident) {
        this.veryConfident = veryConfident;
    }

    public int getMobileEditDistance() {
        return mobileEditDistance;
    }

    public void setMobileEditDistance(int mobileEditDistance) {
        this.mobileEditDistance = mobileEditDistance;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public int getDiffDigitIndex() {
        return diffDigitIndex;
    }

    public void setDiffDigitIndex(int diffDigitIndex) {
        this.diffDigitIndex = diffDigitIndex;
    }

    private boolean isDesensitized;

    public boolean isMobileMatch() {
        return isMobileMatch;
    }

    public void setMobileMatch(boolean mobileMatch) {
        isMobileMatch = mobileMatch;
    }

    public boolean isNameMatch() {
        return isNameMatch;
    }

    public void setNameMatch(boolean nameMatch) {
        isNameMatch = nameMatch;
    }
}
