/*
 * Abstract HttpResultListener base that adds a cancelEnable flag, which starts as true and can be
 * changed through its setter. Subclasses must accept the RequestHandle through setResult and
 * implement AfOnResult themselves.
 */
package com.talriza.chat.net;

import network.core.callback.HttpResultListener;
import network.core.request.RequestHandle;

public abstract class AfHttpResultCancelListener implements HttpResultListener {
    private boolean cancelEnable = true;

    protected abstract void setResult(RequestHandle requestHandle);

    public boolean isCancelEnable() {
        return cancelEnable;
    }

    public void setCancelEnable(boolean cancelEnable) {
        this.cancelEnable = cancelEnable;
    }

    @Override
    public abstract void AfOnResult(int what, int code, String message, Object data, Object extra);

}
