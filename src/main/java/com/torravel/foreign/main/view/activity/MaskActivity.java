/*
 * Shows one or more overlay pages over the screen and advances one page per tap on the root view.
 * The pages come from intent extras: either one list under "key_mask_datas", or a first-page and a
 * second-page list. initViews builds pages and shows the first one. showPage puts a single
 * MaskView for a page into rootView and moves pageIndex on. onClick shows the page at pageIndex,
 * or finishes the activity once every page has been shown.
 */
package com.torravel.foreign.main.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.model.MaskDataModel;
import com.torravel.foreign.main.widget.MaskView;

import java.util.ArrayList;
import java.util.List;

import app.settings.sync.ViewMarker;

public class MaskActivity extends BaseActivity implements View.OnClickListener, ViewMarker {
    @BindView(R.id.rootView)
    ViewGroup rootView;
    List<MaskDataModel> firstPageData;
    List<MaskDataModel> secondPageData;
    List<List<MaskDataModel>> pages;

    @Override
    protected int getLayoutId() {
        return R.layout.mask_activity;
    }

    @Override
    protected void initViews() {
        boolean needErasure = getIntent().getBooleanExtra("key_need_erasure", false);
        // When this extra is present, its list becomes the only page; otherwise the two separate
        // page extras are read below.
        List<MaskDataModel> maskDataModels = (ArrayList<MaskDataModel>) getIntent().getParcelableArrayListExtra("key_mask_datas");
        //多个Data时 一次性显示几个页面，通过点击依次显示
        if (maskDataModels == null) {
            // Both page lists are added even if null; showPage later skips a null entry, so a
            // missing second page just ends the sequence sooner.
            pages = new ArrayList<>(2);
            firstPageData = getIntent().getParcelableArrayListExtra("key_first_page_data");
            secondPageData = getIntent().getParcelableArrayListExtra("key_second_page_data");
            pages.add(firstPageData);
            pages.add(secondPageData);
        }
        //单个Data时，直接显示
        else {
            pages = new ArrayList<>();
            pages.add(maskDataModels);
        }
        rootView.setOnClickListener(this);
        // pageIndex is 0 here. If every page is null, nothing is shown and pageIndex ends equal to
        // pages.size(), so the first tap finishes the activity.
        showPage(pages.get(pageIndex));
    }

    /**
     * Index of the next page to show; only showPage advances it.
     */
    int pageIndex;

    /**
     * Replaces whatever rootView holds with a MaskView for pageData, then leaves pageIndex
     * pointing at the page after it.
     */
    private void showPage(List<MaskDataModel> pageData) {
        // A null page is skipped: pageIndex moves past it and the next page, if any, is shown.
        if (pageData == null) {
            if (++pageIndex < pages.size()) showPage(pages.get(pageIndex));
            return;
        }
        //先清除上一个页面
        if (rootView.getChildCount() != 0) {
            // Clearing first keeps exactly one MaskView in rootView, so pages never stack.
            rootView.removeAllViews();
        }
        MaskView erasureView = new MaskView(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        erasureView.setLayoutParams(lp);
        erasureView.setData(pageData);
        rootView.addView(erasureView, lp);
        // Incremented only after a real page is added, so onClick always reads the next unshown
        // page.
        pageIndex++;
    }


    @Override
    public void onClick(View v) {
        // Guards against a tap arriving when pages was never built or holds no page.
        if (pages == null || pages.size() == 0) {
            return;
        }
        // With two pages: after init pageIndex is 1, the first tap shows page two and sets it to
        // 2, and the second tap finishes.
        if (pageIndex < pages.size()) {
            showPage(pages.get(pageIndex));
        } else {
            finish();
            // Passing 0, 0 closes the overlay with no exit animation.
            overridePendingTransition(0, 0);
        }
    }


}
