/*
 * Resume state for the service's insertRecords call, with an Object slot and a Set slot that are
 * left for that method. invokeSuspend stores the result, sets label's sign bit and re-enters
 * insertRecords.
 */
package app.health;

import java.util.Set;

public final class ServiceInsertRecordsContinuation extends coroutines.ContinuationBase {
    public final HealthService owner;
    public Object L$0;
    public Set L$1;
    public Object result;
    public int label;

    public ServiceInsertRecordsContinuation(HealthService owner, coroutines.ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.insertRecords(null, this);
    }
}
