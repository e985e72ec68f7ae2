package mvvm;

/**
 * Binding defaults. Binding layouts take their view model in variable 1, the variable id that
 * FragmentConfig uses unless it is given another one.
 */
public class DefaultConfig {

    public static final int DEFAULT_VARIABLE_ID = 1;
}
