/*
 * Resume state for the service's readRecord call. invokeSuspend declares the checked
 * RemoteException, saves the result, sets label's sign bit, and re-enters readRecord with null
 * arguments.
 */
package app.health;

import android.os.RemoteException;

public final class ServiceReadRecordContinuation extends coroutines.ContinuationBase {
    public final HealthService owner;
    public Object result;
    public int label;

    public ServiceReadRecordContinuation(HealthService owner, coroutines.ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) throws RemoteException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readRecord(null, null, this);
    }
}
