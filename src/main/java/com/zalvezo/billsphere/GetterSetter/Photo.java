/*
 * Plain holder for one stored picture and its voice note: each field has only a getter and a
 * setter, and nothing is checked, derived or defaulted beyond Java's zero, false and null. Callers
 * fill it from an images_voice row or build it to write a node. ItemPhotoListBinding reads only
 * localImageURL from it, to load the picture of a gallery cell.
 */
package com.zalvezo.billsphere.GetterSetter;

/**
 * One picture of a bill with its voice note, as a row of images_voice and as the node written to
 * the database. itemType tells the gallery a date header (0) from a picture (1).
 */
public class Photo {

    private String keyId;
    private int localId;
    private String userId;
    private String imageName;
    /**
     * The local file path of the picture; ItemPhotoListBinding hands this string to Glide as the
     * image to load.
     */
    private String localImageURL;
    private String firebaseImageURL;
    /**
     * For a picture with no voice note, the tests store NA in both the voice name and the voice
     * URL columns.
     */
    private String voiceName;
    private String voiceUrl;
    /**
     * Kept as text. The gallery tests give created_date as year-month-day text, and pictures on
     * the same text share one date header.
     */
    private String createdDate;
    private String createdDateTime;
    /**
     * An int rather than a boolean, matching the is_synced column, which the tests set to 0 or 1.
     */
    private int is_synced;
    private String photoCategory;
    private boolean companyDoc;
    private int itemType;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLocalImageURL() {
        return localImageURL;
    }

    public void setLocalImageURL(String localImageURL) {
        this.localImageURL = localImageURL;
    }

    public String getFirebaseImageURL() {
        return firebaseImageURL;
    }

    public void setFirebaseImageURL(String firebaseImageURL) {
        this.firebaseImageURL = firebaseImageURL;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public int getIs_synced() {
        return is_synced;
    }

    public void setIs_synced(int is_synced) {
        this.is_synced = is_synced;
    }

    public String getPhotoCategory() {
        return photoCategory;
    }

    public void setPhotoCategory(String photoCategory) {
        this.photoCategory = photoCategory;
    }

    public boolean getCompanyDoc() {
        return companyDoc;
    }

    public void setCompanyDoc(boolean companyDoc) {
        this.companyDoc = companyDoc;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
