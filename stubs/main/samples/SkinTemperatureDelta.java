package samples;

import java.time.Instant;

/** Stand-in for the health data model's skin temperature delta. */
public final class SkinTemperatureDelta {
    public final Instant time;

    public SkinTemperatureDelta(Instant time) {
        this.time = time;
    }
}
