package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the AGConnect app-messaging service's picture message (not served): a picture and
 * the URL that a click on it opens.
 */
public class PictureMessage extends AppMessage {
    private final Picture picture;

    public PictureMessage(long id, Picture picture) {
        super(id, MessageType.PICTURE);
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }

    public static class Picture {
        private final String pictureUrl;
        private final String actionUrl;

        public Picture(String pictureUrl, String actionUrl) {
            this.pictureUrl = pictureUrl;
            this.actionUrl = actionUrl;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
