package com.torravel.foreign.other.widget.custombtntextview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button on a solid rounded background of a given colour.
 */
public class HasBgButton extends Button {

    public HasBgButton(Context context) {
        this(context, null);
    }

    public HasBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Background colour, text colour and corner radius in pixels. */
    public void setStyle(int bgColor, int textColor, int cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
        setTextColor(textColor);
    }

    public void setButtonStyle(int bgColor, int textColor, int cornerRadius) {
        setStyle(bgColor, textColor, cornerRadius);
    }
}
