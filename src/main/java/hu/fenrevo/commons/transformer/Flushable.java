package hu.fenrevo.commons.transformer;

/**
 * Lets a transformer synchronize its underlying object model before it reads the source.
 */
public interface Flushable {
  /**
   * Flushes the object model before a transformation is performed.
   *
   * This method does not have any param because the flush is expected to affect the whole object model.
   */
  void flush();
}
