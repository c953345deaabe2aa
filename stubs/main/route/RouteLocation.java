package route;

import java.time.Instant;

/** Stand-in for the health data model's exercise route location. */
public final class RouteLocation {
    public final Instant time;

    public RouteLocation(Instant time) {
        this.time = time;
    }
}
