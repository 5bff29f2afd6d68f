/*
 * Builds the picture-only layout. bind inflates it, looks up the image and close views, and reads
 * the picture URL into a field. getActions then ties the picture's action URL to the image and
 * registers the close view with no URL. The getters and getActions read what bind stored, so bind
 * must run first.
 */
package com.huawei.agconnect.appmessaging.display.template;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.ActionItem;
import com.huawei.agconnect.appmessaging.display.ViewInflater;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片样式创建
 */
public class PictureTemplateView extends BaseTemplate {

    private HAMFrameLayout layout;

    private ImageView image;

    private ImageView closeButton;

    private String pictureUrl;


    public PictureTemplateView(AppMessage message, ViewInflater viewInflater, LayoutInflater inflater) {
        super(message, viewInflater, inflater);
    }

    @Override
    public void bind() {
        layout = (HAMFrameLayout) inflater.inflate(R.layout.picture, null);

        image = layout.findViewById(R.id.image);
        closeButton = layout.findViewById(R.id.close);

        // For any other message type, or a message without a picture, pictureUrl stays null.
        if (message instanceof PictureMessage && ((PictureMessage) message).getPicture() != null) {
            pictureUrl = ((PictureMessage) message).getPicture().getPictureUrl();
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

        // The image entry is added before the close entry. The list stays empty unless the message
        // is a PictureMessage that has a picture.
        if (message instanceof PictureMessage && ((PictureMessage) message).getPicture() != null) {
            PictureMessage.Picture picture = ((PictureMessage) message).getPicture();
            addAction(image, picture.getActionUrl(), items);
            addAction(closeButton, null, items);
        }
        return items;
    }
}
