package com.torravel.foreign.system.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ExpandGridView extends GridView {
    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /****
     * Consumes move events so the grid itself never scrolls.
     ***/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and up events still reach super, so taps on items keep working while drags are
        // swallowed here.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure with a very large AT_MOST height so all rows are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec gives to size,
        // because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
