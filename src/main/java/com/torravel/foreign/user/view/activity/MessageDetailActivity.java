/*
 * Shows one incoming request opened from a message-center link. initViews reads msg_id from the
 * launching Intent's data URI and asks UserInfoPresenter for the sender's details, which come back
 * through showDeviceInfo to fill the avatar, gender icon, name and email. The agree and refuse
 * buttons send that same msgId to the presenter with code 1 or 2. Both buttons check the shared
 * clickable flag, so only one answer goes out. The title-bar back action and the hardware back key
 * both open SystemMessageActivity instead of simply returning to the screen below.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.EventLogger;
import app.text2.TextHelper;
import app.common.base.ui.util.DensityUtil;
import app.account.presenter.UserInfoPresenter;
import app.user.view.DeviceInfoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.other.widget.imageview.CircleImageView;

/**
 * 消息中心详情页面
 */
public class MessageDetailActivity extends BaseActivity implements DeviceInfoView {
    @BindView(R.id.userHeadIv)
    CircleImageView userHeadIv;
    @BindView(R.id.userSexIv)
    ImageView userSexIv;
    @BindView(R.id.userNameTv)
    TextView userNameTv;
    @BindView(R.id.userEmailTv)
    TextView userEmailTv;
    @BindView(R.id.refuseBtn)
    Button refuseBtn;
    @BindView(R.id.agreeBtn)
    Button agreeBtn;

    /**
     * Created with the activity and attached as its view at the start of initViews; loaded user
     * details reach this class through showDeviceInfo.
     */
    UserInfoPresenter presenter = new UserInfoPresenter();

    /**
     * Null until initViews finds a msg_id query parameter. It stays null when the Intent has no
     * data URI or the parameter is absent, and both click handlers then pass null to the
     * presenter.
     */
    String msgId;
    /**
     * One-shot guard shared by both buttons: the first click on either one clears it, and nothing
     * in this class sets it back, so any later click is ignored.
     */
    boolean clickable = true;

    @Override
    protected int getLayoutId() {
        return R.layout.message_detail_activity;
    }

    @Override
    protected void initViews() {
        presenter.setView(this);

        // The back action starts the message list before finishing, so leaving this page always
        // lands on SystemMessageActivity.
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.messageCenter_messageDetail)).setBackClickAction(new Runnable() {
            @Override
            public void run() {
                startActivity(SystemMessageActivity.createIntent(MessageDetailActivity.this.getContext()));
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // Without a data URI the method returns before loadUserInfo, so no sender details are
            // requested and the labels keep their layout defaults.
            if (data == null)
                return;

            // 详情的id
            msgId = data.getQueryParameter("msg_id");
            presenter.loadUserInfo(msgId);
        }
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());

        // Refuse is drawn as an outline (white fill, 1dp theme-colored stroke) and agree below as
        // a solid theme-colored fill. Both use the same 60dp corner radius, so the two buttons
        // match in shape.
        GradientDrawable refuseDrawable = new GradientDrawable();
        refuseDrawable.setColor(Color.WHITE);
        refuseDrawable.setStroke(DensityUtil.dpToPx(1f), getThemeColor());
        refuseDrawable.setCornerRadius(DensityUtil.dpToPx(60f));
        refuseBtn.setBackground(refuseDrawable);

        GradientDrawable agreeDrawable = new GradientDrawable();
        agreeDrawable.setColor(getThemeColor());
        agreeDrawable.setCornerRadius(DensityUtil.dpToPx(60f));
        agreeBtn.setBackground(agreeDrawable);
    }

    @Override
    public void showDeviceInfo(String thumbnail, String email, String userName, int gender) {
        userEmailTv.setText(email);
        userNameTv.setText(userName);

        // Only 1 selects the man icon; 0 and every other value fall through to the woman icon.
        if (gender == 1) {
            // 男
            userSexIv.setBackgroundResource(R.drawable.gender_man_button);
        } else {
            // 女
            userSexIv.setBackgroundResource(R.drawable.gender_woman_button);
        }

        // A non-null, non-blank thumbnail URL is loaded as a remote image. Otherwise a default
        // avatar is chosen by gender: 1 gives avatar_man, 0 gives avatar_woman, and e.g. 2 passes
        // resource id 0.
        if (thumbnail != null && TextHelper.isNotBlank(thumbnail)) {
            ImageUtils.displayImage(thumbnail, userHeadIv);
        } else {
            userHeadIv.setImageResource(gender == 1 ? R.drawable.avatar_man : gender == 0 ? R.drawable.avatar_woman : 0);
        }
    }

    @OnClick(R.id.agreeBtn)
    public void onClickAgree() {
        if (clickable) {
            clickable = false;
            EventLogger.track(this, "accept_friend_request");
            presenter.updateGender(msgId, 1);
        }
    }

    @OnClick(R.id.refuseBtn)
    public void onClickRefuse() {
        if (clickable) {
            clickable = false;
            EventLogger.track(this, "refuse_friend_request");
            presenter.updateGender(msgId, 2);
        }
    }

    /**
     * Finishes this screen and opens the message list, mirroring the title-bar back action, then
     * still hands the key event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(SystemMessageActivity.createIntent(getContext()));
        }
        return super.onKeyDown(keyCode, event);
    }
}
