/*
 * Exercises the Spring-managed TransformerUtil, which picks a transformer bean by the runtime
 * class of the source. In these tests the target class comes from the source's @Transformable
 * annotation, since Object.class or null is passed as the target. Each test builds a new context
 * holding transformers for Parent and Child, one for Named, which has no annotation, and one for
 * Orphan, whose annotation names a class that cannot be loaded. The flush counters show which
 * calls flush. Top-level transforms flush. Nested internalTransform and internalTransformList
 * calls do not. A transformer's own transformList flushes once for a non-empty list and not at all
 * for an empty one.
 */
package hu.fenrevo.commons.transformer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import hu.fenrevo.commons.Beans;
import hu.fenrevo.commons.Beans.Child;
import hu.fenrevo.commons.Beans.ChildDto;
import hu.fenrevo.commons.Beans.Named;
import hu.fenrevo.commons.Beans.NamedTransformer;
import hu.fenrevo.commons.Beans.ParentDto;
import hu.fenrevo.commons.Beans.ParentTransformer;
import hu.fenrevo.commons.transformer.Transformable;
import hu.fenrevo.commons.transformer.exc.TransformationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class TransformerUtilTest {

  /**
   * Its annotation names a class that does not exist, so finding its target fails even though the
   * orphans transformer handles Orphan.
   */
  @Transformable(toClassName = "hu.fenrevo.commons.NoSuchClass")
  public static class Orphan {
  }

  private TransformerUtil util;
  private ParentTransformer parents;
  private NamedTransformer children;

  /**
   * This runs before each test, so every test gets new transformer beans with flush counters at
   * zero.
   */
  @Before
  public void startContext() {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.registerBean(TransformerUtil.class);
    context.registerBean(ParentTransformer.class);
    // The three NamedTransformer instances differ only in their constructor argument, so each is
    // registered under its own name with a supplier and fetched by that name.
    context.registerBean("children", NamedTransformer.class, () -> new NamedTransformer(Child.class));
    context.registerBean("named", NamedTransformer.class, () -> new NamedTransformer(Named.class));
    context.registerBean("orphans", NamedTransformer.class, () -> new NamedTransformer(Orphan.class));
    context.refresh();
    util = context.getBean(TransformerUtil.class);
    parents = context.getBean(ParentTransformer.class);
    children = context.getBean("children", NamedTransformer.class);
  }

  @Test
  public void transformTakesTargetFromAnnotationAndNestedChildDoesNotFlush() {
    // Object.class does not decide the target, because the Parent's annotation leads to ParentDto.
    // The child transformed through internalTransform leaves the child counter at zero.
    ParentDto dto = (ParentDto) util.transform(Beans.parent("Pal", "Anna"), Object.class);
    assertEquals("Pal", dto.getName());
    assertEquals("Anna", dto.getChildDto().getName());
    assertEquals(1, parents.flushes);
    assertEquals(0, children.flushes);
  }

  @Test
  public void transformListPicksTransformerByEachRuntimeClass() {
    Child child = Beans.child("Anna");
    // Each element goes to the transformer of its own runtime class; the child counter reaches one
    // for the top-level Child, and the parent's nested child does not add to it.
    List<Object> dtos = util.transformList(Arrays.asList(Beans.parent("Pal", "Anna"), child), Object.class);
    assertEquals(ParentDto.class, dtos.get(0).getClass());
    assertEquals("Anna", ((ChildDto) dtos.get(1)).getName());
    assertEquals(1, children.flushes);
    // With a null target, internalTransformList still finds ChildDto through the annotation, and
    // the counter stays at one, so this internal variant does not flush.
    assertEquals("Anna", util.<Child, ChildDto>internalTransformList(Arrays.asList(child), null).get(0).getName());
    assertEquals(1, children.flushes);
  }

  @Test
  public void transformerFlushesOnceForWholeList() {
    // The util hands itself to the transformers at its first lookup.
    util.transform(new Child(), null);
    // The parent transformer's own transformList flushes once for the two parents. The child
    // counter stays at the one flush from the top-level Child transform above.
    List<ParentDto> dtos = parents.transformList(Arrays.asList(Beans.parent("a", "b"), Beans.parent("c", "d")),
        ParentDto.class);
    assertEquals("d", dtos.get(1).getChildDto().getName());
    assertEquals(1, parents.flushes);
    assertEquals(1, children.flushes);
    // An empty list gives an empty result and no further flush.
    assertEquals(Collections.emptyList(), parents.transformList(Collections.emptyList(), ParentDto.class));
    assertEquals(1, parents.flushes);
    // Integer has no no-arg constructor, so creating the target fails with the transformer-package
    // TransformationException.
    assertThrows(TransformationException.class, () -> children.transform(new Child(), Integer.class));
  }

  @Test
  public void unknownTransformerMissingAnnotationAndUnknownTargetClassAreRejected() {
    // A String has no transformer bean, Named has a transformer but no annotation, and Orphan's
    // annotation names a missing class; each of the three is rejected with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> util.transform("text", Object.class));
    assertThrows(IllegalArgumentException.class, () -> util.transform(new Named(), Object.class));
    assertThrows(IllegalArgumentException.class, () -> util.transform(new Orphan(), Object.class));
  }

  @Test
  public void otherThreadFindsTransformerWhileFirstLookupFillsTheMap() {
    List<ChildDto> seen = new ArrayList<>();
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.registerBean(TransformerUtil.class);
    // The util calls getTransformedClass on this bean during its first lookup; the started flag
    // ensures the other thread is launched only on that first call.
    context.registerBean("first", NamedTransformer.class, () -> new NamedTransformer(Named.class) {
      private boolean started;

      @Override
      public Class<?> getTransformedClass() {
        if (!started) {
          started = true;
          // The other thread transforms a Child through the same util while the main thread waits
          // in join. The test passes only if that transform finds the Child transformer before the
          // first lookup returns. The join also makes the other thread's add to seen visible here.
          Thread other = new Thread(() -> seen.add(transformerUtil.transform(Beans.child("Anna"), ChildDto.class)));
          other.start();
          try {
            other.join();
          } catch (InterruptedException e) {
            throw new IllegalStateException(e);
          }
        }
        return super.getTransformedClass();
      }
    });
    context.registerBean("children", NamedTransformer.class, () -> new NamedTransformer(Child.class));
    context.refresh();
    // This call performs the util's first lookup, which sets off the nested thread above.
    context.getBean(TransformerUtil.class).transform(new Child(), null);
    assertEquals("Anna", seen.get(0).getName());
  }
}
