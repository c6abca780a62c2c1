package com.lannetro.downloadstatus.simple.bean.ins;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * One friend's entry of the Instagram story tray.
 */
@Keep
public class TrayModel implements Serializable {
    private UserModel user;
    private List<ItemModel> items;

    public UserModel getUser() {
        return user;
    }

    public List<ItemModel> getItems() {
        return items;
    }
}
