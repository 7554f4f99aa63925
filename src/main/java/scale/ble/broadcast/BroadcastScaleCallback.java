/*
 * Turns scale events for one device into in-process broadcasts. Every event method except
 * onMeasuredDataList builds an Intent with its own fixed action, adds the inherited mac address
 * and the event payload, and sends it through LocalBroadcastManager using the inherited context.
 * Measurement data can be recalculated first: recalcSpecialtyData runs the body-composition
 * calculation and then restores the earlier values, turning muscle, protein and water into
 * percentages of weight. Measurement lists go to the base class's dispatchMeasuredDataList instead
 * of a broadcast.
 */
package scale.ble.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sdk.ble.common.log.Logger;
import app.scale.measure.device.BaseScaleDevice;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

import java.util.ArrayList;
import java.util.List;

public class BroadcastScaleCallback extends BaseScaleDevice {

	public BroadcastScaleCallback(String mac, Context context) {
		super(mac, context);
	}

	// 计算专业数据后，恢复原有指标，肌肉、蛋白质、水分按体重换算为百分比
	private void recalcSpecialtyData(ScaleMeasuredBean bean) {
		BleScaleData data = bean.getData();
		BleUser user = bean.getUser();
		// The snapshot must be taken before calcSpecialtyBodyData runs on data itself; without it,
		// the values restored below would already be the recalculated ones.
		BleScaleData original = (BleScaleData) data.clone();
		data.calcSpecialtyBodyData(user);
		// Fields not restored here keep the values produced by the calculation.
		data.setBmi(original.getBmi());
		data.setBodyAge(original.getBodyAge());
		data.setBodyfat(original.getBodyfat());
		data.setBodyShape(original.getBodyShape());
		data.setBone(original.getBone());
		data.setHeartRate(original.getHeartRate());
		data.setHeartIndex(original.getHeartIndex());
		// Muscle, protein and water come back as percentages of the original weight: muscle 30.0
		// at weight 60.0 gives 30.0 * 100 / 60.0 = 50.0. Both callers reach this only with a
		// non-zero weight.
		data.setMuscle(original.getMuscle() * 100.0 / original.getWeight());
		data.setMuscleMass(original.getMuscleMass());
		data.setProtein(original.getProtein() * 100.0 / original.getWeight());
		data.setWater(original.getWater() * 100.0 / original.getWeight());
		data.setVisfat(original.getVisfat());
		bean.setData(data);
	}

	public void onGetRealTimeData(ScaleMeasuredBean bean, boolean recalculate) {
		// An exact 0.0 weight is dropped with no broadcast and no recalculation, which also keeps
		// recalcSpecialtyData from dividing by zero.
		if (bean.getData().getWeight() == 0.0) {
			Logger.d("过滤掉为0的那些体重数据");
			return;
		}
		if (recalculate) {
			recalcSpecialtyData(bean);
		}
		// A receiver must register with LocalBroadcastManager for this exact action string to get
		// the bean.
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", bean);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onMeasuredDataList(List<ScaleMeasuredBean> list, boolean recalculate) {
		if (recalculate) {
			// With recalculation on, a null or empty list dispatches nothing, whereas the plain
			// path below forwards the list as it is, null included.
			if (list != null && !list.isEmpty()) {
				List<ScaleMeasuredBean> result = new ArrayList<>();
				for (ScaleMeasuredBean bean : list) {
					BleUser user = bean.getUser();
					// Only beans whose user index is positive and not 255 and whose weight is
					// non-zero are recalculated. The rest, for example index 255 or weight 0.0,
					// are still added unchanged, so the result keeps the input's size and order.
					if (user.getIndex() != 255 && user.getIndex() > 0 && bean.getData().getWeight() != 0.0) {
						recalcSpecialtyData(bean);
					}
					result.add(bean);
				}
				super.dispatchMeasuredDataList(result);
			}
		} else {
			super.dispatchMeasuredDataList(list);
		}
	}

	public void onGetUserRegisterData(UserRegisterResult result) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_REGISTER_DATA", result);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onWifiConnectStatusChanged(boolean connected) {
		Intent intent = new Intent("com.dravanex.scale.constant.WIFI_CONNECT_STATUS");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_WIFI_CONNECT_STATUS", connected);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onGetUserVisitData(UserVisitResult result) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_VISIT_DATA", result);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onGetWspBowSn(String sn) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_SN");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_GET_WSP_BOW_SN", sn);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onReadyReadWeightBodyData() {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_ON_READY_READ_WEIGHT_BODY_DATA");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onGetUserDefinedDeleteData(UserDefinedDeleteResult result) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_DEFINED_DELETE_DATA", result);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onSyncUserInfoComplete(String userId, int userIndex, boolean success) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_ID", userId);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_INDEX", userIndex);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_RESULT", success);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onGetStableWeight(Double weight) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STABLE_WEIGHT");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.STABLE_WEIGHT", weight);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onGetWspBowLocation(boolean location) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_WSP_BOW_LOCATION", location);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void onGetRealTimeWeight(double weight, boolean isPregnantWoman, double weightLeft) {
		Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
		// This is the only broadcast that also carries a connection-state extra, and its value is
		// always 1.
		intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
		intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_IS_PREGNANT_WOMAN", isPregnantWoman);
		intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT_LEFT", weightLeft);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
