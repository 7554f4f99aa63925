/*
 * Dialog base that appears at the bottom of the screen, full width and as tall as its content. Its
 * buttons are stacked one per row, each full width and 40dp high, with 1dp horizontal dividers
 * between them.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.common.base.ui.util.DensityUtil;

import com.etekcity.health.R;

public abstract class BottomDialog extends BaseDialog {

    public BottomDialog(Context context) {
        super(context);

        // True here also makes the dialog cancelable; a Builder's applyTo later replaces both
        // settings.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();


        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM); //设置dialog的位置 在底部
        window.setWindowAnimations(R.style.bottomDialogAnimation);
    }

    @Override
    public Button createButton() {
        // A divider goes before every button except the first.
        if (dialogBtnBar.getChildCount() > 0) {
            View split = createButtons();
            dialogBtnBar.addView(split); //加入了一条分割线
        }

        Button button = new Button(getContext()); //新建一个按钮
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(40));
        button.setLayoutParams(layoutParams);
        button.setBackground(null);
        return button;
    }

    /**
     * Returns a full-width divider view 1dp high. Being private, it does not override BaseDialog's
     * private method of the same name.
     */
    private View createButtons() {
        View split = new View(getContext()); //一条分割线的view
        split.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(1)));
        return split;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_dialog;
    }
}
