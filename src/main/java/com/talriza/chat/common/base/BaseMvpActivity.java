package com.talriza.chat.common.base;

import android.app.Dialog;
import android.os.Bundle;

import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.util.ClickDebouncer;

/**
 * A screen with a presenter: {@link #createPresenter()} makes it before the set-up hooks run, the
 * screen is attached as its view, and it is detached on destroy.
 *
 * @param <V> the view interface the screen implements
 * @param <P> the presenter
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    protected P presenter;

    /** The bottom sheet or dialog the screen shows now (its share sheet), dismissed by the screen. */
    protected Dialog popupDialog;

    /** Set by the screen once its data has come from the server. */
    protected boolean dataLoaded;

    /** Shared by the screen's click listeners so a quick series of taps acts once. */
    protected ClickDebouncer clickGuard = new ClickDebouncer(getLifecycle());

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
            getLifecycle().addObserver(presenter);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
