package com.galviza.effect.bg;

/**
 * An animated background that decodes its frames on its own thread.
 */
public interface IAnimatedBg {

    int getState();

    void release();

    void setSpeed(float speed);

    void start(String pathDesc, AbstractAnimBackgroud.OnBackgroundBitmapAvailableListener listener);

    void stop();
}
