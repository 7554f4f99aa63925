/*
 * Shows a dialog-styled screen with a message and two buttons, reading its text, routing target
 * and message type from intent extras. initViews copies the extras into fields and into a
 * MessageModel, and initData paints both button backgrounds with the theme colour. The confirm
 * handler branches on type to start a sync, send a local broadcast or open a message screen, then
 * finishes. Both buttons are disabled when tapped and turned back on in onResume.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.broadcast.MeasuredDataSync;
import app.common.base.ui.util.DensityUtil;
import app.account.presenter.PlaceholderPresenter;
import app.user.view.BirthdayView;
import app.log.DebugLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.MessageModel;
import com.torravel.foreign.user.model.UserManager;

/**
 * Description:请求弹框页
 */

public class RequestActivity extends BaseActivity implements BirthdayView {

    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    @BindView(R.id.buttonBar)
    LinearLayout buttonBar;

    /**
     * These fields are filled from extras in initViews; any extra that is absent stays null, and
     * id falls back to 0.
     */
    String data;
    String host;
    String path;
    PlaceholderPresenter presenter = new PlaceholderPresenter();
    long id;
    MessageModel messageModel;
    String type;
    String code;

    /**
     * Stores each argument under the key that initViews reads back.
     */
    public static Intent createIntent(Context context, String data, String host, String path, Long id, String type) {
        return new Intent(context, RequestActivity.class).putExtra("key_data", data).putExtra("key_host", host).putExtra("key_path", path).putExtra("key_id", id).putExtra("key_type", type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.request_dialog_activity;
    }

    @Override protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getStringExtra("key_data");
            host = intent.getStringExtra("key_host");
            path = intent.getStringExtra("key_path");
            type = intent.getStringExtra("key_type");
            code = intent.getStringExtra("key_code");
            DebugLog.logDebug("tester", type);
            DebugLog.logDebug("tester", code);
            id = intent.getLongExtra("key_id", 0);
        }
        // Built even when there is no intent, so the last branch of onConfirmClick can always call
        // openMessage; host becomes the model's type and path becomes its page.
        messageModel = new MessageModel();
        messageModel.page = path;
        messageModel.type = host;
        messageModel.msgId = id;
        cancelBtn.setText(getContext().getResources().getString(R.string.cancel));
        confirmBtn.setText(getContext().getResources().getString(R.string.messageCenter_look));
        contentTv.setText(data);
        presenter.setView(this);
    }

    @Override protected void initData() {
        GradientDrawable cancelDrawable = new GradientDrawable();
        cancelDrawable.setColor(Color.WHITE);
        // The cancel button gets a white fill with a 1dp theme-coloured outline, while the confirm
        // button below gets a solid theme fill; both use 5dp corners converted to pixels.
        cancelDrawable.setStroke(DensityUtil.dpToPx(1.0f), getThemeColor());
        cancelDrawable.setCornerRadius(DensityUtil.dpToPx(5.0f));
        cancelBtn.setBackground(cancelDrawable);

        GradientDrawable confirmDrawable = new GradientDrawable();
        confirmDrawable.setColor(getThemeColor());
        confirmDrawable.setCornerRadius(DensityUtil.dpToPx(5.0f));
        confirmBtn.setBackground(confirmDrawable);
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelClick() {
        finish();
        // Disabling blocks a second tap on the button; onResume turns it back on.
        cancelBtn.setEnabled(false);

    }

    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        // Disabled first so repeated taps don't run the chosen action twice while the screen is
        // closing.
        confirmBtn.setEnabled(false);
        // Each type check tests for null first, so a missing type falls through to the last
        // branch, which lets the MessageModel open its page and shows the system message list when
        // openMessage returns false.
        if (type != null && type.equals("measurement")) {
            // Starts a measurement sync for the current user, then brings MainActivity to tab 0;
            // setFlags replaces any flags on the returned intent with FLAG_ACTIVITY_CLEAR_TOP
            // alone.
            MeasuredDataSync.INSTANCE.start(getContext(), UserManager.INSTANCE.getCurrentUser().userId);

            Intent meaIntent = MainActivity.createClearTabIntent(this, 0);
            meaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult2(meaIntent);
        } else if (type != null && type.equals("wifi_api")) {
            // With no code there is nothing to broadcast, so the screen just closes.
            if (code == null) {
                finish();
                return;
            }
            // For example, code "unknown_measurement" sends the action_send_unknown_measure
            // broadcast; any other code sends nothing and goes on to finish.
            if (code.equals("measurement")) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_send_known_measure"));
            } else if (code.equals("unknown_measurement")) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_send_unknown_measure"));
            }
        } else if (type != null && type.equals("message")) {
            startActivity(SystemMessageActivity.createIntent(getContext()));
        } else if (!messageModel.openMessage(this)) {
            startActivity(SystemMessageActivity.createIntent(getContext()));
        }

        // Every branch except the null-code return reaches this finish.
        finish();
    }

    /**
     * Re-enables the buttons that the click handlers disabled, once the screen is back in the
     * foreground.
     */
    @Override protected void onResume() {
        cancelBtn.setEnabled(true);
        confirmBtn.setEnabled(true);
        super.onResume();
    }
}
