package com.zalralor.framework;

/**
 * The view side of a screen built as model, view and presenter.
 */
public interface BaseMvpView {
}
