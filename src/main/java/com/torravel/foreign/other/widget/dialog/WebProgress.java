/*
 * Centered loading dialog with a logo, a loading text and a red cancel button. The constructor
 * binds the views, stops the back key from cancelling and styles the button. show starts the
 * loading animation on the logo each time the dialog appears, and the cancel button simply
 * dismisses it. create is a static shortcut for the constructor.
 */
package com.torravel.foreign.other.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.base.ui.util.DensityUtil;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;

public class WebProgress extends Dialog {


    @BindView(R.id.ProgressLogoIv)
    ImageView mProgressLogoIv;
    @BindView(R.id.LoadingTv)
    TextView mLoadingTv;
    @BindView(R.id.cancelBtn)
    HasBgButton mCancelBtn;

    public WebProgress(Context context) {
        super(context, R.style.customProgressDialog);
        setContentView(R.layout.web_progress_dialog);
        getWindow().getAttributes().gravity= Gravity.CENTER;
        // Binding must follow setContentView so the views exist, and must precede the mCancelBtn
        // call two lines below.
        ButterKnife.bind(this);
        setCancelable(false);
        mCancelBtn.setStyle(context.getResources().getColor(R.color.btn_red), Color.WHITE, DensityUtil.dp2px(8));
    }

    public static WebProgress create(Context context){
        return new WebProgress(context);
    }

    public WebProgress setDismissCallback(Runnable callback){

        return this;
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        dismiss();
    }


    @Override
    public void show() {
        super.show();
        // The animation starts after super.show, once the window is showing.
        mProgressLogoIv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
