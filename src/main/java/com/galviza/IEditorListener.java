package com.galviza;

/**
 * Player events of an {@link IEditor}. The int arguments are the ended clip index, an error type
 * or a transition model.
 */
public interface IEditorListener {

    void onSeekCompleted();

    void onPlayPrepared();

    void onTransitionStart(Clip fromClip, int transModel);

    void onTransitionEnd(Clip clip, int clipIndex);

    void onPlayEnd(int index);

    void onPlayError(int errorCode);

    void onPlayState(boolean playing);

    void onPlayStart(int index);

    default void onPlayProgress(long index, long position) {
    }
}
