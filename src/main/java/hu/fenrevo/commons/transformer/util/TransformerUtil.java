package hu.fenrevo.commons.transformer.util;

import hu.fenrevo.commons.transformer.AbstractTransformer;
import hu.fenrevo.commons.transformer.Transformable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The utility class that is used to transform Commons model classes into JPA entities or the other way.
 * If we call the {@link #transform(Object, Class)} method with null, the result will be also null.
 */
public class TransformerUtil implements ApplicationContextAware {

  /**
   * The used application context.
   */
  private ApplicationContext applicationContext;

  /**
   * The map of the transformer classes.
   */
  private volatile Map<Class<?>, AbstractTransformer> modelTransformers = null;

  /**
   * Fetches the target class of a model class.
   * The method uses the {@link Transformable} annotation.
   * 
   * @param clazz
   *          the model class that should contain the {@link Transformable} annotation.
   * @return the class named in the annotation that the instances will be transformed into.
   */
  private Class<?> getTargetClass(final Class<?> clazz) {
    // Checked first because getAnnotation returns null when the annotation is absent.
    if (!clazz.isAnnotationPresent(Transformable.class)) {
      throw new IllegalArgumentException("This model class has not got the "
          + Transformable.class.getCanonicalName() + " annotation.");
    }

    String toClassName = clazz.getAnnotation(Transformable.class).toClassName();

    try {
      // Class.forName resolves the name through the class loader of this class.
      return Class.forName(toClassName);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("The class " + toClassName + " referred in "
          + Transformable.class.getCanonicalName() + " annotation does not exist.");
    }
  }

  /**
   * Fetches the transformer class from a map.
   * If the map is not filled we use the application context to fetch all beans extending {@link AbstractTransformer}
   * 
   * @param clazz
   *          the Class of the transformed Object.
   * @return the instance of the transformer for the given class.
   */
  private AbstractTransformer getTransformer(final Class<?> clazz) {
    // The map is built once, on first lookup, from the beans present in the context at that
    // moment; transformer beans added to the context later are never seen.
    if (modelTransformers == null) {
      init();
    }
    // Lookup uses the exact runtime class, so a subclass of a handled model class finds no
    // transformer unless it has its own entry.
    final AbstractTransformer transformer = modelTransformers.get(clazz);
    if (transformer == null) {
      throw new IllegalArgumentException("The transformer for model class " + clazz.getCanonicalName()
          + " is unknown. "
          + "Please create a spring bean, which extends AbstractModelTransformer "
          + "and can handle this model class.");
    }
    return transformer;
  }

  /**
   * Initializes the class by filling up the cache of the transformer classes.
   */
  private void init() {
    final Map<String, AbstractTransformer> transformers =
        applicationContext.getBeansOfType(AbstractTransformer.class);
    final Map<Class<?>, AbstractTransformer> map = new HashMap<>(transformers.size());
    // If two beans report the same transformed class, only one of them is kept in the map.
    for (final AbstractTransformer transformer : transformers.values()) {
      // Each transformer gets this instance before it is cached, so it can call back here to
      // transform nested objects.
      transformer.setTransformerUtil(this);
      map.put(transformer.getTransformedClass(), transformer);
    }
    // The map is published only when it is full, so another thread never sees it partly filled.
    modelTransformers = map;
  }

  /**
   * Convert a JPA entity to a model class.
   * 
   * @param <S>
   *          the JPA entity.
   * @param <T>
   *          the model class.
   * @param from
   *          the entity that should be converted.
   * @param to
   *          the class representation of the model class.
   * @return the instance of the model class.
   */
  @SuppressWarnings("unchecked")
  public final <S, T> T internalTransform(final S from, final Class<T> to) {
    if (from == null) {
      return null;
    }
    // The target class comes from the Transformable annotation on the runtime class of from, not
    // from the to argument.
    return (T) getTransformer(from.getClass()).internalTransform(from, getTargetClass(from.getClass()));
  }

  /**
   * Convert a list of JPA entities into a list of model classes.
   * 
   * @param <S>
   *          the JPA entity.
   * @param <T>
   *          the model interface.
   * @param from
   *          the list of JPA entity.
   * @param to
   *          the model interface.
   * @return the list of the model objects.
   */
  public final <S, T> List<T> internalTransformList(final List<S> from, final Class<T> to) {
    if (from == null) {
      return null;
    }
    // A fresh list is returned even for an empty input, and it keeps the input order.
    List<T> ts = new ArrayList<>();
    for (S s : from) {
      ts.add((T) internalTransform(s, getTargetClass(s.getClass())));
    }

    return ts;
  }

  @Override
  public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

  /**
   * Convert a model object into a JPA entity.
   * 
   * @param <S>
   *          the model object.
   * @param <T>
   *          the JPA entity.
   * @param from
   *          the model object to convert.
   * @param to
   *          the class of the JPA entity.
   * @return the filled up entity.
   */
  @SuppressWarnings("unchecked")
  public final <S, T> T transform(final S from, final Class<T> to) {
    if (from == null) {
      return null;
    }
    // The target class comes from the annotation, as in internalTransform, not from the to
    // argument.
    return (T) getTransformer(from.getClass()).transform(from, getTargetClass(from.getClass()));
  }

  /**
   * Convert a list of model objects into a list of JPA entities.
   * 
   * @param <S>
   *          the model object.
   * @param <T>
   *          the JPA entity.
   * @param from
   *          the list of model objects to convert.
   * @param to
   *          the class of the JPA entities.
   * @return the list of the filled up entities.
   */
  public final <S, T> List<T> transformList(final List<S> from, final Class<T> to) {
    if (from == null) {
      return null;
    }
    List<T> ts = new ArrayList<>();
    for (S s : from) {
      ts.add((T) transform(s, getTargetClass(s.getClass())));
    }

    return ts;
  }
}
