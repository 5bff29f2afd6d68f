/*
 * Builds the banner layout for a BannerMessage. bind inflates the view and fills in the title,
 * body, colours and picture URL, storing the layout, image view and URL in fields. The getters and
 * getActions read those fields, so bind must run before any of them, or they return or use null.
 */
package com.huawei.agconnect.appmessaging.display.template;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.ActionItem;
import com.huawei.agconnect.appmessaging.display.ViewInflater;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.common.api.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅样式创建
 */
public class BannerTemplateView extends BaseTemplate {
    private HAMFrameLayout layout;

    private ImageView image;

    private String pictureUrl;

    public BannerTemplateView(AppMessage message, ViewInflater viewInflater, LayoutInflater inflater) {
        super(message, viewInflater, inflater);
    }

    @Override
    public void bind() {
        // Inflated with no parent, so the caller attaches the layout returned by getLayout.
        layout = (HAMFrameLayout) inflater.inflate(R.layout.banner, null);
        image = layout.findViewById(R.id.banner_image);
        TextView title = layout.findViewById(R.id.banner_title);
        TextView body = layout.findViewById(R.id.banner_body);

        // For a message that is not a BannerMessage, or one without a banner, the views keep their
        // layout defaults and pictureUrl stays null.
        if (message instanceof BannerMessage) {
            if (((BannerMessage) message).getBanner() == null) {
                return;
            }

            try {
                BannerMessage.Banner banner = ((BannerMessage) message).getBanner();
                pictureUrl = banner.getPictureUrl();
                // An empty URL hides the image view, so the banner shows text only.
                if (TextUtils.isEmpty(pictureUrl)) {
                    image.setVisibility(View.GONE);
                }

                String bgc = formatColor(banner.getBackgroundColorOpenness(), banner.getBackgroundColor());
                setLayoutBackground(layout, bgc);

                title.setText(banner.getTitle());
                String tc = formatColor(banner.getTitleColorOpenness(), banner.getTitleColor());
                // Color.parseColor throws IllegalArgumentException on an unparseable string. The
                // catch below then skips every later step, so a bad title colour leaves the body
                // text and its colour unset.
                title.setTextColor(Color.parseColor(tc));

                body.setText(banner.getBody());
                String bc = formatColor(banner.getBodyColorOpenness(), banner.getBodyColor());
                body.setTextColor(Color.parseColor(bc));
            } catch (IllegalArgumentException e) {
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
        return pictureUrl;
    }

    @Override
    public List<ActionItem> getActions() {
        List<ActionItem> items = new ArrayList<>();
        // The whole banner layout becomes the click target for the banner's single action URL.
        if (message instanceof BannerMessage && ((BannerMessage) message).getBanner() != null) {
            String actionUrl = ((BannerMessage) message).getBanner().getActionUrl();
            addAction(layout, actionUrl, items);
        }
        return items;
    }
}
