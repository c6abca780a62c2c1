/*
 * Serializable pair of an effect's item type and id, written out as JSON by toString, with the id
 * defaulting to empty.
 */
package com.lannetro.common.video;

import androidx.annotation.Keep;

import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;

@Keep
public class CameraEffectTypeId implements Serializable {
    public String item_type;
    public String item_id = "";

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
