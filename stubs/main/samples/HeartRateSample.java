package samples;

import java.time.Instant;

/** Stand-in for the health data model's heart rate sample. */
public final class HeartRateSample {
    public final Instant time;

    public HeartRateSample(Instant time) {
        this.time = time;
    }
}
