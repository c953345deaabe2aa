package app.health;

import static app.health.HealthTest.await;
import static app.health.HealthTest.distance;
import static app.health.HealthTest.minutes;
import static app.health.HealthTest.steps;
import static app.health.HealthTest.stepsAndDistance;

import android.app.Application;
import android.health.connect.datatypes.DistanceRecord;
import android.health.connect.datatypes.StepsRecord;
import android.os.Looper;
import android.os.Process;

import host.PermissionControllerStandIn;
import host.ShadowHealthConnectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

/** The example, run by `mvn -B test -Dtest=HealthExample`: each HealthClient call and what it gives. */
@RunWith(RobolectricTestRunner.class)
public class HealthExample {
    @Test
    public void run() {
        // The host's part: the stand-ins, and two health permissions that the user grants.
        Application app = RuntimeEnvironment.getApplication();
        // install also empties the shadow's shared record list, so the run starts with no records.
        ShadowHealthConnectManager.install();
        PermissionControllerStandIn.install(app);
        for (String permission : List.of("READ_STEPS", "WRITE_STEPS")) {
            app.getPackageManager().grantRuntimePermission(app.getPackageName(), "android.permission.health." + permission, Process.myUserHandle());
        }

        HealthClient client = new HealthClient(app);
        // The run inserts one 1200-step record at minute 0 and one 850 m distance at minute 1. The
        // steps record's id comes first, and it is the one read back by id below.
        List<String> ids = (List<String>) await(c -> client.insertRecords(List.of(steps(1200, 0), distance(850, 1)), c));
        System.out.println("inserted: " + ids);
        StepsRecord steps = (StepsRecord) await(c -> client.readRecord(StepsRecord.class, ids.get(0), c));
        List<DistanceRecord> distances = (List<DistanceRecord>) await(c -> client.readRecords(HealthTest.request(DistanceRecord.class, 0, 60), c));
        System.out.println("read: " + steps.getCount() + " steps, " + distances.get(0).getDistance().getInMeters() + " m");
        // Both records start inside minutes [0, 60), so the totals print 1200 steps and 850 m.
        Map<?, ?> totals = (Map<?, ?>) await(c -> client.aggregate(stepsAndDistance(0, 60), c));
        System.out.println("totals: " + totals.get(StepsRecord.STEPS_COUNT_TOTAL) + " steps, "
                + ((units.LengthValue) totals.get(DistanceRecord.DISTANCE_TOTAL)).meters + " m");
        // The steps record is deleted by id and the distance record by range, so the following
        // aggregate finds no records and its map has size 0.
        System.out.println("delete by id: " + await(c -> client.deleteRecords(StepsRecord.class, List.of(ids.get(0)), List.of(), c))
                + ", in range: " + await(c -> client.deleteRecordsInRange(DistanceRecord.class, minutes(0, 60), c))
                + ", totals left: " + ((Map<?, ?>) await(c -> client.aggregate(stepsAndDistance(0, 60), c))).size());
        System.out.println("granted: " + await(c -> client.getGrantedPermissions(c)));
        System.out.println("revoke all: " + await(c -> client.revokeAllPermissions(c)));
        // The revocation shows in getGrantedPermissions only after the main looper is idled, so
        // the second listing comes after it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("granted: " + await(c -> client.getGrantedPermissions(c)));
    }
}
