package hu.fenrevo.commons.dto.exc;

/**
 * Unchecked exception that wraps the reflective exceptions raised while transforming.
 */
public class TransformationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TransformationException(final Throwable cause) {
        super(cause);
    }
}
