/*
 * Receives notice when a transition starts and ends, with a clip and its index.
 */
package com.galviza;

public interface IEditorTransitionListener {
    void onTransitionStart(Clip nextClip, int clipIndex);
    void onTransitionEnd(Clip nextClip, int clipIndex);
}
