/*
 * Updates a user's goals through UserService2 and shows the newest measurement as a report. A
 * successful update replaces the current user in UserManager, broadcasts action_user_list_update
 * locally and refreshes the view. A NetworkException adds a bad-network toast after the base error
 * handling. loadLatestMeasurement converts the first of the user's latest records and builds a
 * report only when device info is found for that record's scale name and internal model.
 * attachView must run first, since both methods use the view's context.
 */
package app.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.etekcity.health.R;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import java.util.List;

import app.base.ProgressSubscriber;
import app.device.MeasureRecord;
import app.api.error.NetworkException;
import app.data.device.DeviceInfoRepository;
import app.data.mapper.MeasuredDataMapper;
import app.measure.db.MeasuredDataRepository;
import app.feedback.view.AccountView;
import app.measure.detail.ReportBuilder;
import app.user.service.UserService2;
import app.toast.ToastUtil;

public class UserProfilePresenter implements Selectable<AccountView> {
    AccountView view;

    UserService2 userRepository = new UserService2();

    DeviceInfoRepository deviceInfoRepository = new DeviceInfoRepository();

    public UserProfilePresenter() {
    }

    public void attachView(AccountView accountView) {
        view = accountView;
    }

    public void updateUserProfile(long userId, float goalWeight, float goalFat, float goalMuscle, int gender) {
        // The subscriber is given the view's context rather than the view itself.
        userRepository.setGoalWeight(userId, goalWeight, goalFat, goalMuscle, gender).subscribe(new ProgressSubscriber<UserModel>(view.getContext()) {
            @Override
            public void onNext(UserModel userModel) {
                // The current user is set before the broadcast, so anything reading UserManager
                // when it arrives gets the updated model.
                UserManager.INSTANCE.setCurrentUser(userModel);
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
                view.refreshContent();
            }

            @Override
            public void onError(Throwable e) {
                // Base handling runs first; only a NetworkException gets the extra toast, and
                // other errors get nothing more here.
                super.onError(e);
                if (e instanceof NetworkException)
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));

            }
        });
    }

    public void loadLatestMeasurement(long userId) {
        List<MeasureRecord> measureRecords = MeasuredDataRepository.INSTANCE.findLatestByUser(userId);
        // With no records the view is left unchanged.
        if (measureRecords.size() == 0)
            return;
        // Only index 0 is used, both for the measurement and for the device lookup.
        MeasuredDataModel measuredDataModel = new MeasuredDataMapper().convert(measureRecords.get(0));
        DeviceInfoModel deviceInfoModel = deviceInfoRepository.getDeviceInfo(measureRecords.get(0).getScaleName(), measureRecords.get(0).getInternalModel());
        // Without matching device info nothing is shown, even though a measurement exists.
        if (deviceInfoModel != null) {
            ReportBuilder reportBuilder = new ReportBuilder(measuredDataModel, deviceInfoModel, view.getContext());
            view.showAccountInfo(reportBuilder);
        }
    }
}
