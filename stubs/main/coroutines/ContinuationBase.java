package coroutines;

/**
 * Stand-in for the language runtime's continuation: re-enters its suspending method and hands the
 * value or failure that it finishes with on to its completion.
 */
public abstract class ContinuationBase {
    /** Returned by a suspending method that will deliver its value later. */
    public static final Object COROUTINE_SUSPENDED = new Object();

    public final ContinuationBase completion;

    protected ContinuationBase(ContinuationBase completion) {
        this.completion = completion;
    }

    /** Re-enters the suspending method with the delivered value or Failure. */
    public abstract Object invokeSuspend(Object result) throws Exception;

    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == COROUTINE_SUSPENDED) return;
        } catch (Throwable t) {
            outcome = new Failure(t);
        }
        // Recurses once per completion level, unlike the Kotlin runtime, which unrolls this chain
        // in a loop.
        if (completion != null) completion.resumeWith(outcome);
    }

    /** A delivered result standing for the Throwable that failed the call. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static void throwOnFailure(Object result) {
        if (result instanceof Failure failure) throw rethrow(failure.exception);
    }

    /** Throws t as it is, checked or not; returns a type so that callers can write throw. */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
