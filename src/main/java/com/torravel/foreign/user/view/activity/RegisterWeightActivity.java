/*
 * initViews builds the screen in code, a weight field and a confirm button, and attaches the
 * presenter. The button runs save, which hands the presenter a copy of the current user with the
 * new weight, together with the device from the intent. When the presenter reports the device
 * saved through onDeviceSaved, the main screen opens and this screen closes.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import app.account.presenter.UserSavePresenter;
import app.user.view.UserInfoView;

/**
 * For a user who has no weight yet when a scale is bound: the weight typed in (kg) is saved with
 * the user, the scale is bound with it (UserSavePresenter.saveUserWithDevice), then the main
 * screen opens.
 */
public class RegisterWeightActivity extends BaseActivity implements UserInfoView {
    /**
     * newIntent puts the device parcel under this key, and save reads it back.
     */
    static final String EXTRA_DEVICE = "key_device_model";

    private final UserSavePresenter presenter = new UserSavePresenter();
    private EditText weightEt;

    public static Intent newIntent(Context context, TorraVelDeviceModel device) {
        return new Intent(context, RegisterWeightActivity.class).putExtra(EXTRA_DEVICE, device);
    }

    @Override
    protected void initViews() {
        presenter.attachView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        weightEt = new EditText(this);
        weightEt.setHint(getString(R.string.weight) + " (" + getString(R.string.system_weight_kg) + ")");
        weightEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Button saveBtn = new Button(this);
        saveBtn.setText(R.string.sure);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(weightEt);
        layout.addView(saveBtn);
        setContentView(layout);
    }

    private void save() {
        float weight;
        // Empty or unparsable text, such as a decimal written with a comma, is ignored without a
        // message; so is a weight of 0 or less.
        try {
            weight = Float.parseFloat(weightEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (weight <= 0) return;
        // The weight is set on the object clone returns, not directly on the one getCurrentUser
        // gives.
        UserModel user = (UserModel) UserManager.INSTANCE.getCurrentUser().clone();
        user.weight = weight;
        presenter.saveUserWithDevice(user, (TorraVelDeviceModel) getIntent().getParcelableExtra(EXTRA_DEVICE));
    }

    @Override
    public void showUser(UserModel user) {
    }

    @Override
    public void onDeviceSaved() {
        Intent intent = MainActivity.createClearTabIntent(this, 0);
        // setFlags replaces whatever flags the intent already had; CLEAR_TOP removes activities
        // above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
