/*
 * Public contract for turning one source, or a list, into targetClass instances.
 */
package hu.fenrevo.commons.transformer;

import java.util.List;

public interface Transformer {

  <S, T> T transform(S source, Class<T> targetClass);

  <S, T> List<T> transformList(List<S> sources, Class<T> targetClass);
}
