/*
 * Exposes the app's Health Connect operations as suspending calls. Inserts, updates, reads and
 * aggregates go through a HealthService built from the same Context, while deletes go straight to
 * that service's manager with a Resume callback, and permission calls read the package's own
 * PackageInfo. Each suspending method has the same two-step shape: on first entry it sets its
 * continuation's label to 1 and starts the call, returning the callee's value or
 * COROUTINE_SUSPENDED. When re-entered with the label set, it rethrows a delivered failure or
 * returns the delivered value. revokeAllPermissions builds on getGrantedPermissions, which
 * finishes without suspending.
 */
package app.health;

import static coroutines.ContinuationBase.COROUTINE_SUSPENDED;
import static coroutines.ContinuationBase.throwOnFailure;

import coroutines.ContinuationBase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.health.connect.AggregateRecordsRequest;
import android.health.connect.ReadRecordsRequestUsingFilters;
import android.health.connect.RecordIdFilter;
import android.health.connect.TimeRangeFilter;
import android.health.connect.datatypes.Record;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's Health Connect calls: records through HealthService, deletes, and health permissions.
 */
public final class HealthClient {
    private final Context context;
    private final HealthService service;

    public HealthClient(Context context) {
        this.context = context;
        this.service = new HealthService(context);
    }

    public Object insertRecords(List<Record> records, ContinuationBase c) {
        // A continuation of this method's own class whose label has the sign bit set is taken as a
        // resume of this same call and reused. Any other continuation, including the caller's on
        // first entry, is wrapped in a new one that holds this client. The same test opens every
        // suspending method here.
        var cont = c instanceof InsertRecordsContinuation k && k.label < 0 ? k : new InsertRecordsContinuation(this, c);
        // Clearing the sign bit leaves 0 only on first entry; setting label 1 records that the
        // call has started, so the next entry takes the resume path below.
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            // The service is handed this method's continuation, so its result comes back here on
            // resume. Whatever the service returns at once, COROUTINE_SUSPENDED included, is
            // passed straight up to the caller.
            return service.insertRecords(records, cont);
        }
        // A failure delivered by the callback is thrown here; otherwise the result is the id list
        // that HealthService built from the insert response.
        throwOnFailure(cont.result);
        return cont.result;
    }

    public Object updateRecords(List<Record> records, ContinuationBase c) {
        var cont = c instanceof UpdateRecordsContinuation k && k.label < 0 ? k : new UpdateRecordsContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            return service.updateRecords(records, cont);
        }
        // On resume the value is what HealthService.updateRecords produced, which is kotlin.Unit
        // on success.
        throwOnFailure(cont.result);
        return cont.result;
    }

    public Object readRecord(Class recordType, String id, ContinuationBase c) {
        var cont = c instanceof ReadRecordContinuation k && k.label < 0 ? k : new ReadRecordContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            try {
                return service.readRecord(recordType, id, cont);
            } catch (RemoteException e) {
                // HealthService.readRecord declares the checked RemoteException and this method
                // does not, so the exception is passed on through ContinuationBase.rethrow.
                throw ContinuationBase.rethrow(e);
            }
        }
        // On resume the result is the one record HealthService picked, or its RemoteException for
        // an unknown id is thrown here.
        throwOnFailure(cont.result);
        return cont.result;
    }

    public Object readRecords(ReadRecordsRequestUsingFilters request, ContinuationBase c) {
        var cont = c instanceof ReadRecordsContinuation k && k.label < 0 ? k : new ReadRecordsContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            return service.readRecords(request, cont);
        }
        throwOnFailure(cont.result);
        return cont.result;
    }

    public Object aggregate(AggregateRecordsRequest request, ContinuationBase c) {
        var cont = c instanceof AggregateContinuation k && k.label < 0 ? k : new AggregateContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            return service.aggregate(request, cont);
        }
        // The result is already the type-to-value Map, because HealthService converts the platform
        // response inside its callback.
        throwOnFailure(cont.result);
        return cont.result;
    }

    /** Deletes the records of that type with any of the ids or client record ids, in one platform call. */
    public Object deleteRecords(Class recordType, List<String> ids, List<String> clientRecordIds, ContinuationBase c) {
        var cont = c instanceof DeleteRecordsContinuation k && k.label < 0 ? k : new DeleteRecordsContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            // Filters for platform ids come first, then filters for client record ids, all of the
            // given record type. Both lists are iterated, so neither may be null; an empty one
            // just adds no filters.
            List<RecordIdFilter> filters = new ArrayList<>();
            for (String id : ids) filters.add(RecordIdFilter.fromId(recordType, id));
            for (String id : clientRecordIds) filters.add(RecordIdFilter.fromClientRecordId(recordType, id));
            // This skips HealthService's suspending wrappers and uses its manager, DIRECT executor
            // and Resume directly, so the callback resumes cont on whatever thread the manager
            // delivers it on.
            service.manager.deleteRecords(filters, HealthService.DIRECT, new HealthService.Resume(cont));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        // The platform's result is dropped once the failure check passes; callers only ever get
        // kotlin.Unit.
        return kotlin.Unit.INSTANCE;
    }

    public Object deleteRecordsInRange(Class recordType, TimeRangeFilter range, ContinuationBase c) {
        var cont = c instanceof DeleteRecordsInRangeContinuation k && k.label < 0 ? k : new DeleteRecordsInRangeContinuation(this, c);
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            service.manager.deleteRecords(recordType, range, HealthService.DIRECT, new HealthService.Resume(cont));
            return COROUTINE_SUSPENDED;
        }
        throwOnFailure(cont.result);
        return kotlin.Unit.INSTANCE;
    }

    /** The app's requested health permissions that are granted; finishes at once, so it keeps no resume point. */
    public Object getGrantedPermissions(ContinuationBase c) {
        PackageInfo info;
        try {
            // The flags come from BuilderCompat.packageInfoFlags, which the tests show equal
            // GET_PERMISSIONS, so the requested permissions and their flags are filled in. The
            // continuation is never used.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), BuilderCompat.packageInfoFlags());
        } catch (PackageManager.NameNotFoundException e) {
            throw ContinuationBase.rethrow(e);
        }
        // A LinkedHashSet keeps the permissions in the order the package info lists them.
        Set<String> granted = new LinkedHashSet<>();
        String[] requested = info.requestedPermissions;
        // requestedPermissions may be null, which gives an empty set. The flags are read at the
        // same index because the two arrays are parallel.
        for (int i = 0; requested != null && i < requested.length; i++) {
            // A permission counts only if it has the android.permission.health. prefix and its
            // granted bit is set. For example, a granted READ_STEPS is kept, but an ungranted
            // WRITE_STEPS or any non-health permission is not.
            if (requested[i].startsWith("android.permission.health.")
                    && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                granted.add(requested[i]);
            }
        }
        return granted;
    }

    /** Revokes the app's granted health permissions, which the platform applies when the app is killed. */
    public Object revokeAllPermissions(ContinuationBase c) {
        var cont = c instanceof RevokeAllPermissionsContinuation k && k.label < 0 ? k : new RevokeAllPermissionsContinuation(this, c);
        // The result is read before the label is cleared so that the resume branch can check it
        // for failure.
        Object result = cont.result;
        if ((cont.label &= Integer.MAX_VALUE) == 0) {
            cont.label = 1;
            // getGrantedPermissions returns the set directly rather than COROUTINE_SUSPENDED, so
            // execution goes on with it in the same call.
            result = getGrantedPermissions(cont);
            if (result == COROUTINE_SUSPENDED) return result;
        } else {
            throwOnFailure(result);
        }
        Collection permissions = (Collection) result;
        // An empty set makes no call. Otherwise Context's revokeSelfPermissionsOnKill is invoked
        // by name through HealthService.call with the set as its one argument. In the tests, the
        // revocation shows only after the main looper is idled.
        if (!permissions.isEmpty()) HealthService.call(0, context, "revokeSelfPermissionsOnKill", permissions);
        return kotlin.Unit.INSTANCE;
    }
}
