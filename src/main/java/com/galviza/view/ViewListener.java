package com.galviza.view;

/**
 * Called on the GL thread once the view's textures and surfaces exist.
 */
public interface ViewListener {
    void onSurfaceCreate();
}
