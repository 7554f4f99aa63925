/*
 * Lists twelve display languages and marks one of them as chosen. The constructor builds the items
 * from a fixed title list and marks the one whose position equals the ordinal of the saved
 * language code, or position 1 when nothing is saved. setSelectedIndex moves the mark and redraws.
 * bindItem shows each name and, for the marked row, a check image recolored to the theme color.
 */
package com.torravel.foreign.system.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.PrefsManager;
import app.feedback.view.LanguageTypes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;
import com.torravel.foreign.base.adapter.BaseRecyclerAdapter;
import com.torravel.foreign.other.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends BaseRecyclerAdapter<LanguageAdapter.LanguageItem, LanguageAdapter.LanguageViewHolder> {

    /**
     * The items handed to setItems; setSelectedIndex flips flags on these same item objects.
     */
    private List<LanguageItem> items2;


    Context context;
    /**
     * Position of the marked item. It starts at 0 and stays there if no position matches the saved
     * language.
     */
    private int selectedIndex;

    int themeColor;

    public LanguageAdapter(Context context, PrefsManager prefsManager, boolean is24h, int themeColor) {
        this.context = context;


        this.themeColor = themeColor;
        // The order must follow the LanguageTypes.LanguageType ordinals, because selection
        // compares a position with an ordinal.
        String[] titles = {"English", "中文(简体)", "中文(繁體)", "한국어", "日本語", "Deutsch", "Français", "Русский","español","português","Čeština","Italiano"};

        items2 = new ArrayList<>(titles.length);


        String languageSaved = prefsManager.getString("sp_key_language", null, true);
        
        for (int i = 0; i < titles.length; i++) {
            LanguageItem model = new LanguageItem();
            model.name = titles[i];
            model.selected = false;
            if (languageSaved != null) {
                // Example: a saved code whose type has ordinal 3 marks position 3, "한국어". An
                // ordinal of 12 or more marks nothing.
                LanguageTypes.LanguageType languageType = LanguageTypes.LanguageType.fromCode(languageSaved);
                if (i == languageType.ordinal()) {
                    model.selected = true;
                    selectedIndex = i;
                }
            } else if (languageSaved == null && i == 1) {
                model.selected = true;
                selectedIndex = i;
            }
            items2.add(model);
        }
        this.setItems(items2);
    }

    /**
     * Does nothing when dex is already selected. Otherwise it marks only dex, clears the rest and
     * refreshes every row; for example, going from 1 to 4 gives item 4 the mark and takes it from
     * item 1. An out-of-range dex clears every mark but is still stored.
     */
    public void setSelectedIndex(int dex) {
        if (dex != selectedIndex) {
            for (int i = 0; i < items2.size(); i++) {
                if (i == dex) {
                    items2.get(i).selected = true;
                } else {
                    items2.get(i).selected = false;
                }
            }
            selectedIndex = dex;
            this.notifyDataSetChanged();
        }
    }

    @Override
    protected LanguageViewHolder createViewHolder(View itemView) {
        return new LanguageViewHolder(itemView);


    }

    @Override
    protected void bindItem(LanguageViewHolder holder, LanguageItem model) {
        holder.nameTv.setText(model.name);
        if (model.selected) {
            holder.chooseIv.setVisibility(View.VISIBLE);
            // The check image is recolored to themeColor each time a selected row is bound.
            Bitmap bitmap = ImageUtils.replaceColorPix(context, R.drawable.system_persinalize_themecolor_cricle_red, themeColor);
            holder.chooseIv.setImageBitmap(bitmap);
        } else {
            // Hiding is needed because a recycled holder may still show a previous row's check.
            holder.chooseIv.setVisibility(View.GONE);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.language_item;
    }

    public class LanguageViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        @BindView(R.id.nameTv)
        TextView nameTv;
        @BindView(R.id.chooseIv)
        ImageView chooseIv;
        @BindView(R.id.rightImage)
        ImageView rightImage;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds a row's text and selection flag; selected is changed only by the constructor and by
     * setSelectedIndex.
     */
    public class LanguageItem {
        String name;
        boolean selected;

    }

}
