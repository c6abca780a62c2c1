/*
 * Process-wide singleton that forwards every IAnimatedBg call to one controller, chosen in the
 * constructor from the static type: SEQ, the default, builds a SeqImageAnimBgController and GIF
 * builds a GifAnimBgController. setAnimBgType only affects instances created afterwards, so it has
 * to be called before the first getInstance or after release. release drops the controller and
 * clears the singleton, so the next getInstance builds a new one.
 */
package com.galviza.effect.bg;

import androidx.annotation.IntDef;

import com.galviza.effect.bg.gif.GifAnimBgController;
import com.galviza.effect.bg.seq.SeqImageAnimBgController;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 支持调整播放速度的动态背景
 */
public final class AnimatedBackground implements IAnimatedBg {

    private static volatile AnimatedBackground mInstance;
    public static final int GIF = 1;
    public static final int SEQ = 2;
    private static int ANIM_TYPE = SEQ;


    @IntDef({GIF,SEQ})
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimBgType{

    }

    /**
     * Null when the type is neither GIF nor SEQ, and after release; getState, setSpeed and start
     * then throw, while release and stop check for null.
     */
    private IAnimatedBg deacon;

    private AnimatedBackground() {
        if (ANIM_TYPE == SEQ) {
            deacon =  new SeqImageAnimBgController();
        } else if(ANIM_TYPE == GIF) {
            deacon = new GifAnimBgController();
        }
    }

    /**
     * Double-checked locking on the volatile field, so the instance is created once even when
     * several threads call this at the same time.
     */
    public static AnimatedBackground getInstance() {
        if (mInstance == null) {
            synchronized (AnimatedBackground.class) {
                if (mInstance == null) {
                    mInstance = new AnimatedBackground();
                }
            }
        }
        return mInstance;
    }

    public static void setAnimBgType(@AnimBgType int type){
        ANIM_TYPE = type;
    }

    @Override
    public int getState() {
        return deacon.getState();
    }

    @Override
    public synchronized void release() {
        if(deacon!= null){
            deacon.release();
            deacon = null;
        }
        synchronized (AnimatedBackground.class) {
            mInstance = null;
        }
    }

    @Override
    public void setSpeed(float speed) {
        deacon.setSpeed(speed);
    }

    @Override
    public synchronized void start(String pathDesc,AbstractAnimBackgroud.OnBackgroundBitmapAvailableListener callBack) {
        deacon.start(pathDesc, callBack);
    }

    @Override
    public synchronized void stop() {
        if(deacon != null){
            deacon.stop();
        }
    }

}
