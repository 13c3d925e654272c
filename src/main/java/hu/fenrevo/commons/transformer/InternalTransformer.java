/*
 * Transform operations that AbstractTransformer calls after its own null checks and flush.
 */
package hu.fenrevo.commons.transformer;

import java.util.List;

public interface InternalTransformer {

  <S, T> T internalTransform(S source, Class<T> targetClass);

  <S, T> List<T> internalTransformList(List<S> sources, Class<T> targetClass);
}
