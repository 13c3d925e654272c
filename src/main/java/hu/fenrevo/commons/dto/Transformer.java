package hu.fenrevo.commons.dto;

import java.util.List;

/**
 * Transforms the entity instances recursively based on the transformer.
 */
public interface Transformer {

    /**
     * Transforms the source object into it's target representation.
     *
     * @param source
     *            The source instance that will be transformed.
     * @param targetClass
     *            The target class
     * @return Returns with the new instance of targetClass.
     */
    <S, T> T transform(final S source, final Class<T> targetClass);

    /**
     * Transforms the source object list into it's target representation.
     *
     * @param sources
     *            The sources list of the instances that will be transformed.
     * @param targetClass
     *            The target class
     * @return Return with the list of transformed objects.
     */
    <S, T> List<T> transformList(final List<S> sources, final Class<T> targetClass);

}
