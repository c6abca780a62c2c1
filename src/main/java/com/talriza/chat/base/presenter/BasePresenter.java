/*
 * Holds a weak reference to an attached view of type T, so subclasses can reach the view without
 * keeping it alive. getView returns null before attachView, after detachView, or once the view has
 * been garbage-collected.
 */
package com.talriza.chat.base.presenter;

import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> implements LifecycleObserver {

    private String tagName = "BasePresenter";
    protected Reference<T> viewRef;

    /**
     * 绑定View
     */
    public void attachView(T View) {
        viewRef = new WeakReference<>(View);
        tagName = this.getClass().getSimpleName();
    }

    /**
     * 解除绑定
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 获取UI
     */
    protected T getView() {
        return viewRef == null ? null : viewRef.get();
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

}
