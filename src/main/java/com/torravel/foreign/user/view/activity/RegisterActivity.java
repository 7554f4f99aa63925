package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.etekcity.health.R;

import app.account.presenter.OpenLoginPresenter;
import app.base.BaseActivity2;
import app.data.repository.UserRepository;
import app.datetime.DateUtils;
import app.locale.WeightUnits;
import app.mapper.UserConverter;
import app.text2.TextHelper;
import app.toast.ToastUtil;
import app.user.view.GoalView;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

/**
 * Last registration step, after the terms were accepted: the profile (name, sex, birthday, height
 * in cm) of the new account, which OpenLoginPresenter.loginWithUser signs up with the e-mail and
 * password of the steps before; then the main screen opens.
 */
public class RegisterActivity extends BaseActivity2 implements GoalView {
    private final OpenLoginPresenter presenter = new OpenLoginPresenter();

    public static Intent newIntent(Context context, String email, String password, Boolean agreed, int type) {
        return new Intent(context, RegisterActivity.class).putExtra("key_email", email)
                .putExtra("key_password", password);
    }

    /** A profile without an account (the terms refused while registering): the guest's own user. */
    public static Intent newUserModelIntent(Context context, Boolean agreed, int type) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register_profile_activity;
    }

    @Override
    protected void initViews() {
        presenter.setView(this);
        findViewById(R.id.nextBtn).setOnClickListener(v -> register());
    }

    private void register() {
        String name = ((EditText) findViewById(R.id.nameEt)).getText().toString().trim();
        String birthday = ((EditText) findViewById(R.id.birthdayEt)).getText().toString().trim();
        String height = ((EditText) findViewById(R.id.heightEt)).getText().toString().trim();
        String message = null;
        if (TextHelper.isBlank(name)) {
            message = getString(R.string.RegisterViewController_usernameIsEmpty);
        } else if (DateUtils.parseDate(birthday) == null) {
            message = getString(R.string.RegisterViewController_birthdayIsEmpty);
        } else if (!height.matches("\\d{2,3}")) {
            message = getString(R.string.RegisterViewController_heightIsEmpty);
        }
        if (message != null) {
            ToastUtil.showToast((Context) this, message);
            return;
        }
        UserModel user = new UserModel();
        user.account = getIntent().getStringExtra("key_email");
        user.name = name;
        user.gender = ((RadioButton) findViewById(R.id.manRb)).isChecked() ? 1 : 0;
        user.birthday = DateUtils.parseDate(birthday);
        user.height = Integer.parseInt(height);
        user.weightUnit = WeightUnits.getUnitType();
        if (user.account == null) {
            // the guest's main user, kept on this phone under the fixed id until it is transferred
            new UserRepository().insertUser(UserConverter.toEntityWithoutId(user));
            UserManager.INSTANCE.loadUser(true);
            startActivity(MainActivity.createLoginIntent(this, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return;
        }
        presenter.loginWithUser(user, getIntent().getStringExtra("key_password"), 0);
    }
}
