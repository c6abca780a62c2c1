/*
 * Base RxJava observer that stamps the wall-clock time in milliseconds when it is subscribed,
 * after the parent's onSubscribe runs. Subclasses can read the time back or overwrite it through
 * the setter.
 */
package com.galviza.recommend.observer;

import com.lannetro.net.BaseObserver;

import io.reactivex.disposables.Disposable;

public abstract class RecommendObserver<T> extends BaseObserver<T> {
    /**
     * 请求开始时间
     */
    private long requestBeginTime;

    public final long getRequestBeginTime() {
        return requestBeginTime;
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }


    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        requestBeginTime = System.currentTimeMillis();
    }

    public final void setRequestBeginTime(long requestBeginTime) {
        this.requestBeginTime = requestBeginTime;
    }
}
