package com.galviza.filter;

import androidx.annotation.Keep;

/**
 * A tail transition (type 5) into the next clip, which it describes by file, trim start, size and
 * placement.
 */
@Keep
public class TransitionFilter extends VideoFilter {
    public TransitionFilter() {
        super("TransitionFilter", 5);
    }

    public void setTransitionModel(int model) {
        setTransition(model);
    }
}
