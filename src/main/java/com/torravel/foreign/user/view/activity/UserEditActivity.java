/*
 * An Android screen that shows and edits one user profile: name, avatar, birthday, height and
 * gender. initViews reads the intent extras and preferences, attaches the presenter and asks it to
 * initUser; the presenter hands the model back through showUser, which stores it and fills the
 * views through updateViewByStatus and refreshUserInfo. The pickers and gender taps write straight
 * into userModel. Confirm checks the model and passes it to presenter.saveUser, while the register
 * row checks it and hands it to FromUserRegisterActivity. userModel stays null until showUser
 * runs, and nearly every handler dereferences it, so showUser must come before any user input.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.presenter.UserSavePresenter;
import app.data.repository.UserRepository;
import app.datetime.DateUtils;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.text.Units;
import app.text2.TextHelper;
import app.toast.ToastUtil;
import app.ui.drawable.DrawableUtils;
import app.user.view.UserInfoView;

import core.picker.date.WheelDatePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.image.PhotoHandler;
import com.torravel.foreign.other.image.SelectPhotoTaskAdapter;
import com.torravel.foreign.other.widget.datapicker.HeightPickerDialog;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.MessageDialog;
import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements UserInfoView so the presenter can call back into showUser and onDeviceSaved.
 */
public class UserEditActivity extends BaseActivity implements UserInfoView {

    @BindView(R.id.user_head)
    CircleImageView userHead;
    @BindView(R.id.l_user_head)
    RelativeLayout lUserHead;
    @BindView(R.id.nameEt)
    EditText nameEt;
    @BindView(R.id.nameLly)
    LinearLayout nameLly;
    @BindView(R.id.ageTv)
    TextView ageTv;
    @BindView(R.id.l_age)
    LinearLayout lAge;
    @BindView(R.id.heightTv)
    TextView heightTv;
    @BindView(R.id.l_height)
    LinearLayout lHeight;
    @BindView(R.id.l_pwd)
    RelativeLayout lPwd;
    @BindView(R.id.l_reg)
    LinearLayout lReg;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    @BindView(R.id.registerManIv)
    ImageView registerManIv;
    @BindView(R.id.registerManTv)
    TextView registerManTv;
    @BindView(R.id.manLy)
    LinearLayout manLy;
    @BindView(R.id.registerWomanIv)
    ImageView registerWomanIv;
    @BindView(R.id.registerWomanTv)
    TextView registerWomanTv;
    @BindView(R.id.womanLy)
    LinearLayout womanLy;

    /**
     * Created with the activity and attached in initViews before initUser, so the presenter has a
     * view to deliver the user to.
     */
    UserSavePresenter presenter = new UserSavePresenter();
    /**
     * Null until showUser; the pickers and click handlers read and write this instance directly.
     */
    private UserModel userModel;

    /**
     * Bound to userHead; its target filename is copied into userModel.avatarPath on both confirm
     * and register.
     */
    private SelectPhotoTaskAdapter avatarAdapter;
    private PhotoHandler photoHandler;
    /**
     * Starts from the "unit_height" preference (default "inch"), is switched to "cm" or "inch" by
     * the height picker, and is passed to saveUser.
     */
    private String heightUnit;

    private int heightFeet;
    private int heightInches;
    /**
     * From the "action_type" extra, default 0; 0 picks the modify title and, for a master user,
     * blocks under-18 birthdays.
     */
    private int actionType;
    /**
     * Read again from preferences each time the height picker opens, so it sets the picker's unit
     * independently of heightUnit.
     */
    private String pickerUnit;
    UserRepository pwdHelper = new UserRepository();
    PrefsManager prefs = PrefsManager.instanceOrNull();
    /**
     * Read from preferences in initViews; for userType 0 it is combined with
     * pwdHelper.hasLocalUser to decide whether the password row shows.
     */
    private boolean hasUserCode;
    /**
     * When true, the back button is hidden, the back key is swallowed and showUser clears height,
     * so the user must pick a height before confirm passes.
     */
    private boolean completeUserInfo = false;


    /**
     * Sets section visibility by userType. userType 2 makes the screen read-only: the name field
     * is disabled and confirm is hidden. Each branch ends in refreshUserInfo so fields always
     * match userModel.
     */
    private void updateViewByStatus() {
        // setSexMan writes gender 1 into the model first, so the refreshUserInfo that follows
        // keeps the man icons selected.
        if (userModel.userType == -1) {
            lPwd.setVisibility(View.GONE);
            lReg.setVisibility(View.GONE);
            setSexMan();
            refreshUserInfo();
        } else if (userModel.userType == 0) {
            lReg.setVisibility(View.GONE);
            // For userType 0, the password row needs both the stored flag and a local user; either
            // one alone hides it.
            if (hasUserCode && pwdHelper.hasLocalUser()) {
                lPwd.setVisibility(View.VISIBLE);
            } else {
                lPwd.setVisibility(View.GONE);
            }
            refreshUserInfo();
        } else if (userModel.userType == 2) {
            lReg.setVisibility(View.GONE);
            lPwd.setVisibility(View.GONE);
            nameEt.setEnabled(false);
            confirmBtn.setVisibility(View.GONE);
            refreshUserInfo();
        } else {
            lReg.setVisibility(View.GONE);
            lPwd.setVisibility(View.GONE);
            refreshUserInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_edit_activity;
    }

    @Override
    protected void initViews() {

        TextView tvAccountRegistration = (TextView) findViewById(R.id.create_account);
        // The registration label is built from two resources, with the app name filled into the
        // registration text.
        tvAccountRegistration.setText(TextHelper.formatTwoResources(this,
                R.string.UserInfoViewController_accountRegistration,
                R.string.app_name));

        heightUnit = prefs.getString("unit_height", "inch", true);
        // Both extras fall back to their defaults (0 and false) when the intent lacks them;
        // newIntent writes the same keys.
        actionType = getIntent().getIntExtra("action_type", 0);
        completeUserInfo = getIntent().getBooleanExtra("KEY_ACTION_COMPLETE_USER_INFO", false);
        if (actionType == 0) {
            getTitleBar().setCaptionText(getResources().getString(R.string.user_modify_user_info));
        } else {
            getTitleBar().setCaptionText(getResources().getString(R.string.MyViewController_newUser));
        }

        if (completeUserInfo) {
            getTitleBar().getBackBtn().setVisibility(View.GONE);
        }

        // Only an initial visibility; updateViewByStatus sets lPwd again for every userType once
        // showUser runs.
        hasUserCode = PrefsManager.instanceOrNull().getBoolean("sp_key_user_code", false);
        if (hasUserCode) {
            lPwd.setVisibility(View.VISIBLE);
        } else {
            lPwd.setVisibility(View.GONE);
        }


        avatarAdapter = new SelectPhotoTaskAdapter.AvatarSelectTaskAdapter(this, userHead);
        photoHandler = new PhotoHandler(this);

        // attachView must precede initUser, because initUser leads to the showUser callback on
        // this view.
        presenter.attachView(this);

        presenter.initUser(actionType);
    }


    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        // The confirm button gets a solid background in the same theme colour as the title bar.
        confirmBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    /**
     * Changes the model as well as the icons and colours, so it needs userModel to be set;
     * refreshUserInfo and the man tap both use it.
     */
    public void setSexMan() {
        userModel.gender = 1;
        registerManIv.setImageResource(R.drawable.register_choice_man);
        registerWomanIv.setImageResource(R.drawable.register_woman);
        registerManTv.setTextColor(getResources().getColor(R.color.sex_blue_man));
        registerWomanTv.setTextColor(getResources().getColor(R.color.color_gray_999999));
    }

    public void setSexWoman() {
        userModel.gender = 0;
        registerManIv.setImageResource(R.drawable.register_man);
        registerWomanIv.setImageResource(R.drawable.register_choice_woman);
        registerManTv.setTextColor(getResources().getColor(R.color.color_gray_999999));
        registerWomanTv.setTextColor(getResources().getColor(R.color.sex_blue_woman));
    }


    /**
     * Copies userModel into the views. The cursor is moved to the end of the name, and a gender
     * other than 0 or 1 leaves both sex icons as they were.
     */
    public void refreshUserInfo() {
        nameEt.setText(userModel.getDisplayName());
        if (userModel.getDisplayName() != null)
            nameEt.setSelection(userModel.getDisplayName().length());

        // No avatar is loaded for userType -1.
        if (userModel.userType != -1)
            userModel.loadAvatar(userHead);
        heightTv.setText(userModel.getHeightText());
        ageTv.setText(userModel.getBirthdayText(getContext()));

        if (userModel.gender == 0) {
            setSexWoman();
        } else if (userModel.gender == 1) {
            setSexMan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to photoHandler, which lets the photo chosen through
        // beginSelectPhoto reach avatarAdapter and userHead.
        photoHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both the age row and its text open the same picker. userType 2 ignores the tap, as do the
     * other edit handlers.
     */
    @OnClick({R.id.l_age, R.id.ageTv})
    public void onClickChangeAge() {
        if (userModel.userType == 2)
            return;
        showBirthdayPicker(userModel.birthday);
    }

    @OnClick(R.id.l_pwd)
    public void onClickChangePwd() {
        // Unlike the edit handlers, this one has no userType 2 check; it relies on the row being
        // hidden instead.
        startActivity(new Intent(this, ModifyUserPwdActivity.class));
    }

    @OnClick(R.id.confirmBtn)
    public void onClickEdit() {
        // avatarPath is copied before validation, so even a rejected confirm updates the model's
        // avatar path.
        userModel.avatarPath = avatarAdapter.getTargetFilename();
        String msg = null;
        // The checks run in the order name, birthday, height, and only the first failure is
        // toasted; a height of 0 counts as unset.
        if (TextHelper.isBlank(nameEt.getText().toString()))
            msg = getResources().getString(R.string.RegisterViewController_usernameIsEmpty);
        else if (userModel.birthday == null)
            msg = getResources().getString(R.string.RegisterViewController_birthdayIsEmpty);
        else if (userModel.height == 0)
            msg = getResources().getString(R.string.RegisterViewController_heightIsEmpty);
        if (msg != null) {
            ToastUtil.showToast((Context) this, msg);
            return;
        }
        // userType 0 keeps the typed text in name; every other type keeps it in nickName.
        if (userModel.userType == 0) {
            userModel.name = nameEt.getText().toString();
        } else
            userModel.nickName = nameEt.getText().toString();
        // Saves with the last picker unit, or with the preference value if the picker was never
        // used.
        presenter.saveUser(userModel, heightUnit);
    }

    @OnClick({R.id.l_height, R.id.heightTv})
    public void onClickHeight() {
        if (userModel.userType == 2)
            return;
        HeightPickerDialog.HeightPickerDialogBuilder heightPickerDialogBuilder = new HeightPickerDialog.HeightPickerDialogBuilder();
        heightPickerDialogBuilder.setListener(new HeightPickerDialog.OnHeightSetListener() {
            @Override
            public void onHeightSet(int value, int fraction) {
                // values above 11 are centimetres, otherwise feet and inches
                if (value > 11) {
                    heightTv.setText(value + "cm");
                    userModel.height = value;
                    userModel.heightUnit = 0;
                } else {
                    // For example, value 5 and fraction 7 show 5'7", keep heightUnit 1 and store a
                    // whole-number height from Units. Value 170 takes the branch above, showing
                    // "170cm" with heightUnit 0.
                    heightFeet = value;
                    heightInches = fraction;
                    heightTv.setText(value + "'" + fraction + "\"");
                    userModel.height = Units.roundInt(Units.feetInchesToCm(value, fraction));
                    userModel.heightUnit = 1;

                }
                // Uses the same threshold of 11 as the branch above, so the unit passed to
                // saveUser matches what the picker returned.
                heightUnit = value > 11 ? "cm" : "inch";
            }
        });
        pickerUnit = prefs.getString("unit_height", "inch", true);
        // Defaults are set only for an existing height; in inch mode the stored height is split
        // into a feet and inches pair for the wheels.
        if (userModel.height != 0) {
            if (pickerUnit.equals("inch")) {
                int heightFeetInches[] = Units.cmToFeetInches(userModel.height);
                heightPickerDialogBuilder.setDefaultFeetInches(heightFeetInches[0], heightFeetInches[1]);
            } else {
                heightPickerDialogBuilder.setDefaultCm(userModel.height);
            }
            heightPickerDialogBuilder.setUnit(pickerUnit);
        }
        heightPickerDialogBuilder.setUnit(pickerUnit);
        heightPickerDialogBuilder.setThemeColor(getThemeColor());
        heightPickerDialogBuilder.setContext(this);
        HeightPickerDialog heightPickerDialog = heightPickerDialogBuilder.build();
        heightPickerDialog.show();
    }


    @OnClick(R.id.l_reg)
    public void onClickRegister() {
        userModel.avatarPath = avatarAdapter.getTargetFilename();

        String msg = null;
        if (TextHelper.isBlank(nameEt.getText().toString()))
            msg = getResources().getString(R.string.RegisterViewController_usernameIsEmpty);
        else if (userModel.birthday == null)
            msg = getResources().getString(R.string.RegisterViewController_birthdayIsEmpty);
        else if (userModel.height == 0)
            msg = getResources().getString(R.string.RegisterViewController_heightIsEmpty);
        if (msg != null) {
            ToastUtil.showToast((Context) this, msg);
            return;
        }

        userModel.nickName = nameEt.getText().toString();
        startActivity(FromUserRegisterActivity.newIntent(this, userModel));
    }

    @OnClick(R.id.user_head)
    public void onClickUserHead() {
        if (userModel.userType == 2)
            return;
        // photoHandler begins the photo selection; the outcome returns through onActivityResult.
        photoHandler.beginSelectPhoto(avatarAdapter);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // While completing user info, the back key is consumed by returning true, so the user
            // cannot leave this screen with it.
            if (completeUserInfo) {
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDeviceSaved() {
    }

    @Override
    public void showUser(UserModel userModel) {
        // Presenter callback: the model replaces any earlier one, and its height is reset to 0
        // when completing user info so the height check fails until a height is picked.
        this.userModel = userModel;
        if (completeUserInfo) {
            this.userModel.height = 0;
        }
        updateViewByStatus();
    }

    @OnClick(R.id.manLy)
    public void selectSexMan() {
        if (userModel.userType == 2)
            return;
        setSexMan();
    }

    @OnClick(R.id.womanLy)
    public void selectSexWoman() {
        if (userModel.userType == 2)
            return;
        setSexWoman();
    }

    /**
     * Builds the intent with the two extras that initViews reads.
     */
    public static Intent newIntent(Context context, int intentType, boolean completeUserInfo) {
        return new Intent(context, UserEditActivity.class).putExtra("action_type", intentType).putExtra("KEY_ACTION_COMPLETE_USER_INFO", completeUserInfo);
    }

    /**
     * Opens a wheel date picker at the stored birthday, or at a fixed default date. A date under
     * 18 years ago opens a confirmation dialog, and any other date is stored at once.
     */
    private void showBirthdayPicker(Date birthDate) {
        // default date
        if (birthDate == null) {
            birthDate = DateUtils.parseDate("1990-01-01");
        }

        // min date
        Date minDate = DateUtils.addYears(DateUtils.getToday(), -100);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDate);
        // The wheels start at the birthday's year, month and day; Calendar.MONTH is zero-based,
        // which is why onDateSet adds 1 to monthOfYear.
        WheelDatePicker.Builder builder = new WheelDatePicker.Builder(new WheelDatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(WheelDatePicker wheelDatePicker, final int year, final int monthOfYear, final
            int dayOfMonth) {
                DebugLog.logDebug("UserEditActivity", "onDateSetListener--"
                        + "year" + ":" + year + ";"
                        + "monthOfYear" + ":" + monthOfYear + ";"
                        + "dayOfMonth" + ":" + dayOfMonth
                );
                final Date birthday = DateUtils.parseYmd(year, monthOfYear + 1, dayOfMonth);
                // The dialog cannot be cancelled. For a master user on the modify screen it has
                // one button that only restores the age text; otherwise it offers cancel or sure.
                if (DateUtils.getYearsAgo(birthday) < 18) {
                    MessageDialog.MessageDialogBuilder messageDialogBuilder = new MessageDialog.MessageDialogBuilder();
                    messageDialogBuilder.setCancelable(false);
                    messageDialogBuilder.setContext(getContext());
                    String msg = getContext().getResources()
                            .getString(R.string.parental_consent) + "\n\n";

                    if (actionType == 0
                            && UserManager.INSTANCE.isCurrentUserMaster()) {
                        msg += getContext().getResources().getString(R.string.prohibit_user_registration);
                        messageDialogBuilder.setMessage(msg);
                        messageDialogBuilder.setLabels(new String[]{getContext().getString(R.string.sure)});
                        messageDialogBuilder.setListener(new BaseDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int which) {
                                ageTv.setText(userModel.getBirthdayText(getContext()));
                            }
                        });
                    } else {
                        msg += getContext().getResources()
                                .getString(R.string.user_registration_reminder);
                        messageDialogBuilder.setMessage(msg);
                        messageDialogBuilder.setLabels(new String[]{getContext().getString(R.string.cancel), getContext().getString(R.string.sure)});
                        messageDialogBuilder.setListener(new BaseDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int which) {
                                // The labels are cancel then sure, so which == 1 is sure: the
                                // birthday is stored, and the toast depends on whether the age is
                                // under 10. Cancel only restores the previous age text.
                                if (which == 1) {
                                    userModel.birthday = birthday;
                                    ageTv.setText(userModel.getBirthdayText(getContext()));
                                    if (DateUtils.getYearsAgo(birthday) < 10) {
                                        ToastUtil.showToast(getContext(),
                                                getContext().getResources().getString(R.string.RegisterViewController_lowAge10));
                                    } else {
                                        ToastUtil.showToast(getContext(),
                                                getContext().getResources().getString(R.string.RegisterViewController_lowAge18));
                                    }
                                } else {
                                    ageTv.setText(userModel.getBirthdayText(getContext()));
                                }
                            }
                        });
                    }

                    MessageDialog messageDialog = messageDialogBuilder.create();
                    messageDialog.show();
                } else {
                    // At 18 or older the date is stored with no dialog.
                    userModel.birthday = birthday;
                    ageTv.setText(userModel.getBirthdayText(getContext()));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get
                (Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        WheelDatePicker wheelDatePicker = builder.build();
        // The calendar is reused for the minimum date only after its values were passed to the
        // builder, so the starting wheel position is unaffected.
        calendar.setTime(minDate);
        int minYear = calendar.get(Calendar.YEAR);
        // The years run from 100 years before today up to minYear + 100, which reaches the current
        // year.
        wheelDatePicker.setYearRange(minYear, minYear + 100);

        wheelDatePicker.setThemeColor(getThemeColor());
        wheelDatePicker.show(getSupportFragmentManager(), "UserEditActivity");
    }
}
