package com.lannetro.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Unwraps a server answer: code 0 goes to onSuccess; any other code, an HTTP error or a failed
 * call goes to onFail (code -99 when the request never got an answer).
 */
public abstract class BaseObserver<T> implements Observer<Response<BaseResponse<T>>> {
    public static final int CODE_NETWORK_ERROR = -99;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFail(new BaseResponse<T>(response.code(), response.message()));
        } else if (body.getCode() == 0) {
            onSuccess(body);
        } else {
            onFail(body);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(new BaseResponse<T>(CODE_NETWORK_ERROR, String.valueOf(e.getMessage())));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(BaseResponse<T> data);

    protected abstract void onFail(BaseResponse<T> data);
}
