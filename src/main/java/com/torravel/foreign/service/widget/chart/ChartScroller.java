/*
 * Animates a page change by precomputing offsets one 20 dp step apart and applying one every 25 ms
 * through the chart's message queue. When the list runs out and an end callback is set, that
 * callback runs once and is cleared, the offset returns to 0 and running is cleared.
 */
package com.torravel.foreign.service.widget.chart;

import app.common.base.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制图表滑动动画
 */
public class ChartScroller {
    static final float SCROLL_STEP = DensityUtil.dpToPx(20f);
    final List<Float> offsets = new ArrayList<>();
    ChartView chart;
    int index;
    volatile boolean running;
    Runnable onEnd;//当下滑动的尽头，默认置为null
    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (index < offsets.size()) {//用于分数次绘制图表
                chart.setOffset((offsets.get(index)));
                index++;
                chart.invalidate();
                chart.postDelayed(frameRunnable, 25);
            } else {
                if (onEnd != null) {
                    onEnd.run();
                    onEnd = null;
                    chart.setOffset(0);
                    chart.invalidate();
                    running = false;
                }
            }
        }
    };

    public ChartScroller(ChartView chart) {
        this.chart = chart;
    }

    void startScroll(float from, float to) {
        if (running) {
            chart.removeCallbacks(frameRunnable);
        }
        //动画步长
        float step = (to - from > 0) ? SCROLL_STEP : -SCROLL_STEP;
        offsets.clear();
        index = 0;
        do {
            from += step;
            offsets.add(from);
        } while (Math.abs(from - to) > SCROLL_STEP);
        running = true;
        chart.post(frameRunnable);
    }
}
