/*
 * Dialog base whose button bar sets its buttons side by side in equal widths, with thin gray
 * vertical dividers between them. BaseDialog calls createButton once per label and adds each
 * returned button to the bar itself.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.common.base.ui.util.DensityUtil;

import com.etekcity.health.R;

/**
 * 此类为自定义dialog，按钮横向平分排列
 */

public abstract class BaseCustomDialog extends BaseDialog {

    public BaseCustomDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_custom_dialog;
    }


    /**
     * Every call after the first appends a divider to the bar before the button is made, so two
     * labels give button, divider, button. A width of zero with weight 1 makes the buttons share
     * the leftover width equally: three buttons each take a third of what remains after the two
     * 1dp dividers.
     */
    @Override
    public Button createButton() {
        if (dialogBtnBar.getChildCount() > 0) {
            View split = createDivider(getContext());
            dialogBtnBar.addView(split);
        }

        Button button = new Button(getContext());
        button.setBackground(null);
        button.setTextSize(14);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        button.setLayoutParams(layoutParams);
        return button;
    }

    /**
     * 按钮栏的分割线
     */
    public View createDivider(Context context) {
        View split = new View(context);
        split.setBackgroundColor(context.getResources().getColor(R.color.color_gray_e0e0e0));

        // The divider is 1dp wide and as tall as the bar.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtil.dp2px(1),
                ViewGroup.LayoutParams.MATCH_PARENT);
        split.setLayoutParams(layoutParams);

        return split;
    }
}
