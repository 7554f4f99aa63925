package com.torravel.foreign.base;

import android.content.Context;

/**
 * Base of the screens' presenters. The screen calls onAttach once its views exist, onShow and
 * onHide as it comes to and leaves the front, and onDestroy when it goes away.
 */
public class BasePresenter<V extends BasePresenter.BaseView> {

    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    /** The view this presenter drives. */
    public V getView() {
        return view;
    }

    public void onAttach() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }

    public interface BaseView {
        Context getActivityContext();

        default Context getCtx() {
            return getActivityContext();
        }
    }

    /** A view that is a screen of its own. */
    public interface ActivityView extends BaseView {
    }
}
