/*
 * Holds the service's readRecords call across suspension; resuming records the value, ORs the sign
 * bit into label, and calls readRecords again with a null request.
 */
package app.health;

public final class ServiceReadRecordsContinuation extends coroutines.ContinuationBase {
    public final HealthService owner;
    public Object result;
    public int label;

    public ServiceReadRecordsContinuation(HealthService owner, coroutines.ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readRecords(null, this);
    }
}
