/*
 * Builds the card layout for a CardMessage. bind inflates the view, chooses the picture URL by
 * orientation, applies texts and colours, fills up to two buttons and may cap the body height. It
 * stores the views and the URL in fields. getActions attaches actions to the button views that
 * bind looked up, so it relies on bind having run first.
 */
package com.huawei.agconnect.appmessaging.display.template;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.ActionItem;
import com.huawei.agconnect.appmessaging.display.ViewInflater;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.internal.util.ScreenUtils;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.common.api.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 头图样式创建
 */
public class CardTemplateView extends BaseTemplate {
    private HAMFrameLayout layout;

    private ImageView image;

    private TextView body;

    private TextView majorButton;

    private TextView minorButton;

    private String imageUrl;

    public CardTemplateView(AppMessage message, ViewInflater viewInflater, LayoutInflater inflater) {
        super(message, viewInflater, inflater);
    }

    /**
     * 自适应字号
     * @param title 标题view
     * @param minTextSize 最小字号
     * @param maxTextSize 最大字号
     */
    private void setTitleAutoSize(TextView title, int minTextSize, int maxTextSize) {
        // The title text shrinks uniformly from the maximum to the minimum size in 1 sp steps
        // until it fits the view.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            title, minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * A null button leaves the view with its layout text and colour. An unparseable colour throws
     * IllegalArgumentException, which reaches bind's catch.
     */
    private void bindButton(CardMessage.Button button, TextView textView) {
        if (button == null) {
            return;
        }

        textView.setText(button.getText());
        String textColor = formatColor(button.getTextColorOpenness(), button.getTextColor());
        textView.setTextColor(Color.parseColor(textColor));
    }

    private void limitBodyHeight(String text) {
        // The cap applies only in portrait, only to bodies longer than 100 characters, and only
        // after bind has found the body view.
        if (viewInflater.isLandscape() || text.length() <= 100 || body == null) {
            return;
        }

        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics();
        // The picture size is two thirds of the display width after subtracting 48 dp.
        int pictureSize = (viewInflater.getDisplayWidth() - (int) (displayMetrics.density * 48)) * 2 / 3;
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        int bodyMaxHeight = (int) ((ScreenUtils.getScreenHeight() - statusBarHeight) * 0.8);
        bodyMaxHeight -= (int) (displayMetrics.density * 150);
        bodyMaxHeight -= pictureSize;
        // Example with density 3, display width 1080, screen height 2340 and status bar 72. The
        // picture size is (1080 − 144) × 2 / 3 = 624. The cap starts at (2340 − 72) × 0.8 = 1814
        // and becomes 1814 − 450 − 624 = 740 px.
        body.setMaxHeight(bodyMaxHeight);
    }

    @Override
    public void bind() {
        layout = (HAMFrameLayout) inflater.inflate(R.layout.card, null);
        TextView title = layout.findViewById(R.id.title);
        setTitleAutoSize(title, 15, 18);
        body = layout.findViewById(R.id.body);
        image = layout.findViewById(R.id.image);
        View line = layout.findViewById(R.id.line);
        majorButton = layout.findViewById(R.id.btn_major);
        minorButton = layout.findViewById(R.id.btn_minor);

        // For a message that is not a CardMessage, or one without a card, the views keep their
        // defaults and imageUrl stays null.
        if (message instanceof CardMessage) {
            if (((CardMessage) message).getCard() == null) {
                return;
            }

            try {
                CardMessage.Card card = ((CardMessage) message).getCard();
                imageUrl = viewInflater.isLandscape() ? card.getLandscapePictureUrl() : card.getPortraitPictureUrl();

                String bgc = formatColor(card.getBackgroundColorOpenness(), card.getBackgroundColor());
                setLayoutBackground(layout, bgc);

                title.setText(card.getTitle());
                String titleColor = formatColor(card.getTitleColorOpenness(), card.getTitleColor());
                title.setTextColor(Color.parseColor(titleColor));

                String cardBody = card.getBody();
                // An empty body keeps the layout text, but the body colour below is still applied.
                // The scrolling movement lets long text scroll inside the capped height.
                if (!TextUtils.isEmpty(cardBody)) {
                    body.setText(cardBody);
                    body.setMovementMethod(ScrollingMovementMethod.getInstance());
                    limitBodyHeight(cardBody);
                }
                String bc = formatColor(card.getBodyColorOpenness(), card.getBodyColor());
                body.setTextColor(Color.parseColor(bc));

                bindButton(card.getMajorButton(), majorButton);

                // Without a minor button, both that button and the divider line are hidden,
                // leaving only the major button.
                if (card.getMinorButton() == null) {
                    line.setVisibility(View.GONE);
                    minorButton.setVisibility(View.GONE);
                } else {
                    bindButton(card.getMinorButton(), minorButton);
                }
            } catch (IllegalArgumentException e) {
                // An unparseable colour stops the rest of bind at that point, and the steps
                // already done stay applied.
                Logger.e(TAG, "parse color error:" + e);
            }
        }
    }

    @Override
    public ViewGroup getLayout() {
        return layout;
    }

    @Override
    public ImageView getImage() {
        return image;
    }

    @Override
    public String getPictureUrl() {
        return imageUrl;
    }

    @Override
    public List<ActionItem> getActions() {
        List<ActionItem> items = new ArrayList<>();
        if (message instanceof CardMessage && ((CardMessage) message).getCard() != null) {
            CardMessage.Card card = ((CardMessage) message).getCard();

            // The major action is added before the minor one, and each only if its button exists,
            // so the list holds zero to two entries.
            if (card.getMajorButton() != null) {
                addAction(majorButton, card.getMajorButton().getActionUrl(), items);
            }

            if (card.getMinorButton() != null) {
                addAction(minorButton, card.getMinorButton().getActionUrl(), items);
            }
        }
        return items;
    }
}
