package com.talriza.chat.widget;

/**
 * A list entry that tells its adapter which view type it is shown with.
 */
public interface ItemType {
    int getItemType();
}
