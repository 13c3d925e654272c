package hu.fenrevo.commons.dto;

import hu.fenrevo.commons.dto.exc.TransformationException;
import hu.fenrevo.commons.jpa.Flushable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Abstract implementation of {@link Transformer}.
 */
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class AbstractTransformer implements Transformer, InternalTransformer, Flushable {

    protected <S, T> void copyMatchingProperties(final S source, final T target) throws TransformationException {
        try {
            // PropertyUtils takes the destination first, the reverse of this method's parameter
            // order.
            PropertyUtils.copyProperties(target, source);
        } catch (IllegalAccessException e) {
            throw new TransformationException(e);
        } catch (InvocationTargetException e) {
            throw new TransformationException(e);
        } catch (NoSuchMethodException e) {
            throw new TransformationException(e);
        }
    }

    /**
     * Subclasses copy here whatever name matching cannot; nested transforms should go through
     * internalTransform to avoid another flush.
     */
    protected abstract <S, T> void copyComplexProperties(final S source, final T target)
            throws TransformationException;

    @Override
    public final <S, T> T transform(final S source, final Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        // The flush runs once, here at the outermost call; internalTransform skips it so nested
        // transforms started from copyComplexProperties do not flush again.
        flush(source.getClass());
        return internalTransform(source, targetClass);
    }

    @Override
    public final <S, T> List<T> transformList(final List<S> sources, final Class<T> targetClass) {
        if (sources == null) {
            return null;
        }
        // An empty list gives a new empty list and never triggers a flush.
        if (sources.isEmpty()) {
            return new ArrayList<T>();
        }
        // Only the first element's class decides the flush, and a null first element throws
        // NullPointerException.
        flush(sources.get(0).getClass());
        return internalTransformList(sources, targetClass);
    }

    @Override
    public <S, T> T internalTransform(final S source, final Class<T> targetClass) {
        T target = null;
        try {
            target = createNewTargetInstance(source, targetClass);
        } catch (InstantiationException e) {
            throw new TransformationException(e);
        } catch (IllegalAccessException e) {
            throw new TransformationException(e);
        }
        // Name-matched properties are copied first, so copyComplexProperties can overwrite or fill
        // in what they left.
        copyMatchingProperties(source, target);
        copyComplexProperties(source, target);
        return target;
    }

    /**
     * Create a new target instance to the corresponding source instance. The default implementation is:
     * targetClass.newInstance(). Override this method if you use specialized classes.
     *
     * @param source
     *            The source instance.
     * @param targetClass
     *            The target class.
     * @return The new instance of the target class.
     * @throws InstantiationException
     *             If the target class cannot be instantiated.
     * @throws IllegalAccessException
     *             If the constructor of the target class is not accessible.
     */
    protected <S, T> T createNewTargetInstance(final S source, final Class<T> targetClass)
            throws InstantiationException, IllegalAccessException {
        return targetClass.newInstance();
    }

    @Override
    public <S, T> List<T> internalTransformList(final List<S> sources, final Class<T> targetClass) {
        List<T> ts = new ArrayList<T>();
        for (S source : sources) {
            ts.add(internalTransform(source, targetClass));
        }
        return ts;
    }
}
