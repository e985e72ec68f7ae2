package errors;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.exceptions.UndeliverableException;

/**
 * Turns the errors that reach subscribers back into the failure that caused them: RxJava's
 * wrappers are taken off, and a composite gives its first error.
 */
public class ErrorMapper {

    public static Throwable map(Throwable throwable) {
        Throwable error = throwable;
        while (true) {
            if (error instanceof CompositeException && !((CompositeException) error).getExceptions().isEmpty()) {
                error = ((CompositeException) error).getExceptions().get(0);
            } else if ((error instanceof OnErrorNotImplementedException || error instanceof UndeliverableException)
                    && error.getCause() != null) {
                error = error.getCause();
            } else {
                return error;
            }
        }
    }

    /**
     * The class of the underlying error and its message, e.g. "ConnectException: Failed to connect".
     */
    public static String describe(Throwable throwable) {
        Throwable error = map(throwable);
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }
}
