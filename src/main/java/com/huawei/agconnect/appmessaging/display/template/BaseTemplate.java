/*
 * The base for message layouts. A subclass inflates and fills its views in bind, then exposes the
 * root layout, the image view, the picture url and the clickable actions to the display code. The
 * constructor calls bind after setting the three fields, so bind can use them. It runs before any
 * subclass field initializer or constructor body.
 */
package com.huawei.agconnect.appmessaging.display.template;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.display.ActionItem;
import com.huawei.agconnect.appmessaging.display.ViewInflater;
import com.huawei.agconnect.appmessaging.model.AppMessage;

import java.util.List;
import java.util.Locale;

/**
 * 消息样式的基类：构造时绑定视图
 */
public abstract class BaseTemplate {
    protected static final String TAG = "BaseTemplate";

    protected final AppMessage message;

    protected final ViewInflater viewInflater;

    protected final LayoutInflater inflater;

    public BaseTemplate(AppMessage message, ViewInflater viewInflater, LayoutInflater inflater) {
        this.message = message;
        this.viewInflater = viewInflater;
        this.inflater = inflater;
        bind();
    }

    public abstract void bind();

    public abstract ViewGroup getLayout();

    public abstract ImageView getImage();

    public abstract String getPictureUrl();

    public abstract List<ActionItem> getActions();

    public AppMessage getMessage() {
        return message;
    }

    public ViewInflater getViewInflater() {
        return viewInflater;
    }

    /**
     * "#RRGGBB" with an opacity in percent gives "#AARRGGBB", e.g. 50 and "#FF0000" give "#80FF0000".
     */
    protected String formatColor(int openness, String color) {
        String rgb = color.startsWith("#") ? color.substring(1) : color;
        // The percent is scaled to 0..255 and rounded, so 100 gives FF and 0 gives 00. A color
        // without the leading # is accepted too. Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "#%02X%s", Math.round(openness * 255 / 100f), rgb);
    }

    protected void setLayoutBackground(ViewGroup layout, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        layout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * A view with a url opens it when clicked; one without only dismisses the message.
     */
    protected void addAction(View view, String url, List<ActionItem> items) {
        ActionItem.ActionType type = url == null ? ActionItem.ActionType.DISMISS : ActionItem.ActionType.CLICK;
        items.add(new ActionItem(view, type, url));
    }
}
