package com.talriza.chat.base.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannetro.net.BaseResponse;

/**
 * Hands server answers to live data from whatever thread they arrive on.
 */
public class BaseViewModel extends ViewModel {

    protected <T> void setValues(BaseResponse<T> data, MutableLiveData<BaseResponse<T>> liveData) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(data);
        } else {
            liveData.postValue(data);
        }
    }
}
