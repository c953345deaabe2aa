package samples;

import java.time.Instant;

/** Stand-in for the health data model's speed sample. */
public final class SpeedSample {
    public final Instant time;

    public SpeedSample(Instant time) {
        this.time = time;
    }
}
