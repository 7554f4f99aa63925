/*
 * Builds a three-tab bar: measure, chart and profile tabs, each made of an icon, a label and a
 * clickable container. Each container is tagged with its index, and a click on a tab that is not
 * selected goes to selectTab. selectTab records the index, tells tabListener, and repaints every
 * tab through updateTabs. The selected tab's checked icon is recoloured with tabColor and cached
 * per tab in tabBitmaps; setTabColor recycles that cache so the icons are rebuilt in the new
 * colour. setTabListener must run before any selection, because selectTab calls the listener
 * without a null check.
 */
package com.torravel.foreign.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.common.base.ui.util.DensityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;
import com.torravel.foreign.base.callback.OnTabChangeListener;
import com.torravel.foreign.other.image.ImageUtils;

public class MainTabHost extends LinearLayout implements View.OnClickListener {
    /**
     * Indexed by tab position in the same order as tabIconViews: 0 measure, 1 chart/service, 2
     * user.
     */
    private static int[] tabIcons = {R.drawable.tab_measure, R.drawable.tab_chart, R.drawable.tab_user};
    private static int[] tabCheckedIcons = {R.drawable.tab_measure_checked, R.drawable.tab_chart_checked, R.drawable.tab_user_checked};

    @BindView(R.id.measureIv)
    ImageView measureIv;
    @BindView(R.id.measureTv)
    TextView measureTv;
    @BindView(R.id.measureRly)
    RelativeLayout measureRly;
    @BindView(R.id.serviceIv)
    ImageView serviceIv;
    @BindView(R.id.serviceTv)
    TextView serviceTv;
    @BindView(R.id.serviceRly)
    RelativeLayout serviceRly;
    @BindView(R.id.userIv)
    ImageView userIv;
    @BindView(R.id.userTv)
    TextView userTv;
    @BindView(R.id.userRly)
    RelativeLayout userRly;
    @BindView(R.id.mineRedDot)
    ImageView mineRedDot;


    private ImageView[] tabIconViews;
    private TextView[] tabTextViews;
    private ViewGroup[] tabContainers;
    private OnTabChangeListener tabListener;
    /**
     * Starts at 0, so tab 0 counts as selected and a click on it is ignored until another tab has
     * been chosen.
     */
    private int curTabIndex;
    private int tabColor;
    /**
     * One slot per tab. A slot stays null until that tab is first drawn as selected with the
     * current tabColor.
     */
    private Bitmap[] tabBitmaps;


    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paints the bar body white from 1dp down and draws a 0.5dp grey line along the top edge.
        setBackground(new Drawable() {
            Paint paint = new Paint();

            @Override
            public void draw(Canvas canvas) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, DensityUtil.dp(1), getWidth(), getHeight(), paint);

                paint.setColor(0xffb4b4b4);
                canvas.drawRect(0, 0, getWidth(), DensityUtil.dp(0.5f), paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
        // With attachToRoot true the layout's views are added to this bar, so the bindings below
        // find them inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.main_tabhost, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        ButterKnife.bind(this, view);
        tabIconViews = new ImageView[]{measureIv, serviceIv, userIv};
        tabTextViews = new TextView[]{measureTv, serviceTv, userTv};
        tabContainers = new ViewGroup[]{measureRly, serviceRly, userRly};
        for (int i = 0; i < tabContainers.length; i++) {
            // onClick reads this tag back to learn which tab was tapped.
            tabContainers[i].setTag(i);
            tabContainers[i].setOnClickListener(this);
        }
        tabBitmaps = new Bitmap[tabContainers.length];
    }

    public void setSpHelper(PrefsManager spHelper) {
    }

    private void selectTab(int index) {
        // This logs the previous index, because it runs before curTabIndex is reassigned.
        DebugLog.logDebug("MainTabHost", new Object[]{"onClickTab--curTabIndex:" + curTabIndex});
        curTabIndex = index;
        tabListener.onTabChange(curTabIndex);
        updateTabs();
    }

    /**
     * Frees each cached recoloured icon and nulls its slot so updateTabs decodes it again.
     */
    private void recycleBitmaps(){
        for (int i = 0; i < tabBitmaps.length; i++) {
            if(tabBitmaps[i]!=null){
                tabBitmaps[i].recycle();
                tabBitmaps[i] = null;
            }
        }
    }
    /**
     * For example, with curTabIndex 1, tabs 0 and 2 get the default text colour and their plain
     * icons, and tab 1 gets tabColor and its cached recoloured bitmap.
     */
    private void updateTabs() {
        for (int i = 0; i < tabIconViews.length; i++) {
            if (i != curTabIndex) {
                tabTextViews[i].setTextColor(getResources().getColor(R.color.tab_font_color));
                tabIconViews[i].setImageResource(tabIcons[i]);
            } else {
                tabTextViews[i].setTextColor(tabColor);
                if(tabBitmaps[i] == null){
                    // The decoded checked icon is passed to ImageUtils.replaceColorPixExceptWhite
                    // with tabColor. The result is kept so later repaints reuse it.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), tabCheckedIcons[i]);
                    tabBitmaps[i] = ImageUtils.replaceColorPixExceptWhite(bitmap, tabColor);
                }
                tabIconViews[i].setImageBitmap(tabBitmaps[i]);
            }
        }
    }

    public void refreshTabTexts() {
        measureTv.setText(getResources().getString(R.string.TabBar_measuring));
        serviceTv.setText(getResources().getString(R.string.TabBar_charts));
        userTv.setText(getResources().getString(R.string.TabBar_profile));
    }

    public int getCurTabIndex() {
        return curTabIndex;
    }

    @Override
    public void onClick(View v) {
        Integer index = (Integer) v.getTag();
        // The Integer tag is unboxed for this comparison, so tapping the current tab does nothing.
        if (index != curTabIndex) {
            selectTab(index);
        }
    }

    /**
     * Unlike onClick, this does not compare against the current index, so the listener is told
     * even when the tab is already selected.
     */
    public void setCurrentTab(int index) {
        selectTab(index);
    }

    public void setMineRedDot(boolean isShow) {
        mineRedDot.setVisibility(isShow ? VISIBLE : GONE);
    }

    public MainTabHost setTabListener(OnTabChangeListener tabListener) {
        this.tabListener = tabListener;
        return this;
    }

    /**
     * tabColor is 0 until this runs. The cache is recycled before updateTabs so the selected icon
     * is rebuilt in the new colour.
     */
    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
        recycleBitmaps();
        updateTabs();
    }
}
