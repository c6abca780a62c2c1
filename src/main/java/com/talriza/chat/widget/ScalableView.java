package com.talriza.chat.widget;

/**
 * A view that can be drawn smaller than its design size when there is too little room.
 */
public interface ScalableView {
    void setScale(float scaleX, float scaleY);
}
