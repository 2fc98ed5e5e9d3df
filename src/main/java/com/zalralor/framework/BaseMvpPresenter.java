package com.zalralor.framework;

/**
 * The presenter side of a screen built as model, view and presenter.
 */
public interface BaseMvpPresenter<V extends BaseMvpView> {
}
