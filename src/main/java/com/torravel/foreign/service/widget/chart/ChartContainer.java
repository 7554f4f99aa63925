/*
 * Custom layout that pairs a chart view with labels for the selected value and its date. When the
 * chart asks for the next or previous range, resetData rebuilds a fixed-size slot array from
 * items. It places each record by its period offset from the range start and keeps the nearest
 * records just outside the range, then hands the array back to the chart. Selecting a point fills
 * the value and date labels, and weight is formatted by the stored unit. Callers must set period,
 * valueType and preferences before these callbacks run, because they use those fields directly.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.index.ChartRange;
import app.chart.index.IndicatorType;
import app.chart.index.MeasureRecord;
import app.datetime.DateUtils;
import app.prefs.PrefsManager;
import app.report.chart.ChartDateUtil;
import app.text.Units;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;

import java.util.Date;
import java.util.List;

public class ChartContainer extends RelativeLayout implements ChartView.ChartListener {

    @BindView(R.id.timeTypeTv)
    HasBgButton timeTypeTv;
    @BindView(R.id.valueTv)
    TextView valueTv;
    @BindView(R.id.typeTv)
    TextView typeTv;
    @BindView(R.id.dateTv)
    TextView dateTv;
    @BindView(R.id.chartView)
    ChartView chartView;


    ChartRange period;
    IndicatorType valueType;
    Date date;

    /**
     * Slots are indexed by the number of periods from date; a null slot marks a period without a
     * usable record.
     */
    MeasureRecord[] datas;
    /**
     * 当前显示的第一项的前一项
     */
    MeasureRecord prev;
    /**
     * 当前显示的最后一个item的后一项
     */
    MeasureRecord next;

    /**
     * Iteration stops at the first record that falls before the range, so records after that one
     * in the list are never placed.
     */
    List<MeasureRecord> items;

    PrefsManager preferences;

    public ChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.chart_container_view, this, true);
        ButterKnife.bind(this, v);
        timeTypeTv.setButtonStyle(-1, -1, 0);
        chartView.setListener(this);
    }

    /**
     * w scales the slot count at six slots per unit, so w = 1 gives slots 0 to 5. prev and next
     * are reset so that only this pass can set them.
     */
    private void resetData(Date start, Date end, int w) {
        this.date = start;
        this.prev = null;
        this.next = null;
        this.datas = new MeasureRecord[w * 6];

        if (this.items != null) {
            for (MeasureRecord item : this.items) {
                if (!placeItem(item)) {
                    break;
                }
            }
        }
        // Only weekly ranges show a date label, set to the start plus six days; a week starting on
        // a Monday shows the following Sunday.
        switch (period) {
            case WEEK:
                dateTv.setText(DateUtils.formatDate(DateUtils.addDays(start, 6)));
                break;
            default:
                dateTv.setText("");
                break;
        }
    }

    @Override
    public void onNextRange(Date start, Date end) {
        // Uses w = 1, so the chart receives six slots plus the record placed in next.
        resetData(start, end, 1);
        chartView.setOlderData(datas, next);
    }

    public MeasureRecord[] getDatas() {
        return datas;
    }

    public MeasureRecord getNext() {
        return next;
    }

    public MeasureRecord getPrev() {
        return prev;
    }

    private boolean placeItem(MeasureRecord item) {
        // index counts whole periods from date to the record, so a record three periods after date
        // lands in slot 3.
        int index = ChartDateUtil.countPeriods(date, item.getMeasureDate(), period);
        // Each record past the last slot overwrites next, so next ends up as the last such record
        // visited, and placement continues.
        if (index >= datas.length) {
            this.next = item;
            return true;
        } else if (index < 0) {
            this.prev = item;
            return false;
        } else {
            // The first record to reach a slot keeps it, and later records for the same period are
            // ignored.
            if (this.datas[index] == null) {
                // 跳过没有该指标值的记录
                for (; item != null; item = item.getPoint(period)) {
                    if (item.getValue(valueType) >= 0) {
                        break;
                    }
                }
                this.datas[index] = item;
            }
        }
        return true;
    }

    @Override
    public void onPointSelected(ChartPoint chartPoint) {
        String value = "";
        String date = "";
        if (chartPoint != null) {
            // A unit other than 1 or 2 falls through to the stone-pound format. In kg and lb,
            // values under 100 get two decimals and larger ones get one, with the lb threshold
            // tested on the converted weight.
            if (valueType == IndicatorType.WEIGHT) {
                // 体重单位：1 为 kg，2 为 lb
                int weightUnit = preferences.getInt("unit_weight", 1, true);
                float weight = chartPoint. data.getValue(valueType);
                value = weightUnit == 1 ? (weight < 100 ? Units.formatTwoDecimal(weight) :
                        Units.formatOneDecimal(weight)) + "kg" : weightUnit == 2 ? (Units.normalizeWeight(weight) < 100 ? Units.formatTwoDecimal(Units.normalizeWeight(weight)) :
                        Units.formatOneDecimal(Units.normalizeWeight(weight))) + "lb" : Units.formatStonePounds(weight);
            } else {
                value = Units.formatOneDecimal(chartPoint. data.getValue(valueType)) + valueType.getUnit();
            }
            date = DateUtils.formatDate(chartPoint. data.getMeasureDate());
        } else {
            // A null point clears both labels.
            value = "";
            date = "";
        }
        valueTv.setText(value);
        dateTv.setText(date);
    }

    @Override
    public void onPreviousRange(Date start, Date end) {
        // Same rebuild as onNextRange, except the chart receives prev as the neighboring record.
        resetData(start, end, 1);
        chartView.setNewerData(datas, prev);
    }


}
