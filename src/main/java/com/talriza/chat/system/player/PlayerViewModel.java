package com.talriza.chat.system.player;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talriza.chat.base.beans.MediaInfo;

/**
 * Between the album player and its screen: going back, and the clip the user chose to use.
 */
public class PlayerViewModel extends ViewModel {
    private final MutableLiveData<Boolean> backEvent = new MutableLiveData<>();
    private final MutableLiveData<MediaInfo> selectedMedia = new MutableLiveData<>();

    public LiveData<Boolean> getBackEvent() {
        return backEvent;
    }

    public LiveData<MediaInfo> getSelectedMedia() {
        return selectedMedia;
    }

    public void back() {
        backEvent.setValue(true);
    }

    public void select(MediaInfo mediaInfo) {
        selectedMedia.setValue(mediaInfo);
    }
}
