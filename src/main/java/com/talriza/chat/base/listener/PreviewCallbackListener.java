package com.talriza.chat.base.listener;

/**
 * An item of a list or preview was acted on: what was done (type), where, and the item.
 */
public interface PreviewCallbackListener {
    void onItemEvent(int type, int position, Object data);
}
