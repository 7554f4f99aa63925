/*
 * Lets the user set three weigh-in reminder times, each with an on/off switch, and keeps alarms in
 * step with them. The presenter loads saved reminders and returns them through showTopics, which
 * fills the three time labels, the switches and remindModels; initViews then takes the slot models
 * from that list. Tapping a row, or turning a switch on, opens a time picker. Its result updates
 * the slot model, label and switch, saves through the presenter and schedules an alarm with
 * AlarmReminderHelper. Turning a switch off cancels that slot's alarm. Slots are numbered 1 to 3
 * throughout, and these numbers serve as switch target ids, presenter clock ids and alarm ids.
 */
package com.torravel.foreign.system.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.analytics.EventLogger;
import app.datetime.DateUtils;
import app.log.DebugLog;
import app.presenter.ClockSettingsPresenter;
import app.feedback.view.TopicView;
import app.common.core.ui.notification.helper.NotificationHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.alarmreceiver.AlarmReminderHelper;
import com.torravel.foreign.other.widget.datapicker.TimePickerDialog;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.MessageDialog;
import com.torravel.foreign.other.widget.switchbutton.SwitchButton;
import com.torravel.foreign.system.model.ClockTimeFormatter;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class WeighRemindActivity extends BaseActivity implements TopicView, SwitchButton.ChangeListener {

    @BindView(R.id.showTimeTv1)
    TextView timeOne;
    @BindView(R.id.showTimeTv2)
    TextView timeTwo;
    @BindView(R.id.showTimeTv3)
    TextView timeThree;
    //    Switch
    @BindView(R.id.switchButton1)
    SwitchButton switchOne;
    @BindView(R.id.switchButton2)
    SwitchButton switchTwo;
    @BindView(R.id.switchButton3)
    SwitchButton switchThree;

    ClockTimeFormatter timeOneModel  ;
    ClockTimeFormatter timeTwoModel ;
    ClockTimeFormatter timeThreeModel ;
    /**
     * Holds the three labels in slot order, so slot number n maps to timeViews[n - 1]; it is
     * filled in initViews.
     */
    TextView[] timeViews = null;

    /**
     * Replaced whole by showTopics. initViews reads its first three entries as the slot models, so
     * it must hold at least three entries by then.
     */
    List<ClockTimeFormatter> remindModels = new ArrayList<>();

    ClockSettingsPresenter presenter = new ClockSettingsPresenter();

    private Dialog notifyDialog ;

    /**
     * Read once in initViews from the system setting. It chooses between bare 24-hour labels and
     * labels with an AM or PM suffix.
     */
    boolean is24HourFormat;
    /**
     * Stays 0 when no user is signed in, and is passed to every presenter call that reads or
     * writes a slot.
     */
    private long userId;
    private AlarmReminderHelper alarmHelper;

    /**
     * Opens the system details page for this app, identified by a package URI, where notifications
     * can be turned on.
     */
    private void openAppSettings() {

        Intent intent = new Intent() ;
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package",getPackageName(),null)) ;
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        UserModel currentUser = UserManager.INSTANCE.getCurrentUser();
        if(currentUser!=null){
            userId = currentUser.userId;
        }
        EventLogger.logEvent(this, "weigh_remind");
        is24HourFormat = DateFormat.is24HourFormat(getContext());
        getTitleBar().setTitle(getContext().getResources().getString(R.string.SystemViewController_remind));
        alarmHelper = AlarmReminderHelper.getInstance(this);
        // These target ids are what onTargetChanged receives, so they double as slot numbers for
        // the presenter and the alarm helper.
        switchOne.setTargetId(1);
        switchTwo.setTargetId(2);
        switchThree.setTargetId(3);
        switchOne.setChangeListener(this);
        switchTwo.setChangeListener(this);
        switchThree.setChangeListener(this);

        timeViews = new TextView[] {timeOne, timeTwo, timeThree};

        // The view is attached before load, so the presenter can deliver its results through
        // showTopics.
        presenter.attachView(this);
        presenter.load();


        // These reads need remindModels to hold three entries already. That is the case only if
        // load() delivered them through showTopics before returning; otherwise get(0) on the
        // initial empty list throws IndexOutOfBoundsException.
        timeOneModel = this.remindModels.get(0);
        timeTwoModel = this.remindModels.get(1);
        timeThreeModel = this.remindModels.get(2);
        MessageDialog.MessageDialogBuilder messageDialogBuilder = new MessageDialog.MessageDialogBuilder();

        messageDialogBuilder.setMessageRes(R.string.need_notify_enable);
        messageDialogBuilder.setLabelResIds(R.string.cancel, R.string.sure);
        messageDialogBuilder.setContext(this);
        messageDialogBuilder.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int buttonId) {

                        // Button 0 closes the screen; any other button id sends the user to the
                        // app's settings page.
                        if(buttonId == 0){
                            finish();
                        }else{
                            openAppSettings();
                        }
                    }
                });
        notifyDialog = messageDialogBuilder.create();

        // The prompt is shown only while notifications are turned off for this app.
        if(!NotificationManagerCompat.from(this).areNotificationsEnabled()){
            if(notifyDialog != null) {
                NotificationHelper notificationHelper = new NotificationHelper(this);
                notificationHelper.show("","","");
                notifyDialog.show();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_weigh_remind_activity;
    }

    @Override
    protected void initData() {
        // Applies the current theme color to the title bar and to all three switches.
        getTitleBar().setBackgroundColor(getThemeColor());
        switchOne.setThemeColor(getThemeColor());
        switchTwo.setThemeColor(getThemeColor());
        switchThree.setThemeColor(getThemeColor());
    }

    @OnClick(R.id.onClickOne)
    public void onClickTimeOne(){

        // When the slot is on, its alarm is first rescheduled from the time now shown, converted
        // to 24-hour form and resolved by the presenter. A disabled slot just gets the picker.
        boolean enabled = presenter.isClockEnabled(1,userId);
        if(enabled){
            String pmOne = timeOne.getText().toString();
            final String time24One = timeOneModel.toTwentyFourHour(pmOne);
            String clockTime = presenter.getClockTime(1, time24One);
            alarmHelper.scheduleAlarm(1,DateUtils.getMillisUntil(clockTime));
        }
        showTimePicker(timeOneModel,1);
    }

    @OnClick(R.id.onClickTwo)
    public void onClickTimeTwo(){
        // Same flow as slot 1, for slot 2.
        boolean enabled = presenter.isClockEnabled(2,userId);
        if(enabled){
            String pmTwo = timeTwo.getText().toString();
            final String time24Two = timeTwoModel.toTwentyFourHour(pmTwo);
            String clockTime = presenter.getClockTime(2, time24Two);
            alarmHelper.scheduleAlarm(2,DateUtils.getMillisUntil(clockTime));
        }
        showTimePicker(timeTwoModel, 2);
    }

    @OnClick(R.id.onClickThree)
    public void onClickTimeThree(){
        // Same flow as slot 1, for slot 3, with the presenter call inlined.
        boolean enabled = presenter.isClockEnabled(3,userId);
        if(enabled){
            String pmThree = timeThree.getText().toString();
            final String time24Three = timeThreeModel.toTwentyFourHour(pmThree);
            alarmHelper.scheduleAlarm(3,DateUtils.getMillisUntil(presenter.getClockTime(3, time24Three)));
        }
        showTimePicker(timeThreeModel, 3);
    }

    @Override
    public void showTopics(List<ClockTimeFormatter> remindModels) {
        // The list must hold at least three models, in slot order; each one fills its own label
        // and switch.
        refreshTimeView(timeOne, switchOne, remindModels.get(0));
        refreshTimeView(timeTwo, switchTwo, remindModels.get(1));
        refreshTimeView(timeThree, switchThree, remindModels.get(2));
        // Kept so initViews can take the slot models from it.
        this.remindModels = remindModels;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it does not outlive the
        // window.
        if(notifyDialog != null) {
            notifyDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so labels and switches are refreshed from the presenter, for
        // example after coming back from the settings page.
        presenter.load();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, WeighRemindActivity.class);
    }

    @Override
    public void onTargetChanged(int targetId, boolean state) {

        // The enabled flag is stored first, for both on and off.
        presenter.setClockEnabled(targetId, state, userId);
        if(state){//按钮立刻变为开启且设置闹钟
            // Turning a slot on also opens the picker for that slot.
            if(targetId==1){
                showTimePicker(timeOneModel,1);
            }else if(targetId==2){
                showTimePicker(timeTwoModel,2);
            }else {
                showTimePicker(timeThreeModel,3);
            }
            // The alarm here is scheduled from the label as it reads now. The picker's own
            // callback schedules again if the user chooses a time.
            String pmTime = presenter.getClockTime(targetId, timeViews[targetId-1].getText().toString());
            final String time24h = timeOneModel.toTwentyFourHour(pmTime);
            DebugLog.logDebug("dev", new Object[]{"onChangeState--time:" + time24h});
            alarmHelper.scheduleAlarm(targetId, DateUtils.getMillisUntil(time24h));
        }else{//取消闹钟
            alarmHelper.cancelAlarm(targetId);
        }
    }

    /**
     * Opens a time picker preset to the slot's saved time. On a choice, it updates the model, the
     * label and the switch, saves the slot as enabled and schedules its alarm. type is the slot
     * number 1 to 3; any other value still saves and schedules, but changes no view.
     */
    public void showTimePicker(ClockTimeFormatter timeOneModel, int type) {

        final ClockTimeFormatter weighRemindModel = timeOneModel;
        final int tp = type;
        TimePickerDialog.TimePickerDialogBuilder builder = new TimePickerDialog.TimePickerDialogBuilder();
        builder.setSingleColumn(is24HourFormat);
        builder.setListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(int hour, int minute) {
                weighRemindModel.hour = hour;
                weighRemindModel.minute = minute;
                // The label is rebuilt from hour and minute. It is the value that gets saved and
                // the one the alarm delay is computed from.
                weighRemindModel.label = weighRemindModel.formatFields();
                // The suffix comes from the picked hour: hour 9 gives AM, while hours 12 and 14
                // give PM.
                String time = ( hour < 12 ? " AM" : " PM" );
                String totalTime = weighRemindModel.format();
                switch (tp){
                    case 1:
                        if(is24HourFormat) {
                            timeOne.setText(weighRemindModel.label);
                        }else{
                            timeOne.setText(totalTime+time);
                        }
                        switchOne.setChecked(true);
                        break;
                    case 2:
                        if(is24HourFormat) {
                            timeTwo.setText(weighRemindModel.label);
                        }else{
                            timeTwo.setText(totalTime+time);
                        }
                        switchTwo.setChecked(true);
                        break;
                    case 3:
                        if(is24HourFormat) {
                            timeThree.setText(weighRemindModel.label);
                        }else{
                            timeThree.setText(totalTime+time);
                        }
                        switchThree.setChecked(true);
                        break;
                    default:
                        break;
                }
                // Every choice saves the slot as enabled, whatever state the switch was in before.
                presenter.saveClock(tp, weighRemindModel.label, true, userId);
                alarmHelper.scheduleAlarm(tp, DateUtils.getMillisUntil(weighRemindModel.label));
                DebugLog.logDebug("dev", new Object[]{"selectTime--get12HourTime:"+weighRemindModel.format()+":type:"+tp+":weighRemindModel.time:"+weighRemindModel.label});
            }
        });

        // timeOneModel here is the parameter, which hides the field of that name, so each case
        // reads the slot passed in; all three cases do the same thing.
        switch (type){
            case 1:
                if (timeOneModel.label != null) {
                    // The label must read hours:minutes with numeric parts; for example, "07:30"
                    // gives hour 7 and minute 30. Any other form makes parseInt throw
                    // NumberFormatException. A null label leaves the picker at its own default.
                    String[] timeHM = timeOneModel.label.split(":");
                    builder.setHour(Integer.parseInt(timeHM[0]));
                    builder.setMinute(Integer.parseInt(timeHM[1]));
                }
                break;
            case 2:
                if (timeOneModel.label != null) {
                    String[] timeHM = timeOneModel.label.split(":");
                    builder.setHour(Integer.parseInt(timeHM[0]));
                    builder.setMinute(Integer.parseInt(timeHM[1]));
                }
                break;
            case 3:
                if (timeOneModel.label != null) {
                    String[] timeHM = timeOneModel.label.split(":");
                    builder.setHour(Integer.parseInt(timeHM[0]));
                    builder.setMinute(Integer.parseInt(timeHM[1]));
                }
                break;
        }

        builder.setTextColors(getThemeColor());
        builder.setContext(this);
        builder.build().show();
    }

    /**
     * Shows a slot's label and sets its switch from rem.pm. A null label leaves the text unchanged
     * but still sets the switch.
     */
    void refreshTimeView(TextView tv, SwitchButton switcher, ClockTimeFormatter rem) {
        String labelText = rem.label;
        if (labelText != null) {
            if(is24HourFormat) {
                tv.setText(labelText);
            }else{
                String[] times = labelText.split(":");
                // Hour 12 or above counts as PM: "13:05" gets PM and "07:30" gets AM. The hour
                // text must be numeric.
                boolean isDay = Integer.parseInt(times[0])>=12;
                String flagLabel=" AM";
                if(isDay){
                    flagLabel = " PM";
                }
                tv.setText(rem.parseTime(rem.label)+flagLabel);
            }
        }
        switcher.setChecked(rem.pm);
    }

    @Override
    public void onChanged(boolean state) {

    }
}
