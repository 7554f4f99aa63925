/*
 * Screen that takes one line of text and hands it to a presenter as a request. initViews attaches
 * the presenter to this view, sets the title, builds the info text and the hint from string
 * resources joined with the app name, and logs the send_friend_request event. initData tints the
 * title bar and the confirm button with the theme color. A confirm click reads the field. Blank
 * text shows a toast, and any other text goes to FeedbackPresenter.sendFeedback.
 */
package com.torravel.foreign.user.view.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.presenter.FeedbackPresenter;
import app.analytics.EventLogger;
import app.text2.TextHelper;
import app.toast.ToastUtil;
import app.ui.drawable.DrawableUtils;
import app.user.view.ProfileView;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.user.model.UserManager;

public class AddRemoteFamilyActivity extends BaseActivity implements ProfileView {

    @BindView(R.id.add_user_remoteEt)
    EditTextWithClear addUserRemoteEt;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;

    FeedbackPresenter presenter;

    public AddRemoteFamilyActivity() {
        UserManager userManager = UserManager.INSTANCE;
        // Created in the constructor before any view exists; setView in initViews later attaches
        // this activity to it.
        presenter = new FeedbackPresenter();
    }

    @Override
    protected void initViews() {
        presenter.setView(this);
        getTitleBar().setTitle(getContext().getResources().getString(R.string.MyViewController_addRemoteFamily));
        EventLogger.track(this,"send_friend_request");
        TextView po_emailTv = findViewById(R.id.add_user_remote_infoTv);
        // Builds the info text from AddNewUserViewController_text3 and the app name resource.
        po_emailTv.setText(TextHelper.formatTwoResources(this,R.string.AddNewUserViewController_text3,R.string.app_name));
        addUserRemoteEt.setHint(TextHelper.formatTwoResources(this, R.string.AddNewUserViewController_text1, R.string.app_name));
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        confirmBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    @OnClick(R.id.confirmBtn)
    public void onClickConfirmBtn() {
        String po_email = addUserRemoteEt.getText().toString();
        // Blank input stops here and reuses the hint text as the toast, so no request is sent.
        if (TextHelper.isBlank(po_email)) {
            ToastUtil.showToast(getContext(),TextHelper.formatTwoResources(this,R.string.AddNewUserViewController_text1,R.string.app_name));
            return;
        }
        // The text is passed on exactly as typed, without trimming.
        presenter.sendFeedback(po_email);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_remote_family_activity;
    }
}
