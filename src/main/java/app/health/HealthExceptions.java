/*
 * Static accessors for a Health Connect exception's code and message. Also builds a request
 * builder for reading records by id from a raw record Class, whose type is checked only at
 * runtime.
 */
package app.health;

import android.health.connect.HealthConnectException;
import android.health.connect.ReadRecordsRequestUsingIds;

public abstract class HealthExceptions {

    public static int errorCode(HealthConnectException e) {
        return e.getErrorCode();
    }

    public static String getExceptionMessage(HealthConnectException e) {
        return e.getMessage();
    }

    @SuppressWarnings("unchecked")
    public static ReadRecordsRequestUsingIds.Builder createReadRecordsBuilder(Class recordClass) {
        return new ReadRecordsRequestUsingIds.Builder<>(recordClass);
    }

    public static void doNothing() {}
}
