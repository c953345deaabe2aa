/*
 * Resume state for revokeAllPermissions: invokeSuspend keeps the resumed value, ORs
 * Integer.MIN_VALUE into label (1 becomes -2147483647), and calls the client method again with
 * itself.
 */
package app.health;

public final class RevokeAllPermissionsContinuation extends coroutines.ContinuationBase {
    public final HealthClient owner;
    public Object result;
    public int label;

    public RevokeAllPermissionsContinuation(HealthClient owner, coroutines.ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.revokeAllPermissions(this);
    }
}
