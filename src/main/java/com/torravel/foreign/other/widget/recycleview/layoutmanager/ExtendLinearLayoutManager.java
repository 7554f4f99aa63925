/*
 * Linear layout manager that sizes itself by measuring every adapter item with unbounded specs.
 * Along its orientation it sums the item sizes plus spacing, and it takes the cross size from the
 * first item. An exact parent spec replaces the computed size on that axis. Each item view is
 * fetched, measured and handed back to the recycler before the next one.
 */
package com.torravel.foreign.other.widget.recycleview.layoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures itself from the sizes of all its children plus the spacing between them.
 */
public class ExtendLinearLayoutManager extends LinearLayoutManager {

    /**
     * Pixels added after every child along the main axis, including the last; zero until
     * setSpacing is called.
     */
    int spacing;
    /**
     * Scratch output of measureChild: index 0 is width and index 1 is height, both including
     * margins.
     */
    private int[] childSize = new int[ 2 ];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode( widthSpec );
        final int heightMode = View.MeasureSpec.getMode( heightSpec );

        final int widthSize = View.MeasureSpec.getSize( widthSpec );
        final int heightSize = View.MeasureSpec.getSize( heightSpec );

        int width = 0;
        int height = 0;
        // Each child gets an UNSPECIFIED spec carrying the parent's size, so it may grow past that
        // size.
        for ( int i = 0; i < getItemCount(); i++ ) {
            measureChild(recycler,
                    i,
                    View.MeasureSpec.makeMeasureSpec( widthSize, View.MeasureSpec.UNSPECIFIED ),
                    View.MeasureSpec.makeMeasureSpec( heightSize, View.MeasureSpec.UNSPECIFIED ),
                    childSize );

            if ( getOrientation() == HORIZONTAL ) {
                width += childSize[ 0 ];
                // Three items 40 px wide with spacing 8 give 3 × (40 + 8) = 144 px.
                width += spacing;

                if (i == 0){
                    height = childSize[ 1 ];
                }
            } else {
                height += childSize[ 1 ];
                height += spacing;

                if (i == 0){
                    width = childSize[ 0 ];
                }
            }
        }

        // AT_MOST and UNSPECIFIED keep the summed size even if it exceeds the spec.
        if ( widthMode == View.MeasureSpec.EXACTLY ) {
            width = widthSize;
        }

        if ( heightMode == View.MeasureSpec.EXACTLY ) {
            height = heightSize;
        }



        setMeasuredDimension(width, height);
    }


    /**
     * Returns this for chaining; the value takes effect at the next measure pass.
     */
    public ExtendLinearLayoutManager setSpacing(int spaceing) {
        this.spacing = spaceing;
        return this;
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] outDimensions) {
        try{
            final View child = recycler.getViewForPosition( position );
            if ( child != null ) {
                final RecyclerView.LayoutParams lp
                        = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int hPadding = getPaddingLeft() + getPaddingRight();
                final int vPadding = getPaddingTop() + getPaddingBottom();

                final int childWidthSpec = ViewGroup.getChildMeasureSpec( widthSpec, hPadding, lp.width );
                final int childHeightSpec = ViewGroup.getChildMeasureSpec( heightSpec, vPadding, lp.height );

                child.measure( childWidthSpec, childHeightSpec );

                // Decorated size adds item decoration insets; margins are added on top.
                outDimensions[ 0 ] = getDecoratedMeasuredWidth( child ) + lp.leftMargin + lp.rightMargin;
                outDimensions[ 1 ] = getDecoratedMeasuredHeight( child ) + lp.bottomMargin + lp.topMargin;

                // Returns the view to the recycler so the real layout pass can reuse it.
                recycler.recycleView( child );
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Uses the default vertical, non-reversed orientation.
     */
    public ExtendLinearLayoutManager(Context context) {
        super(context);
    }



}
