package hu.fenrevo.commons.dto;

import hu.fenrevo.commons.dto.exc.TransformationException;

import java.util.List;

/**
 * Utility class that can be used to transform value objects to data transfer objects and vice versa. The transformations
 * are made by a pre-defined {@link Transformer} implementation.
 */
public final class DefaultTransformerUtil {

    /**
     * Shared instance that only copies properties with matching names. It copies no complex
     * properties and never flushes, so it needs no persistence context.
     */
    private static final Transformer INSTANCE = new AbstractTransformer() {

        @Override
        protected <S, T> void copyComplexProperties(final S source, final T target) throws TransformationException {
            // NOOP
        }

        @Override
        public <S> void flush(final Class<S> sourceClass) {
            // NOOP
        }

    };

    private DefaultTransformerUtil() {

    }

    public static <S, T> T transform(final S source, final Class<T> targetClass) {
        return INSTANCE.transform(source, targetClass);
    }

    public static <S, T> List<T> transformList(final List<S> sources, final Class<T> targetClass) {
        return INSTANCE.transformList(sources, targetClass);
    }
}
