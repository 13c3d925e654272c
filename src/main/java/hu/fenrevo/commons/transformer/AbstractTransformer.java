/*
 * Converts a source object into a new instance of a target class. transform and transformList
 * handle null and empty input, call flush, and then delegate to internalTransform. That method
 * creates the target, copies same-named properties with commons-beanutils PropertyUtils, and then
 * runs the subclass hook copyComplexProperties. Checked reflection errors are rethrown as
 * TransformationException. The public entry points are final, so subclasses change behaviour only
 * through the hooks, createNewTargetInstance and the flush they supply.
 */
package hu.fenrevo.commons.transformer;

import hu.fenrevo.commons.transformer.exc.TransformationException;
import hu.fenrevo.commons.transformer.util.TransformerUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class AbstractTransformer implements Transformer,
    InternalTransformer, Flushable {

  protected TransformerUtil transformerUtil;

  /**
   * Additional source property copy dedicated to complex values (i.e. external bean properties).
   *
   * Specific methods should be implemented in subclasses for performing the
   * transformation of complex types inside the transformed bean.
   */
  protected abstract <S, T> void copyComplexProperties(S source, T target)
      throws TransformationException;

  /**
   * Default source property copy of the matching properties. It is followed by the call of
   * {@link #copyComplexProperties(Object, Object)}.
   */
  protected <S, T> void copyMatchingProperties(S source, T target)
      throws TransformationException {
    try {
      // The target is passed first and the source second. A property is copied when a same-named
      // property is readable on the source and writable on the target.
      PropertyUtils.copyProperties(target, source);
    } catch (IllegalAccessException e) {
      throw new TransformationException(e);
    } catch (InvocationTargetException e) {
      throw new TransformationException(e);
    } catch (NoSuchMethodException e) {
      throw new TransformationException(e);
    }
  }

  protected <S, T> T createNewTargetInstance(S source, Class<T> targetClass)
      throws InstantiationException, IllegalAccessException {
    // Uses the public no-argument constructor. The source is passed so that an override can use
    // it, but it is unused here.
    return targetClass.newInstance();
  }

  public abstract Class<?> getTransformedClass();

  @Override
  public <S, T> T internalTransform(S source, Class<T> targetClass) {
    T target = null;
    try {
      target = createNewTargetInstance(source, targetClass);
    } catch (InstantiationException e) {
      throw new TransformationException(e);
    } catch (IllegalAccessException e) {
      throw new TransformationException(e);
    }
    // Simple properties are copied first, so copyComplexProperties can overwrite or complete them.
    copyMatchingProperties(source, target);
    copyComplexProperties(source, target);
    return target;
  }

  @Override
  public <S, T> List<T> internalTransformList(List<S> sources,
      Class<T> targetClass) {
    List<T> ts = new ArrayList<T>();
    for (S source : sources) {
      // Each element goes through internalTransform rather than transform, so flush runs once for
      // the whole list.
      ts.add(internalTransform(source, targetClass));
    }
    return ts;
  }

  public void setTransformerUtil(TransformerUtil transformerUtil) {
    this.transformerUtil = transformerUtil;
  }

  @Override
  public final <S, T> T transform(S source, Class<T> targetClass) {
    if (source == null) {
      return null;
    }
    // flush runs before the source is read, so that pending changes to the object model are
    // written first.
    flush();
    return internalTransform(source, targetClass);
  }

  @Override
  public final <S, T> List<T> transformList(List<S> sources, Class<T> targetClass) {
    if (sources == null) {
      return null;
    }
    if (sources.isEmpty()) {
      // An empty list yields a new empty list without calling flush.
      return new ArrayList<T>();
    }
    flush();
    return internalTransformList(sources, targetClass);
  }
}
