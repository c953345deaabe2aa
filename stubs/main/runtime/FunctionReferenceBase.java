package runtime;

/** Stand-in for the language runtime's bound function reference; keeps its receiver. */
public abstract class FunctionReferenceBase {
    protected final Object receiver;

    protected FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }
}
