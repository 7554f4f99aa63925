/*
 * Shows a dialog that lets the user assign stored scale readings to users. The upper list shows
 * the readings under a select-all row, each with its own checkbox. Tapping a user in the lower
 * list recalculates each selected reading for that user, turns it into a MeasuredDataModel and
 * removes it from the pending list. The dialog closes once no readings remain, and dismiss hands
 * every collected model to the callback. The Builder must set scaleData, users and callback before
 * createButtons runs, because the adapters read them directly.
 */
package com.torravel.foreign.measure.widget.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.datetime.DateUtils;
import app.locale.WeightUnits;
import app.log.DebugLog;
import app.toast.ToastUtil;

import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.base.adapter.BaseRecyclerAdapter;
import com.torravel.foreign.base.callback.OnItemClickListener;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.other.widget.dialog.BaseCustomDialog;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.user.model.UserModel;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

public class StorageDataDispatchDialog extends BaseCustomDialog {

    @BindView(R.id.storageDisTv)
    TextView storageDisTv;
    @BindView(R.id.datasLv)
    RecyclerView datasLv;
    @BindView(R.id.usersLv)
    RecyclerView usersLv;
    /**
     * Both adapters and the user click handler read this list, and it shrinks as readings are
     * assigned. It is the same list object passed in through the Builder.
     */
    ArrayList<ScaleMeasuredBean> scaleData;
    List<UserModel> users;
    DispatchCallback callback;
    /**
     * Accumulates models across several user taps and is delivered only in dismiss.
     */
    List<MeasuredDataModel> measuredDataModels;
    ScaleDataAdapter dataAdapter;

    /**
     * The RecyclerView fields are used right here, so they must already be bound by the time
     * super(context) returns.
     */
    public StorageDataDispatchDialog(Context context) {
        super(context);
        datasLv.setLayoutManager(new LinearLayoutManager(getContext()));
        usersLv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initContent(FrameLayout parent) {
        LayoutInflater.from(getContext()).inflate(R.layout.storage_data_distribution_dialog, parent, true);
    }

    /**
     * Requires scaleData and users to be set first; Builder.create calls this only after assigning
     * them.
     */
    public void createButtons() {
        measuredDataModels = new ArrayList<>(scaleData.size());
        dataAdapter = new ScaleDataAdapter();
        datasLv.setAdapter(dataAdapter);
        UserListAdapter userListAdapter = new UserListAdapter();
        userListAdapter.setItems(users);
        userListAdapter.setOnItemClickListener(new OnItemClickListener<UserModel>() {
            @Override
            public void onItemClick(int position, UserModel item) {
                if (callback != null) {
                    List<ScaleMeasuredBean> selectedScales = dataAdapter.getSelectedScales();
                    if (selectedScales == null || selectedScales.isEmpty()) {
                        ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.chooseDatedistribution_selectData));
                        return;
                    }
                    // Each selected reading is given the tapped user's profile and recalculated. A
                    // null result produces no model, but the reading is still removed from
                    // scaleData below.
                    for (ScaleMeasuredBean scaleMeasuredBean : selectedScales) {
                        scaleMeasuredBean.setUser(item.toBleUser());
                        ScaleMeasuredBean data = scaleMeasuredBean.recalculate();
                        if (data != null) {
                            MeasuredDataModel measuredDataModel = new MeasuredDataModel();
                            measuredDataModel.applyMeasurement(data.getData(), item);
                            measuredDataModels.add(measuredDataModel);
                        }
                    }
                    // Example: with three readings and two selected, one remains. initSelection
                    // then preselects it, because a single remaining reading is selected by
                    // default.
                    scaleData.removeAll(selectedScales);
                    if (scaleData.size() == 0) {
                        dismiss();
                    } else {
                        // Selection is reset because positions shift after removal, so the old
                        // index flags would point at different readings.
                        dataAdapter.initSelection();
                        dataAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        usersLv.setAdapter(userListAdapter);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            DebugLog.logDebug("StorageDataDispatchDialog","measuredDataModels.size:" + measuredDataModels.size());
            callback.onDispatched(measuredDataModels);
        }
    }

    public interface DispatchCallback {
        void onDispatched(List<MeasuredDataModel> dataModels);
    }

    public static class Builder extends BaseDialog.Builder<StorageDataDispatchDialog> {

        ArrayList<ScaleMeasuredBean> scaleData;
        List<UserModel> users;
        DispatchCallback callback;

        public Builder setScaleData(ArrayList<ScaleMeasuredBean> scaleData) {
            this.scaleData = scaleData;
            return this;
        }

        public Builder setUsers(List<UserModel> users) {
            this.users = users;
            return this;
        }

        public Builder setCallback(DispatchCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public StorageDataDispatchDialog create() {
            // Sets a single button label before the base builder's prepare() and applyTo(). The
            // dialog's data fields are filled next, and createButtons runs last because it reads
            // them.
            labels = new String[]{context.getResources().getString(R.string.delete_data_and_exit)};
            prepare();
            StorageDataDispatchDialog dialog = new StorageDataDispatchDialog(context);
            applyTo(dialog);
            dialog.scaleData = scaleData;
            dialog.users = users;
            dialog.callback = callback;
            dialog.createButtons();
            return dialog;
        }
    }

    /**
     * Adapter position 0 is the select-all row, and position p of 1 or more shows scaleData[p -
     * 1]. selectedItems is keyed by data index, not by adapter position.
     */
    class ScaleDataAdapter extends RecyclerView.Adapter<ScaleDataAdapter.ScaleDataViewHolder> implements View.OnClickListener {

        boolean allSelected = false;
        SparseBooleanArray selectedItems = new SparseBooleanArray();

        ScaleDataAdapter() {
            initSelection();
        }

        @Override
        public int getItemCount() {
            // The extra item is the select-all row, so an empty scaleData still shows that row.
            return scaleData.size() + 1;
        }

        @Override
        public ScaleDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            int layoutId = viewType == 0 ? R.layout.storage_data_select_choose_all : R.layout.storage_data_destribution_data_item;
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            // One listener serves every row; onClick tells rows apart by the tag set in
            // onBindViewHolder.
            v.setOnClickListener(this);
            return new ScaleDataViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ScaleDataViewHolder holder, int position) {
            // The tag is the adapter position at bind time. notifyDataSetChanged rebinds every
            // row, which keeps the tags current after changes.
            holder.itemView.setTag(position);
            // Row 0 is the "select all" toggle; data rows are offset by one
            if (position == 0) {
                holder.chooseIv.setImageResource(allSelected ? R.drawable.choose_blue_background : R.drawable.common_icon_checkbox_none);
            } else {
                BleScaleData bleScaleData = scaleData.get(position - 1).getData();
                holder.weightTv.setText(WeightUnits.formatWeightDisplay((float) bleScaleData.getWeight(), getContext()));
                holder.timeTv.setText(DateUtils.formatWithPattern(bleScaleData.getMeasureTime(), "MM-dd HH:mm"));
                holder.chooseIv.setImageResource(selectedItems.get(position - 1) ? R.drawable.choose_blue_background :
                        R.drawable.common_icon_checkbox_none);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        class ScaleDataViewHolder extends RecyclerView.ViewHolder {
            ImageView chooseIv;
            TextView weightTv;
            TextView timeTv;

            public ScaleDataViewHolder(View itemView) {
                super(itemView);
                chooseIv = itemView.findViewById(R.id.chooseDataIv);
                weightTv = itemView.findViewById(R.id.dataWeightTv);
                timeTv = itemView.findViewById(R.id.dataTimeTv);
            }
        }

        /**
         * Returns true when scaleData is empty, because the loop never runs.
         */
        public boolean areAllSelected() {
            for (int i = 0; i < scaleData.size(); i++) {
                if (!selectedItems.get(i)) {
                    return false;
                }
            }
            return true;
        }

        public List<ScaleMeasuredBean> getSelectedScales() {
            List<ScaleMeasuredBean> selectedScales = new ArrayList<>();
            for (int i = 0; i < scaleData.size(); i++) {
                if (selectedItems.get(i)) {
                    selectedScales.add(scaleData.get(i));
                }
            }
            return selectedScales;
        }

        /**
         * With exactly one reading, it is preselected and the header shows as checked; otherwise
         * everything starts unselected. Example: size 1 gives allSelected true and selectedItems
         * {0: true}.
         */
        public void initSelection() {
            selectedItems.clear();
            allSelected = scaleData.size() == 1;
            for (int i = 0; i < scaleData.size();i++) {
                selectedItems.put(i,allSelected);
            }
        }

        @Override
        public void onClick(View v) {
            // Tag 0 sets every row to the flipped header state. Example: with three readings where
            // indices 0 and 2 are selected, tapping adapter row 2 toggles data index 1 on, and
            // areAllSelected turns the header on.
            int tag = (int) v.getTag();
            if (tag == 0) {
                allSelected = !allSelected;
                for (int i = 0; i < scaleData.size(); i++) {
                    selectedItems.put(i, allSelected);
                }
            } else {
                boolean select = selectedItems.get(tag - 1);
                selectedItems.put(tag - 1, !select);
                allSelected = areAllSelected();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows each user's avatar and display name. The click listener is supplied by createButtons
     * through the base adapter.
     */
    class UserListAdapter extends BaseRecyclerAdapter<UserModel, UserListAdapter.UserViewHolder> {
        @Override
        protected int getLayoutId() {
            return R.layout.storage_data_distribution_user_item;
        }

        @Override
        protected UserViewHolder createViewHolder(View itemView) {
            return new UserViewHolder(itemView);
        }

        @Override
        protected void bindItem(UserViewHolder holder, UserModel model) {
            model.loadAvatar(holder.userHeadIv);
            holder.userNameTv.setText(model.getDisplayName());
        }

        class UserViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

            @BindView(R.id.userHeadIv)
            ImageView userHeadIv;
            @BindView(R.id.userNameTv)
            TextView userNameTv;

            public UserViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
