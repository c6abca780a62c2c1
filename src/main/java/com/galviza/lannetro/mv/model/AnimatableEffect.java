package com.galviza.lannetro.mv.model;

import java.util.List;

/**
 * An After Effects effect on a layer of the template (data.json "ef"): its type, match name and
 * animated properties.
 */
public class AnimatableEffect {
    private final int mType;
    private final String mMatchName;
    private final List<EffectPropertyModel> mPropertyModels;

    public AnimatableEffect(int type, String matchName, List<EffectPropertyModel> propertyModels) {
        mType = type;
        mMatchName = matchName;
        mPropertyModels = propertyModels;
    }

    public int getType() {
        return mType;
    }

    public String getMatchName() {
        return mMatchName;
    }

    public List<EffectPropertyModel> getPropertyModels() {
        return mPropertyModels;
    }
}
