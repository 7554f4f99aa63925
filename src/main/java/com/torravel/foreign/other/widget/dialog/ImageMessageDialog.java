/*
 * Notice dialog showing a top message, an image and a bottom message, with an optional
 * never-remind toggle and an alternative measurement panel. Button clicks reach a ConfirmListener:
 * the first button reports cancel and any other button reports confirm, each with the toggle's
 * current state. The base listener is installed in initContent, and the Builder's create never
 * calls applyTo, so that listener and the constructor's non-cancelable settings stay in force.
 * Views are bound by BaseDialog's constructor, so create can write to them directly.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;

/**
 * 图片文字消息Dialog
 */
public class ImageMessageDialog extends BaseCustomDialog {


    @BindView(R.id.topTv)
    TextView topTv; //上方的消息
    @BindView(R.id.imageView)
    ImageView imageView; //图片的显示
    @BindView(R.id.bottomTv)
    TextView bottomTv; //底部的消息
    @BindView(R.id.lookMeasureLly)
    ViewGroup lookMeasureLly;//查看测量
    @BindView(R.id.rightMeasureTv)
    TextView rightMeasureTv;//保持右称
    @BindView(R.id.neverRemindTv)
    TextView neverRemindTv;//从此不再提醒

    /**
     * Flipped by each tap on neverRemindTv; it starts false and is passed to both ConfirmListener
     * callbacks.
     */
    boolean neverRemindChecked;//从此不再提醒

    ConfirmListener listener2;

    public ImageMessageDialog(Context context) {
        super(context);
        // Neither the back key nor an outside tap cancels this dialog; setting false does not
        // re-enable cancelable.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initContent(FrameLayout root) {
        // Inflated straight into root. The @BindView fields are still unbound here and are filled
        // later by the superclass constructor.
        LayoutInflater.from(root.getContext()).inflate(R.layout.image_message_dialog, root, true);

        // This replaces the base listener. listener2 is read only when a button is clicked, so it
        // may be set after construction. The dismiss calls here close the dialog even if
        // dismissOnClick is false.
        this.listener = new SimpleDialogListener() {
            @Override
            public void onFirstButtonClick() {
                if (listener2 != null) {
                    listener2.onCancel(neverRemindChecked);
                }
                dismiss();
            }

            @Override
            public void onOtherButtonClick() {
                if (listener2 != null) {
                    listener2.onConfirm(neverRemindChecked);
                }
                dismiss();
            }
        };
    }


    @OnClick(R.id.neverRemindTv)
    public void onNeverRemindClick(){
        neverRemindChecked=!neverRemindChecked;
        int drawable;
        if (neverRemindChecked){
            drawable=R.drawable.icon_checked;
        }else {
            drawable=R.drawable.icon_nochecked;
        }
        // The cast requires both drawables to be bitmaps. Bounds are set by hand because
        // setCompoundDrawablesRelative draws at the drawable's current bounds.
        BitmapDrawable bd = (BitmapDrawable) getContext().getResources().getDrawable(drawable);
        bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
        neverRemindTv.setCompoundDrawablesRelative(bd,null,null,null);
      }


     public TextView getRightMeasureTv() {
        return rightMeasureTv;
    }




    public static class Builder extends BaseDialog.Builder<ImageMessageDialog> {
        private String topText; //上部的文字
        private String bottomText;//底部的文字
        private int imageResId; //图片资源id
        ConfirmListener listener3; //确定和取消回调
        boolean neverRemind; //从此不再提醒
        int rightMeasureTextColor =0;

        public Builder setRightMeasureTextColor(int rightMeasureTextColor) {
            this.rightMeasureTextColor = rightMeasureTextColor;
            return this;
        }

        public Builder setNeverRemind(boolean neverRemind) {
            this.neverRemind = neverRemind;
            return this;
        }

        public Builder setBottomText(String bottomText) {
            this.bottomText = bottomText;
            return this;
        }

        public Builder setTopText(String topText) {
            this.topText = topText;
            return this;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setListener(ConfirmListener listener) {
            this.listener3 = listener;
            return this;
        }

        @Override
        public ImageMessageDialog create() {
            // setListener here takes a ConfirmListener and stores it in listener3, so the base
            // listener stays null. With no labels, prepare then yields a single cancel button,
            // which reports onCancel. With labels cancel and sure, the first reports onCancel and
            // the second onConfirm.
            super.prepare();
            ImageMessageDialog messageDialog = new ImageMessageDialog(this.context);
            messageDialog.bottomTv.setText(this.bottomText); //底部的文字
            messageDialog.topTv.setText(this.topText);//用来设置文字
            messageDialog.imageView.setImageResource(this.imageResId);//图片资源
            messageDialog.listener2 = this.listener3;
            messageDialog.setLabels(this.labels);

            // The toggle is hidden unless setNeverRemind(true) was called.
            if(!neverRemind){
                messageDialog.neverRemindTv.setVisibility(View.GONE);
            }
            // A nonzero color switches to the measurement layout: the panel is shown in that text
            // color, and the image and bottom text are hidden. Zero means unset, so it cannot
            // serve as an actual color here.
            if (rightMeasureTextColor!=0){//右称的数据显示
                messageDialog.lookMeasureLly.setVisibility(View.VISIBLE);
                messageDialog.rightMeasureTv.setTextColor(rightMeasureTextColor);
                messageDialog.imageView.setVisibility(View.GONE);
                messageDialog.bottomTv.setVisibility(View.GONE);
            }else{
                messageDialog.lookMeasureLly.setVisibility(View.GONE);
            }
            return messageDialog;
        }
    }

    public interface ConfirmListener {
        void onConfirm(boolean neverRemind);

        void onCancel(boolean neverRemind);
    }
}
