/*
 * Shows theme color swatches, each a rounded rectangle filled with its model's color, and puts a
 * check mark on the swatch equal to the selected color. setSelectedColor stores that color and
 * redraws every row. bindItem compares each model's color with it to decide whether the check is
 * shown.
 */
package com.torravel.foreign.system.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.base.ui.util.DensityUtil;

import com.etekcity.health.R;
import com.torravel.foreign.base.adapter.BaseRecyclerAdapter;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.system.model.ThemeColorModel;

/**
 * Description ：主题颜色设置的adapter
 */
public class ThemeColorAdapter extends BaseRecyclerAdapter<ThemeColorModel, ThemeColorAdapter.ThemeColorViewHolder> {
    /**
     * Compared directly with model.colorId, so it must hold the same color int that bindItem
     * passes to setColor.
     */
    private int selectedColor;
    private Context context;

    public ThemeColorAdapter(Context context) {
        this.context = context;
    }


    /**
     * Returns this so the call can be chained. A color that matches no model leaves every check
     * hidden.
     */
    public ThemeColorAdapter setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
        return this;
    }

    @Override
    protected ThemeColorViewHolder createViewHolder(View itemView) {
        return new ThemeColorViewHolder(itemView);
    }

    @Override
    protected void bindItem(ThemeColorViewHolder holder, ThemeColorModel model) {

        // Each holder owns its own GradientDrawable, so setting the color here changes only this
        // row.
        holder.background.setColor(model.colorId);
        holder.colorShowIv.setImageDrawable(holder.background);
        if (model.colorId == selectedColor) {
            // The check image is recolored to the selected color itself.
            Bitmap bitmap = ImageUtils.replaceColorPix(context, R.drawable.system_persinalize_themecolor_cricle_red, selectedColor);
            holder.checkboxIv.setImageBitmap(bitmap);
            holder.checkboxIv.setVisibility(View.VISIBLE);
        } else {
            // Hiding is needed because a recycled holder may still show a previous row's check.
            holder.checkboxIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_theme_color_set_item;
    }

    public class ThemeColorViewHolder extends ItemViewHolder {
        GradientDrawable background;
        @BindView(R.id.colorShowIv)
        ImageView colorShowIv;
        @BindView(R.id.checkboxIv)
        ImageView checkboxIv;

        public ThemeColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Rounded 5dp corners are set once per holder; bindItem only changes the fill color.
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtil.dpToPx(5.0F));
        }


    }
}
