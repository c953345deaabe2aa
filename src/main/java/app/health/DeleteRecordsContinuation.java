/*
 * Resume state for the client's deleteRecords call. It holds two List slots that nothing here
 * writes, plus the result and label that invokeSuspend sets before it re-enters deleteRecords with
 * null arguments.
 */
package app.health;

import java.util.List;

public final class DeleteRecordsContinuation extends coroutines.ContinuationBase {
    public final HealthClient owner;
    public List L$0;
    public List L$1;
    public Object result;
    public int label;

    public DeleteRecordsContinuation(HealthClient owner, coroutines.ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.deleteRecords(null, null, null, this);
    }
}
