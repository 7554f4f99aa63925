/*
 * Shows six tab icons in a single-row grid with an underline view beneath them. Selecting an icon
 * through the adapter moves the underline, records the new index, notifies the listener and
 * redraws the icons. The underline's segment count comes from the icon array, so the underline and
 * the icons always line up.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ColorPickerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;

public class ChartTabView extends FrameLayout {
    @BindView(R.id.bottomLineView)
    ChartTabsBottomLineView bottomLineView;
    @BindView(R.id.indexImageRly)
    RecyclerView indexImageRly;

    /**
     * Must be assigned before the first selection, because the selection callback calls it
     * directly.
     */
    OnIndexChangedListener listener;
    /**
     * Starts at 0 and changes only when an icon is selected.
     */
    int curIndex = 0;

    ColorPickerAdapter adapter;

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    public ChartTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.chart_tab_view, this, true);
        ButterKnife.bind(this,rootView);
        // Six columns put all six icons in one row.
        indexImageRly.setLayoutManager(new GridLayoutManager(context, 6));
        int[] mTabs = new int[]{R.drawable.chart_tabs_1_weight, R.drawable.chart_tabs_2_bmi, R.drawable.chart_tabs_3_bodyfat, R.drawable.chart_tabs_4_water, R.drawable.chart_tabs_5_muscle, R.drawable.chart_tabs_6_bmr};
        adapter = new ColorPickerAdapter(mTabs);
        indexImageRly.setAdapter(adapter);
        adapter.setOnColorSelectedListener(new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int index) {
                bottomLineView.setIndex(index);
                curIndex = index;
                listener.onIndexChanged(index);
                adapter.notifyDataSetChanged();
            }
        });
        bottomLineView.setCount(mTabs.length);
    }

    public ColorPickerAdapter getAdapter() {
        return adapter;
    }

    public int getCurIndex() {
        return curIndex;
    }
}
