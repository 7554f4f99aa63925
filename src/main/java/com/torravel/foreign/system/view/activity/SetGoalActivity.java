/*
 * Lets the user pick a weight goal on a ruler and sends it, with the latest measured weight, to
 * the profile presenter. initViews loads the current user and asks the presenter for the latest
 * measurement. It then seeds the ruler from the stored pound goal, else the kilogram goal, else
 * the model's standard weight, clamping the value for the active unit. The ruler's value listener
 * keeps the static goalWeight and goalWeightAlt current, and onClickSure sends them. When
 * showAccountInfo is called, the current weight is stored and the goal bar is drawn from the
 * type-2 indicator; refreshContent closes the screen.
 */
package com.torravel.foreign.system.view.activity;

import android.util.Log;
import android.widget.Button;

import app.analytics.EventLogger;
import app.feedback.view.AccountView;
import app.locale.AreaChecker;
import app.locale.WeightUnits;
import app.measure.detail.ReportBuilder;
import app.measure.detail.ReportItemData;
import app.presenter.UserProfilePresenter;
import app.text.Units;
import app.ui.drawable.DrawableUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.system.view.widget.RulerView;
import com.torravel.foreign.system.view.widget.SetGoalBarView;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

public class SetGoalActivity extends BaseActivity implements AccountView {
    /**
     * Being static, these goal values are shared by every instance and outlive the activity within
     * the process; until the ruler listener fires they hold 60 and 0, or whatever an earlier
     * screen left.
     */
    private static float goalWeight = 60;
    private static float goalWeightAlt = 0;//英文单位的时候使用
    @BindView(R.id.rulerView)
    RulerView rulerView;

    @BindView(R.id.sureBtn)
    Button sureBtn;
    @BindView(R.id.reportBarView)
    SetGoalBarView reportBarView;

    UserProfilePresenter presenter;
    long userId;
    /**
     * Set only in showAccountInfo: kept as-is for kg, passed through normalizeWeight for the other
     * units.
     */
    float currentWeight;
    String weightUnit;

    @Override
    protected void initViews() {
        EventLogger.track(this, "set_weight_goal");
        UserModel model = UserManager.INSTANCE.getCurrentUser();
        userId = model.userId;

        getTitleBar().setTitle(getContext().getResources().getString(R.string.goal_set));
        presenter = new UserProfilePresenter();
        // The view is attached before loadLatestMeasurement is called, so a result delivered to
        // this AccountView finds it attached.
        presenter.attachView(this);
        // Label appended to the current-weight text built in showAccountInfo.
        weightUnit = WeightUnits.getUnitLabel(this);
        presenter.loadLatestMeasurement(userId);
        rulerView.setThemeColor(getThemeColor());
        /*
        设置默认值
         */
        if (model.goalWeightLb != 0) {//有目标体重(lb)的设置默认值为它，否则若有目标体重(kg)设置默认为它，否者设置为标准体重
            // The goal in pounds is read here. Values under 22 are raised to 22 in the user model
            // itself, before any conversion.
            if (model.goalWeightLb < 22) {
                model.goalWeightLb = 22f;
            }

            // Kilogram ruler: the pound goal is converted and capped at 150, e.g. a 400 lb goal is
            // about 181 kg and shows as 150.
            if (WeightUnits.isKgUnit()) {
                if (Units.kgFromPounds(model.goalWeightLb) > 150) {
                    rulerView.setDefaultValue(150);
                } else {
                    rulerView.setDefaultValue(Units.kgFromPoundsRounded(model.goalWeightLb));
                }
            } else if (WeightUnits.isLbUnit()) {
                // Pound ruler: the stored pounds are used directly, capped at 330.
                if (model.goalWeightLb > 330) {
                    rulerView.setDefaultValue(330);
                } else {
                    rulerView.setDefaultValue(model.goalWeightLb);
                }

            } else {
                // Stone ruler: each unit gets 14 small partitions, one per pound. Its cap is 330
                // lb expressed in stone, 330 / 14.0f ≈ 23.57, before roundFloatTenth.
                rulerView.setSmallPartitionCount(14);
                if (model.goalWeightLb > 330) {
                    rulerView.setDefaultValue(Units.roundFloatTenth(330 / 14.0f));
                } else {
                    rulerView.setDefaultValue(Units.stonesFromPounds(model.goalWeightLb));
                    Log.e("weight_go", String.valueOf(Units.stonesFromPounds(model.goalWeightLb)));
                }
            }
        } else if (model.goalWeight != 0) {
            // The goal in kilograms is read here, unlike the pounds above. Values under
            // 10 become 10.
            if (model.goalWeight < 10) {
                model.goalWeight = 10f;
            }
            // Same 150 cap as the pound branch, but no conversion is needed because this goal is
            // already in kg.
            if (WeightUnits.isKgUnit()) {
                if (model.goalWeight > 150) {
                    rulerView.setDefaultValue(150);
                } else {
                    rulerView.setDefaultValue(model.goalWeight);
                }
            } else if (WeightUnits.isLbUnit()) {
                // For pounds the kg goal is converted before the 330 check, e.g. 160 kg is about
                // 353 lb, so the ruler shows 330.
                if (Units.kgToPounds(model.goalWeight) > 330) {
                    rulerView.setDefaultValue(330);
                } else {
                    rulerView.setDefaultValue(Units.kgToPounds(model.goalWeight));
                }
            } else {
                // The stone branch uses the same 330 lb cap and 14 partitions as above, converting
                // kg to stone for the default.
                rulerView.setSmallPartitionCount(14);
                if (Units.kgToPounds(model.goalWeight) > 330) {
                    rulerView.setDefaultValue(Units.roundFloatTenth(330 / 14.0f));
                } else {
                    rulerView.setDefaultValue(Units.toStones(model.goalWeight));
                }

            }
        } else {
            // Only the stone ruler changes its partition count. The standard weight is passed
            // unconverted for every unit.
            if (WeightUnits.isStUnit()) {
                rulerView.setSmallPartitionCount(14);
            }
            rulerView.setDefaultValue(model.getStandardWeight());
        }

        // Called after the partition count and default value are set, so the ruler is redrawn with
        // both.
        rulerView.refresh();
        rulerView.setValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                // goalWeight is always stored in kg; lb and stone values are also kept in pounds
                // in goalWeightAlt. The ruler reports its shown value once laid out, then on each drag.
                if (WeightUnits.isLbUnit()) {
                    goalWeightAlt = value;
                    // Example: 154 on a pound ruler is kept as 154 in goalWeightAlt, and its
                    // kilogram equivalent goes into goalWeight.
                    goalWeight = (Units.kgFromPounds(value));
                } else if (WeightUnits.isKgUnit()) {
                    goalWeightAlt = 0f;
                    goalWeight = value;
                } else {//stone
                    //kg
                    goalWeightAlt = Units.stonesToPounds(value);
                    goalWeight = (Units.stonesToKg(value));
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Theme colour is applied here, apart from view setup, to the title bar and to a solid
        // background for the sure button.
        getTitleBar().setBackgroundColor(getThemeColor());
        sureBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    @Override
    public void refreshContent() {
        // This AccountView refresh hook does not reload anything here; it just closes the screen.
        finish();
    }

    @OnClick(R.id.sureBtn)
    public void onClickSure() {
        // Sends the kg goal, the pound goal (0 in kg mode) and the latest weight. currentWeight is
        // still 0 if showAccountInfo has not run.
        presenter.updateUserProfile(userId, goalWeight, goalWeightAlt, currentWeight, WeightUnits.getUnitType());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_set_goal_activity;
    }

    @Override
    public void showAccountInfo(ReportBuilder builder) {
        // currentWeight is set for every unit, in pounds for lb and stone; the stone text is built
        // from the raw value instead.
        float value = builder.measuredData.getWeight();
        if (WeightUnits.isKgUnit()) {
            currentWeight = value;
        } else {
            currentWeight = Units.normalizeWeight(value);
        }
        // The text is the localized label, a colon, the number and the unit label joined directly,
        // e.g. label:70.0kg.
        String desc=getContext().getResources().getString(R.string.current_weight)+":"+ currentWeight + weightUnit;
        if(WeightUnits.isStUnit()){
            desc=getContext().getResources().getString(R.string.current_weight)+":"+ Units.formatStonePounds(value);
        }
        // The loop does not break, so if several indicators have type 2 the last one is used. If
        // none has type 2, the method returns before the bar is set, but currentWeight is already
        // stored.
        ReportItemData indicatorIon = null;
        for (ReportItemData indicator : builder.indicators) {
            if (indicator.getType() == 2) {
                indicatorIon = indicator;
            }
        }
        if (indicatorIon == null) {
            return;
        }
        // A new bar item gets its own bar drawable. The pointer is copied from the source
        // indicator and replaced below depending on the level.
        ReportItemData barIndicator = new ReportItemData();
        barIndicator.setBarResId(R.drawable.set_goal_bar);
        barIndicator.setPointerResId(indicatorIon.getPointerResId());

        float start, end;
        // East Asia regions take boundaries 1 and 2, others take 0 and 1, so the indicator needs
        // at least three or two boundaries respectively.
        if (AreaChecker.INSTANCE.isEastAsiaRegion()) {
            start = indicatorIon.getBoundaries()[1];
            end = indicatorIon.getBoundaries()[2];
        } else {
            start = indicatorIon.getBoundaries()[0];
            end = indicatorIon.getBoundaries()[1];
        }
        float[] boundaries = {start, end};
        barIndicator.setBoundaries(boundaries);

        // Below start gives level 0 and above end gives level 7, both red. Inside the range it is
        // split into six equal steps for cyan levels 1 to 6. Example: start 50, end 62, so each
        // step is 2. A value of 55 fails ≤52 and ≤54 but passes ≤56, giving level 3.
        int Level = 0;
        if (value < start) {
            barIndicator.setPointerResId(R.drawable.bar_red);
        } else if (value > end) {
            Level = 7;
            barIndicator.setPointerResId(R.drawable.bar_red);
        } else {
            float range = end - start;
            if (value <= (range / 6 + start) || value == start) {
                barIndicator.setPointerResId(R.drawable.bar_cyan);
                Level = 1;
            } else if (value <= (range / 3 + start)) {
                Level = 2;
                barIndicator.setPointerResId(R.drawable.bar_cyan);
            } else if (value <= (range / 2 + start)) {
                Level = 3;
                barIndicator.setPointerResId(R.drawable.bar_cyan);
            } else if (value <= (4 * range / 6 + start)) {
                Level = 4;
                barIndicator.setPointerResId(R.drawable.bar_cyan);
            } else if (value <= (start + range * 5 / 6)) {
                Level = 5;
                barIndicator.setPointerResId(R.drawable.bar_cyan);
            } else if (value <= end) {
                Level = 6;
                barIndicator.setPointerResId(R.drawable.bar_cyan);
            }
        }
        barIndicator.setLevel(Level);
        // Three level names, low, standard and high, go with the bar.
        barIndicator.setLevelNames(
                new String[]{
                        getContext().getString(R.string.scale_target_low),
                        getContext().getString(R.string.scale_target_standard),
                        getContext().getString(R.string.scale_target_hight)});
        // The bar view receives the built item, the current-weight text and the unit label
        // together.
        reportBarView.setData(barIndicator,desc,weightUnit);
    }

}
