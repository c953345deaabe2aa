/*
 * Resume state for the client's updateRecords call; resuming stores the value, sets label's sign
 * bit, and re-enters updateRecords with a null request.
 */
package app.health;

public final class UpdateRecordsContinuation extends coroutines.ContinuationBase {
    public final HealthClient owner;
    public Object result;
    public int label;

    public UpdateRecordsContinuation(HealthClient owner, coroutines.ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateRecords(null, this);
    }
}
