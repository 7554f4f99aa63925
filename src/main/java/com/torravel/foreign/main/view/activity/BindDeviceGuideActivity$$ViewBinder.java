package com.torravel.foreign.main.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;

/**
 * Binds the guide activity's views by id; every view here is required.
 */
public class BindDeviceGuideActivity$$ViewBinder<T extends BindDeviceGuideActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from the inflated layout, so the layout
        // and these fields must stay in sync.
        target.putBateriesTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.putBateriesTv, "field 'putBateriesTv'"), R.id.putBateriesTv, "field 'putBateriesTv'");
        target.putBateriesIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.putBateriesIv, "field 'putBateriesIv'"), R.id.putBateriesIv, "field 'putBateriesIv'");
        target.ledOnTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ledOnTv, "field 'ledOnTv'"), R.id.ledOnTv, "field 'ledOnTv'");
        target.ledOnIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ledOnIv, "field 'ledOnIv'"), R.id.ledOnIv, "field 'ledOnIv'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onClickNextBtn'");
        target.nextBtn = (HasBgButton) finder.castView(view, R.id.nextBtn, "field 'nextBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextBtn();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.putBateriesTv = null;
        target.putBateriesIv = null;
        target.ledOnTv = null;
        target.ledOnIv = null;
        target.nextBtn = null;
    }
}
