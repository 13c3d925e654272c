package hu.fenrevo.commons.jpa;

/**
 * Flushable interface. Defines the "flush" method that does the "flush" of something.
 */
public interface Flushable {

    /**
     * Flush the "flushable" object (does not imply to the JPA entity manager). The source class can be used as a switch
     * by the implementation to control when the flush happens.
     *
     * @param sourceClass
     *            The source class. Can be used for e.g. to determine whether the flush must run.
     */
    <S> void flush(final Class<S> sourceClass);

}
