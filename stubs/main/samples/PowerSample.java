package samples;

import java.time.Instant;

/** Stand-in for the health data model's power sample. */
public final class PowerSample {
    public final Instant time;

    public PowerSample(Instant time) {
        this.time = time;
    }
}
