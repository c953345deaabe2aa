/*
 * Holds the client's readRecords call across suspension, with a List slot L$0 that nothing here
 * touches. Resuming records the value, sets label's high bit and re-calls readRecords with a null
 * argument.
 */
package app.health;

import java.util.List;

public final class ReadRecordsContinuation extends coroutines.ContinuationBase {
    public final HealthClient owner;
    public List L$0;
    public Object result;
    public int label;

    public ReadRecordsContinuation(HealthClient owner, coroutines.ContinuationBase completion) {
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
