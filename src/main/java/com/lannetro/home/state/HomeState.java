package com.lannetro.home.state;

/**
 * The home screen's selected page index, reset at start.
 */
public final class HomeState {
    public static final HomeState INSTANCE = new HomeState();
    private int index;

    private HomeState() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
