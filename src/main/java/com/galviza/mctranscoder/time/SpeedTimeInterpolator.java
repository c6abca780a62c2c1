package com.galviza.mctranscoder.time;

import com.galviza.mctranscoder.engine.TrackType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Output time for a clip played at speed: each track's steps are divided by the speed, so at 2.0
 * samples 40000 us apart come out 20000 us apart. The first sample of a track keeps its time.
 */
public class SpeedTimeInterpolator implements TimeInterpolator {
    private final double mSpeed;
    private final Map<TrackType, long[]> mLast = new EnumMap<>(TrackType.class);

    public SpeedTimeInterpolator(float speed) {
        if (speed <= 0) {
            throw new IllegalArgumentException("Speed must be positive: " + speed);
        }
        mSpeed = speed;
    }

    @Override
    public long interpolate(TrackType type, long time) {
        long[] last = mLast.get(type);
        if (last == null) {
            mLast.put(type, new long[]{time, time});
            return time;
        }
        long output = last[1] + (long) ((time - last[0]) / mSpeed);
        last[0] = time;
        last[1] = output;
        return output;
    }
}
