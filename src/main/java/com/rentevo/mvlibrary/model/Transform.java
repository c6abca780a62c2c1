/*
 * Holds keyframe tracks for one animated element and computes their values at a given frame.
 * currentRates holds the keyframe frame numbers, and each Float[] track lines up with it by index,
 * with null entries as gaps. The public culculate(int) evaluates every track and writes the
 * results into the public current-value fields. startValue, endValue, per1 and per2 are instance
 * scratch fields reused by each evaluation, so calls on one instance must not overlap. show,
 * mPart, scaleMode, centerWPosition and centerHPosition are neither read nor written here.
 */
package com.rentevo.mvlibrary.model;

import androidx.annotation.Keep;

@Keep
public class Transform {
    private static final String TAG = "Transform";

    public boolean show;
    public int mPart;
    public Integer[] currentRates;

    public Float[] wSizes;
    public Float[] hSizes;
    public Float[] wPositions;
    public Float[] hPositions;
    public Float[] wScales;
    public Float[] hScales;
    public Float[] scales;
    public Float[] rotates;
    public Float[] alphas;

    public boolean scaleMode;

    /**
     * Scratch values overwritten by every call to the private culculate.
     */
    Float startValue;
    Float endValue;
    Float per2;
    Float per1;

    // Linearly interpolates the value at frame aem between the nearest non-null keyframes
    private Float culculate(int aem, Float[] values, Float defaultValue) {
        // A null track gives null. currentRates must be ascending and at least as long as values,
        // because entries are read from it by the track's indexes.
        if (values == null) {
            return null;
        } else {
            // Outside the keyframe range: after the last frame the last entry is returned as is
            // (possibly null); before the first, defaultValue. With rates {0,10,20}, aem 25
            // returns values[2].
            if (aem > currentRates[values.length - 1]) {
                return values[values.length - 1];
            } else if (aem < currentRates[0]) {
                return defaultValue;
            }

            // Scans for the first keyframe whose frame is at or after aem.
            for (int i = 0; i < values.length; ++i) {
                if (aem == this.currentRates[i]) {
                    // An exact hit on a gap interpolates between the nearest non-null entries
                    // before and after it.
                    if (values[i] == null) {
                        int startIndex;
                        if ((startValue = values[startIndex = i]) == null) {
                            for (int j = i; j >= 0; --j) {
                                if ((startValue = values[j]) != null) {
                                    startIndex = j;
                                    break;
                                }
                            }
                        }

                        if (startValue == null) {
                            return null;
                        }

                        int endIndex = i;
                        if (i + 1 >= values.length || (endValue = values[endIndex = i + 1]) == null) {
                            for (int j = i; j < values.length; ++j) {
                                if ((endValue = values[j]) != null) {
                                    endIndex = j;
                                    break;
                                }
                            }
                        }
                        // With no later non-null entry, the earlier value is held.
                        if (endValue == null) {
                            return startValue;
                        }
                        // Example: rates {0,10,20}, values {2,null,6}, aem 10 gives start 0, end
                        // 2, per2 = 10/20 = 0.5, result 2*0.5 + 6*0.5 = 4.
                        per2 = (1f * (aem - this.currentRates[startIndex])) / (this.currentRates[endIndex] - this.currentRates[startIndex]);
                        per1 = 1f - per2;
                        return startValue * per1 + endValue * per2;

                    } else {
                        return values[i];
                    }

                } else if (aem < this.currentRates[i]) {
                    int startIndex;
                    if ((startValue = values[startIndex = i - 1]) == null) {
                        for (int j = i - 1; j >= 0; --j) {
                            if ((startValue = values[j]) != null) {
                                startIndex = j;
                                break;
                            }
                        }
                    }

                    if (startValue == null) {
                        return null;
                    }

                    int endIndex = i;
                    if ((endValue = values[endIndex]) == null) {
                        for (int j = endIndex; j < values.length; ++j) {
                            if ((endValue = values[j]) != null) {
                                endIndex = j;
                                break;
                            }
                        }
                    }
                    if (endValue == null) {
                        return startValue;
                    }
                    // Example: rates {0,10}, values {2,6}, aem 5 gives per2 = 0.5 and result 4.
                    // Float division means equal start and end frames yield Infinity or NaN rather
                    // than an exception.
                    per2 = (1f * (aem - this.currentRates[startIndex])) / (this.currentRates[endIndex] - this.currentRates[startIndex]);
                    per1 = 1f - per2;

                    String str = "culculate: " + aem + "::" + startIndex + ":" + endIndex + ":" + startValue + ":" + endValue;

                    return startValue * per1 + endValue * per2;
                }
            }

            return null;
        }
    }

    /**
     * Evaluates every track at frame aem. Before the first keyframe, sizes, scales and alpha
     * default to 1, and position and rotation default to 0. Only wSize and hSize are forced to 1
     * when the result is null; the other outputs can stay null.
     */
    public void culculate(int aem) {
        this.wSize = culculate(aem, wSizes, 1f);
        this.hSize = culculate(aem, hSizes, 1f);

        if (this.wSize == null) {
            this.wSize = 1f;
        }

        if (this.hSize == null) {
            this.hSize = 1f;
        }
        this.wPosition = culculate(aem, wPositions, 0f);
        this.hPosition = culculate(aem, hPositions, 0f);

        this.wScale = culculate(aem, wScales, 1f);
        this.hScale = culculate(aem, hScales, 1f);
        this.scale = culculate(aem, scales, 1f);

        this.rotate = culculate(aem, rotates, 0f);

        this.alpha = culculate(aem, alphas, 1f);
    }

    /**
     * Current values, overwritten by each culculate(int) call.
     */
    public Float wSize;
    public Float hSize;
    public Float wPosition;
    public Float hPosition;
    public Float centerWPosition;
    public Float centerHPosition;
    public Float wScale;
    public Float hScale;
    public Float scale;
    public Float rotate;
    public Float alpha;
}
