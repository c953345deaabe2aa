package samples;

import java.time.Instant;

/** Stand-in for the health data model's exercise lap. */
public final class ExerciseLap {
    public final Instant startTime;

    /**
     * No end time, so no start-before-end check as the real lap has.
     */
    public ExerciseLap(Instant startTime) {
        this.startTime = startTime;
    }
}
