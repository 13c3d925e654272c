package hu.fenrevo.commons.dto;

import java.util.List;

/**
 * Code running inside a transformation, such as copyComplexProperties, should call these methods
 * so that the flush from Transformer happens only once, at the outermost call.
 */
public interface InternalTransformer {

    /**
     * Method for internal use only. Transforms the source object into it's target representation. The only difference
     * from the {@link Transformer} method is that it doesn't do the flush. In some transformations the flush method must
     * be called only at one stack of the recursive method call.
     *
     * @param source
     *            The source instance that will be transformed.
     * @param targetClass
     *            The target class
     * @return Returns with the new instance of targetClass.
     */
    <S, T> T internalTransform(final S source, final Class<T> targetClass);

    /**
     * Method for internal use only. For more information see {@link #internalTransform(Object, Class)}.
     */
    <S, T> List<T> internalTransformList(final List<S> sources, final Class<T> targetClass);

}
