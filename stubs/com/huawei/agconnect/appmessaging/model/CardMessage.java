package com.huawei.agconnect.appmessaging.model;

/**
 * Stand-in for the AGConnect app-messaging service's card message (not served): texts, colours,
 * a picture for each orientation and a major and an optional minor button. Colours are "#RRGGBB"
 * strings, each with its opacity in percent.
 */
public class CardMessage extends AppMessage {
    private final Card card;

    public CardMessage(long id, Card card) {
        super(id, MessageType.CARD);
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    public static class Card {
        private final String title;
        private final String titleColor;
        private final int titleColorOpenness;
        private final String body;
        private final String bodyColor;
        private final int bodyColorOpenness;
        private final String backgroundColor;
        private final int backgroundColorOpenness;
        private final String portraitPictureUrl;
        private final String landscapePictureUrl;
        private final Button majorButton;
        private final Button minorButton;

        public Card(String title, String titleColor, int titleColorOpenness, String body, String bodyColor,
            int bodyColorOpenness, String backgroundColor, int backgroundColorOpenness, String portraitPictureUrl,
            String landscapePictureUrl, Button majorButton, Button minorButton) {
            this.title = title;
            this.titleColor = titleColor;
            this.titleColorOpenness = titleColorOpenness;
            this.body = body;
            this.bodyColor = bodyColor;
            this.bodyColorOpenness = bodyColorOpenness;
            this.backgroundColor = backgroundColor;
            this.backgroundColorOpenness = backgroundColorOpenness;
            this.portraitPictureUrl = portraitPictureUrl;
            this.landscapePictureUrl = landscapePictureUrl;
            this.majorButton = majorButton;
            this.minorButton = minorButton;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public int getTitleColorOpenness() {
            return titleColorOpenness;
        }

        public String getBody() {
            return body;
        }

        public String getBodyColor() {
            return bodyColor;
        }

        public int getBodyColorOpenness() {
            return bodyColorOpenness;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public int getBackgroundColorOpenness() {
            return backgroundColorOpenness;
        }

        public String getPortraitPictureUrl() {
            return portraitPictureUrl;
        }

        public String getLandscapePictureUrl() {
            return landscapePictureUrl;
        }

        public Button getMajorButton() {
            return majorButton;
        }

        public Button getMinorButton() {
            return minorButton;
        }
    }

    public static class Button {
        private final String text;
        private final String textColor;
        private final int textColorOpenness;
        private final String actionUrl;

        public Button(String text, String textColor, int textColorOpenness, String actionUrl) {
            this.text = text;
            this.textColor = textColor;
            this.textColorOpenness = textColorOpenness;
            this.actionUrl = actionUrl;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getTextColorOpenness() {
            return textColorOpenness;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
