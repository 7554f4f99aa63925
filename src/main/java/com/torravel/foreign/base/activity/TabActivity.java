/*
 * Hosts a set of tab fragments in one container and keeps one of them visible at a time. setTabs
 * installs the tab array, clears currentTab and removes every fragment from the fragment manager.
 * showTab and onTabChange then run replaceTab inside one transaction, which hides the current tab
 * and adds or shows the chosen one. Activity results are forwarded to whichever tab is current.
 */
package com.torravel.foreign.base.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.log.DebugLog;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseMvpFragment;
import com.torravel.foreign.base.callback.OnTabChangeListener;

import java.util.LinkedList;
import java.util.List;

public class TabActivity extends BaseActivity implements OnTabChangeListener {

    /**
     * Collects each fragment reported through onAttachFragment, in attach order.
     */
    protected final LinkedList<Fragment> fragments = new LinkedList<Fragment>();

    /**
     * Tab shown last by replaceTab; null before the first tab is shown and again after setTabs.
     */
    protected BaseMvpFragment currentTab;
    protected BaseMvpFragment[] tabs;

    /** 移除所有已添加的fragment */
    private void removeAllFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    public void initTabs(int tabIndex, BaseMvpFragment[] tabs) {
        setTabs(tabs);
    }

    @Override
    public void onTabChange(int tabIndex) {
        showTab(tabIndex);

        DebugLog.logDebug("TabActivity", "onTabChange:" + tabIndex);
    }

    /**
     * One commit applies the hide of the old tab and the add or show of the new tab together.
     */
    public void showTab(int tabIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        replaceTab(transaction, tabIndex);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != currentTab) {
            currentTab.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public synchronized void setTabs(BaseMvpFragment[] tabs) {
        this.tabs = tabs;
        // Cleared so that replaceTab does not try to hide a fragment from the previous array,
        // which removeAllFragments removes.
        currentTab = null;
        removeAllFragments();
    }

    public void replaceTab(FragmentTransaction ft, int newId) {
        // newId indexes tabs directly, so setTabs must have run and newId must lie between 0 and
        // tabs.length - 1.
        BaseMvpFragment newFragment = tabs[newId];
        BaseMvpFragment oldFragment = currentTab;

        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        // A fragment with no manager has not been added yet, so it is added once into
        // R.id.fragmentContainer; later switches only show it again.
        if (newFragment.getFragmentManager() == null) {
            ft.add(R.id.fragmentContainer, newFragment);
        } else {
            ft.show(newFragment);
        }
        currentTab = newFragment;
    }

}
