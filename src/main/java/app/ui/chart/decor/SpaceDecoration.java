/*
 * Gives every RecyclerView item a fixed bottom gap of bottomSpace pixels, plus a right gap from
 * rightSpace, which stays 0 because nothing here assigns it.
 */
package app.ui.chart.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private int rightSpace;
    private int bottomSpace;

    public SpaceDecoration(int bottomSpace){
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, rightSpace, bottomSpace);
    }
}
