/*
 * read parses data.json by hand and stores each layer's blend mode and raw effect JSON in a weak
 * map keyed by the composition, so it must run before layers are queried, or they get defaults.
 * getBlendMode and getEffects find the entry through the layer's composition and look up the
 * layer's index. getEffects turns the raw effect JSON into Lottie keyframe animations on every
 * call. Any read or parse failure yields defaults: blend mode 0 and no effects.
 */
package com.galviza.lannetro.mv.model;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.model.layer.LayerAccessor;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the template's data.json says about its layers beyond what Lottie reads: each layer's
 * blend mode ("bm") and effects ("ef"), by layer index ("ind"). Read once per composition.
 */
public class LayerExtras {
    /**
     * Weak keys let an entry go once its composition is no longer referenced; the synchronized
     * wrapper guards the map when read and lookups come from different threads.
     */
    private static final Map<LottieComposition, LayerExtras> EXTRAS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<Long, Integer> mBlendModes = new HashMap<>();
    private final Map<Long, JSONArray> mEffects = new HashMap<>();

    /** Reads the extras of data.json for its parsed composition. */
    public static void read(LottieComposition composition, String dataJson) {
        LayerExtras extras = new LayerExtras();
        try (InputStream in = new FileInputStream(new File(dataJson))) {
            // The buffer is as long as the file, and the loop repeats read until the buffer is
            // full or the stream gives no more bytes.
            byte[] bytes = new byte[(int) new File(dataJson).length()];
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
            JSONArray layers = new JSONObject(new String(bytes, 0, read, "UTF-8")).optJSONArray("layers");
            for (int i = 0; layers != null && i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                // A layer without "ind" is keyed by its position in the array.
                long id = layer.optLong("ind", i);
                extras.mBlendModes.put(id, layer.optInt("bm", 0));
                JSONArray effects = layer.optJSONArray("ef");
                if (effects != null) {
                    extras.mEffects.put(id, effects);
                }
            }
        } catch (Exception ignored) {
            // no extras: every layer blends normally and has no effect
        }
        // The entry is stored even when reading failed, holding whatever was parsed before the
        // failure.
        EXTRAS.put(composition, extras);
    }

    private static LayerExtras of(Layer layer) {
        LayerExtras extras = EXTRAS.get(LayerAccessor.getComposition(layer));
        // A composition without an entry gets empty extras, so lookups fall back to the defaults.
        return extras != null ? extras : new LayerExtras();
    }

    public static int getBlendMode(Layer layer) {
        Integer mode = of(layer).mBlendModes.get(layer.getId());
        return mode == null ? 0 : mode;
    }

    public static List<AnimatableEffect> getEffects(Layer layer) {
        JSONArray effects = of(layer).mEffects.get(layer.getId());
        // Effects are parsed anew on each call; null means there are none or the parse failed.
        try {
            return effects == null ? null : parseEffects(LayerAccessor.getComposition(layer), effects);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static List<AnimatableEffect> parseEffects(LottieComposition composition, JSONArray effects) {
        List<AnimatableEffect> list = new ArrayList<>();
        for (int i = 0; i < effects.length(); i++) {
            JSONObject effect = effects.optJSONObject(i);
            if (effect == null) {
                continue;
            }
            List<EffectPropertyModel> properties = new ArrayList<>();
            JSONArray values = effect.optJSONArray("ef");
            for (int j = 0; values != null && j < values.length(); j++) {
                JSONObject value = values.optJSONObject(j);
                // Values without an object "v" are skipped, so property positions need not match
                // those in the JSON.
                if (value != null && value.optJSONObject("v") != null) {
                    properties.add(parseProperty(composition, value));
                }
            }
            list.add(new AnimatableEffect(effect.optInt("ty"), effect.optString("mn"), properties));
        }
        return list;
    }

    private static EffectPropertyModel parseProperty(LottieComposition composition, JSONObject value) {
        int type = value.optInt("ty");
        JSONObject animated = value.optJSONObject("v");
        boolean point = type == EffectType.POINT.getValue();
        List<Keyframe<PointF>> points = new ArrayList<>();
        List<Keyframe<Float>> floats = new ArrayList<>();
        JSONArray k = animated.optJSONArray("k");
        // A value is animated when "a" is 1 and "k" holds keyframe objects; otherwise "k" itself
        // is the static value.
        if (animated.optInt("a") == 1 && k != null && k.optJSONObject(0) != null) {
            for (int i = 0; i < k.length(); i++) {
                JSONObject frame = k.optJSONObject(i);
                JSONObject next = i + 1 < k.length() ? k.optJSONObject(i + 1) : null;
                float start = (float) frame.optDouble("t");
                Float end = next == null ? null : (float) next.optDouble("t");
                Object s = frame.opt("s");
                // The end value is the start value for a hold keyframe or for the last one, else
                // "e" or the next keyframe's "s": with k = [{t:0,s:[10]},{t:30,s:[20]}], the first
                // keyframe runs from 10 to 20 over frames 0 to 30, and the last stays at 20 with
                // no end frame.
                Object e = frame.optInt("h") == 1 || next == null ? s : (frame.has("e") ? frame.opt("e") : next.opt("s"));
                if (point) {
                    points.add(new Keyframe<>(composition, toPoint(s), toPoint(e), new LinearInterpolator(), start, end));
                } else {
                    floats.add(new Keyframe<>(composition, toFloat(s), toFloat(e), new LinearInterpolator(), start, end));
                }
            }
        } else if (point) {
            points.add(new Keyframe<>(toPoint(animated.opt("k"))));
        } else {
            floats.add(new Keyframe<>(toFloat(animated.opt("k"))));
        }
        return new EffectPropertyModel(type, value.optString("mn"),
                point ? new PointKeyframeAnimation(points) : null,
                point ? null : new FloatKeyframeAnimation(floats));
    }

    private static PointF toPoint(Object value) {
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        // Both coordinates are multiplied by Utils.dpScale(); a missing coordinate counts as 0.
        float scale = Utils.dpScale();
        return new PointF((float) array.optDouble(0, 0) * scale, (float) array.optDouble(1, 0) * scale);
    }

    private static Float toFloat(Object value) {
        if (value instanceof JSONArray) {
            // An array counts as its first element, so [5] gives 5; anything else that is not a
            // number gives 0.
            return (float) ((JSONArray) value).optDouble(0, 0);
        }
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }
}
