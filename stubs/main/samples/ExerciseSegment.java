package samples;

import java.time.Instant;

/** Stand-in for the health data model's exercise segment. */
public final class ExerciseSegment {
    public final Instant startTime;

    /**
     * No end time, so no start-before-end check as the real segment has.
     */
    public ExerciseSegment(Instant startTime) {
        this.startTime = startTime;
    }
}
