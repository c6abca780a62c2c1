/*
 * Wraps each permission result in a new PermissionState and sets it on a LiveData. setValue must
 * run on the main thread, and an observer that attaches later still receives the latest result.
 */
package com.talriza.chat.common.permission.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talriza.chat.common.permission.viewmodel.state.PermissionState;

/**
 * Hands the screen's permission results to whoever observes them.
 */
public class PermissionViewModel extends ViewModel {
    private final MutableLiveData<PermissionState> permissionState = new MutableLiveData<>();

    public LiveData<PermissionState> getPermissionState() {
        return permissionState;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionState.setValue(new PermissionState(requestCode, permissions, grantResults));
    }
}
