package functions;

/** Stand-in for the language runtime's function of one argument. */
public interface UnaryFunction {
    Object invoke(Object arg);
}
