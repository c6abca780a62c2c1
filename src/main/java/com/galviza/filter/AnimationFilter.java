package com.galviza.filter;

import androidx.annotation.Keep;

/**
 * An animation effect (type 2) over a span of a clip.
 */
@Keep
public class AnimationFilter extends VideoFilter {
    public AnimationFilter() {
        super("AnimationFilter", 2);
    }
}
