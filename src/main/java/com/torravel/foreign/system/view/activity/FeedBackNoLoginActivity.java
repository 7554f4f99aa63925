/*
 * Collects feedback from a user who is not signed in: a message, a reply email and optional
 * uploaded pictures, which it hands to FeedbackPresenter for submission. initViews reads the
 * send-to type from the launch Intent, connects the picture grid to FeedBackImageAdapter, limits
 * the message to 500 characters with a live counter, and then attaches the presenter. A send click
 * checks the email, the picture upload state and the message text in turn, joins the picture ids
 * with commas and calls submitFeedback. The presenter reports success through showEmptyState,
 * which closes the screen, and picker results reach the adapter through onActivityResult.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.EventLogger;
import app.base.BaseActivity2;
import app.feedback.view.FeedBackListView;
import app.presenter.FeedbackPresenter;
import app.text2.TextHelper;
import app.toast.ToastUtil;
import app.ui.drawable.DrawableUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.system.model.FeedBackModel;
import com.torravel.foreign.system.view.widget.FeedBackImageAdapter;

import java.util.List;

public class FeedBackNoLoginActivity extends BaseActivity2 implements FeedBackListView {


    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.textNumTv)
    TextView textNumTv;
    @BindView(R.id.sendTv)
    Button sendTv;
    @BindView(R.id.editRly)
    RelativeLayout editRly;
    @BindView(R.id.publishImageGv)
    GridView publishImageGv;
    @BindView(R.id.sendEmailAddressEt)
    EditTextWithClear sendEmailAddressEt;

    /**
     * Feedback destination read from the "SEND_TO_TYPE" extra. It is 0 when the Intent lacks that
     * extra, and it is passed unchanged to submitFeedback.
     */
    private int sendToType;

    FeedbackPresenter presenter;
    FeedBackImageAdapter imageAdapter;

    /**
     * The presenter exists from construction, so it is ready before initViews attaches this view
     * to it.
     */
    public FeedBackNoLoginActivity() {
        presenter = new FeedbackPresenter();
    }

    /**
     * Builds the launch Intent, storing the send-to type under the same key that initViews reads.
     */
    public static Intent createIntent(Context context, int sendToType) {
        Intent intent = new Intent(context, FeedBackNoLoginActivity.class);
        intent.putExtra("SEND_TO_TYPE", sendToType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.no_login_feedback_activity;
    }


    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getString(R.string.SystemViewController_feedback));
        sendToType = getIntent().getIntExtra("SEND_TO_TYPE", 0);
        EventLogger.track(this,"feed_back_noLogin");
        imageAdapter = new FeedBackImageAdapter(this);
        publishImageGv.setAdapter(imageAdapter);
        // Starts the counter at zero; afterTextChanged keeps it in step from then on.
        textNumTv.setText("0/500");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Editable edit = editText.getEditableText();//获取EditText的文字
                int len = edit.length();

                // Over the cap, the text is cut to its first 500 characters and the cursor is
                // pulled back inside it. For example, pasting 20 characters into 490 gives 510,
                // and a cursor at 510 moves to 500. The setText call fires this watcher again with
                // 500 characters, which only refreshes the counter.
                if (len > 500) {
                    int selEndIndex = Selection.getSelectionEnd(edit);
                    String str = edit.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 500);
                    editText.setText(newStr);
                    // Re-read after setText so the cursor is placed in the Editable that now holds
                    // the shown text.
                    edit = editText.getText();
                    Editable edit1 = edit;
                    //新字符串的长度
                    len = edit1.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > len) {
                        selEndIndex = edit1.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(edit1, selEndIndex);
                }
                textNumTv.setText(len + "/500");
            }
        });
        // Attached last, so the presenter only sees the view once its widgets and adapter are set
        // up.
        presenter.attachView(this);
    }


    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        sendTv.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing, so the adapter is not asked to handle it.
        if (resultCode == RESULT_CANCELED){
            return;
        }
        imageAdapter.handleActivityResult(requestCode,resultCode,data);
    }

    @OnClick(R.id.sendTv)
    public void onClickSendTv() {
        String sendEmailAddress = sendEmailAddressEt.getText().toString();
        // Checks run in order and stop at the first failure: email present, email well formed,
        // pictures uploaded, message not blank. Each failure shows its own toast.
        if (TextUtils.isEmpty(sendEmailAddress.trim())){
            ToastUtil.showToastResId(this, R.string.feedBack_email_address_prompt);
            return;
        }
        if (TextHelper.isNotBlank(sendEmailAddress) && !TextHelper.isValidEmail(sendEmailAddress)){
            ToastUtil.showToastResId(this, R.string.register_email_error);
            return;
        }
        if (!imageAdapter.isUploadFinished()) {
            ToastUtil.showToastResId(this, R.string.pictures_are_not_upload_success);
            return;
        }
        // A blank message is refused even when pictures are attached.
        if (TextHelper.isNotBlank(editText.getText().toString())) {
            //图片id以逗号拼接
            StringBuilder stringBuilder = new StringBuilder();
            List<String> list = imageAdapter.getImageIds();
            // For ids a, b and c the result is "a,b,c"; with no pictures it is an empty string.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    stringBuilder.append(list.get(i));
                    if (i < list.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
            }
            presenter.submitFeedback(sendEmailAddress,editText.getText().toString(),stringBuilder.toString(),sendToType);
        } else {
            ToastUtil.showToast(this, getContext().getResources().getString(R.string.feedback_content_should_not_empty));
        }
    }

    /**
     * Called by the presenter after a successful submit. It shows the success toast and closes the
     * screen.
     */
    @Override
    public void showEmptyState() {
        ToastUtil.showToastResId(this, R.string.FeedBackViewController_sendSuccess);
        finish();
    }

    /**
     * Nothing to show here, because this screen displays no feedback list.
     */
    @Override
    public void showFeedBacks(List<FeedBackModel> models) {

    }
}
