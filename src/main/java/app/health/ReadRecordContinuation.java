/*
 * Resume state for the client's readRecord call, with a String slot L$0 that is left for that
 * method. invokeSuspend saves the result, sets label's sign bit and re-enters readRecord.
 */
package app.health;

public final class ReadRecordContinuation extends coroutines.ContinuationBase {
    public final HealthClient owner;
    public String L$0;
    public Object result;
    public int label;

    public ReadRecordContinuation(HealthClient owner, coroutines.ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readRecord(null, null, this);
    }
}
