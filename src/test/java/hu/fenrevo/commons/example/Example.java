/*
 * Wires a Spring context by hand and runs the bean-based and the static transform paths side by
 * side. The context has to be refreshed before getBean can hand out the TransformerUtil, and it is
 * closed once both results are printed.
 */
package hu.fenrevo.commons.example;

import hu.fenrevo.commons.Beans;
import hu.fenrevo.commons.Beans.Child;
import hu.fenrevo.commons.Beans.ChildDto;
import hu.fenrevo.commons.Beans.NamedTransformer;
import hu.fenrevo.commons.Beans.ParentDto;
import hu.fenrevo.commons.Beans.ParentTransformer;
import hu.fenrevo.commons.dto.DefaultTransformerUtil;
import hu.fenrevo.commons.tostring.CyclicGuardedRecursiveToString;
import hu.fenrevo.commons.transformer.util.TransformerUtil;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Uses the library as a caller does: transforms a parent with its child through the TransformerUtil bean,
 * and a child through DefaultTransformerUtil, and prints both results.
 */
public final class Example {

  private Example() {
  }

  public static void main(String[] args) {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.registerBean(TransformerUtil.class);
    context.registerBean(ParentTransformer.class);
    // NamedTransformer takes its source class as a constructor argument, so it is registered with
    // a supplier; this instance handles the parent's Child.
    context.registerBean(NamedTransformer.class, () -> new NamedTransformer(Child.class));
    context.refresh();

    // The parent transformer copies the name and then passes the child to the util's
    // internalTransform, which picks the Child transformer registered above.
    ParentDto parentDto = context.getBean(TransformerUtil.class).transform(Beans.parent("Pal", "Anna"), ParentDto.class);
    System.out.println(new CyclicGuardedRecursiveToString(parentDto));

    ChildDto childDto = DefaultTransformerUtil.transform(Beans.child("Anna"), ChildDto.class);
    System.out.println(new CyclicGuardedRecursiveToString(childDto));
    context.close();
  }
}
