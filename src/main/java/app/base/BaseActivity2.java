package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.BasePresenter;
import com.torravel.foreign.base.callback.ActivityHost;
import com.torravel.foreign.titlebar.TitleBar;

import app.datetime.LocaleUtils;
import butterknife.ButterKnife;

/**
 * Base of the screens that need no logged-in user. onCreate runs the hooks in this order: the
 * layout (getLayoutId or setLayoutid; with 0 the screen builds its views in buildLayout,
 * createLayout, createContent or createContentView), then the views (initViews, initView,
 * setupViews, Init), the title bar (initTitle, initTitleBar), the data (initData, loadContent,
 * loadPolicyPage), the title bar set up from that data (setupTitleBar), the FAQ line (setupFaqTip)
 * and last the colours (applyThemeColors, applyStyle, applyButtonBackground,
 * setupButtonBackground). The title bar's back button finishes the screen.
 */
public abstract class BaseActivity2 extends FragmentActivity implements ActivityHost, BasePresenter.BaseView {

    private TitleBar titleBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = setLayoutid();
        }
        if (layoutId != 0) {
            setContentView(layoutId);
            ButterKnife.bind(this);
            titleBar = findViewById(R.id.titleBar);
        } else {
            buildLayout();
            createLayout();
            createContent();
            createContentView();
            View bar = findViewById(R.id.titleBar);
            if (bar instanceof TitleBar) {
                titleBar = (TitleBar) bar;
            }
        }
        if (titleBar != null) {
            titleBar.setBackClickAction(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
        initViews();
        initView();
        setupViews();
        Init();
        initTitle();
        initTitleBar();
        initData();
        loadContent();
        loadPolicyPage();
        setupTitleBar();
        setupFaqTip();
        applyThemeColors();
        applyStyle();
        applyButtonBackground();
        setupButtonBackground();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int setLayoutid() {
        return 0;
    }

    protected void buildLayout() {
    }

    protected void createLayout() {
    }

    protected void createContent() {
    }

    protected void createContentView() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    protected void Init() {
    }

    protected void initTitle() {
    }

    protected void initTitleBar() {
    }

    protected void setupTitleBar() {
    }

    protected void initData() {
    }

    protected void loadContent() {
    }

    protected void loadPolicyPage() {
    }

    protected void setupFaqTip() {
    }

    protected void applyThemeColors() {
    }

    protected void applyStyle() {
    }

    protected void applyButtonBackground() {
    }

    protected void setupButtonBackground() {
    }

    /** The title bar of the layout (id titleBar), or null when it has none. */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /** The theme colour the user picked. */
    public int getThemeColor() {
        return ((BaseApplication) getApplication()).getThemeColor();
    }

    public int themeColor() {
        return getThemeColor();
    }

    public int getAccentColor() {
        return getThemeColor();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public Context getCtx() {
        return this;
    }

    /** Starts the screen for a result; this one stays open under it. */
    @Override
    public void startActivityForResult2(Intent intent) {
        startActivityForResult(intent, 0);
    }
}
