package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reading together with the user it belongs to. dataType 1 marks a reading whose body
 * composition the scale computed itself (WSP scales).
 */
public class ScaleMeasuredBean implements Parcelable {
    private BleScaleData data;
    private BleUser user;
    private int dataType;

    public ScaleMeasuredBean() {
    }

    /**
     * A new bean for the user set on this one, with the body composition worked out for that
     * user; null when there is no user or no weight.
     */
    public ScaleMeasuredBean recalculate() {
        if (user == null || data == null || data.getWeight() <= 0) {
            return null;
        }
        BleScaleData copy = (BleScaleData) data.clone();
        if (copy.getResistance50() > 0) {
            copy.calcSpecialtyBodyData(user);
        }
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(copy);
        bean.setUser(user);
        bean.setDataType(dataType);
        return bean;
    }

    public BleScaleData getData() {
        return data;
    }

    public void setData(BleScaleData data) {
        this.data = data;
    }

    public BleUser getUser() {
        return user;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    protected ScaleMeasuredBean(Parcel in) {
        data = in.readParcelable(BleScaleData.class.getClassLoader());
        user = in.readParcelable(BleUser.class.getClassLoader());
        dataType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(dataType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScaleMeasuredBean> CREATOR = new Creator<ScaleMeasuredBean>() {
        @Override
        public ScaleMeasuredBean createFromParcel(Parcel in) {
            return new ScaleMeasuredBean(in);
        }

        @Override
        public ScaleMeasuredBean[] newArray(int size) {
            return new ScaleMeasuredBean[size];
        }
    };
}
