/*
 * Checks the text that CyclicGuardedRecursiveToString produces: the canonical class name and a
 * hash after @, then the getter properties in name order. Arrays and collections print as
 * bracketed elements, maps print as key = value, and enums print by name. A repeated instance
 * prints a cyclic mark. A getter that throws prints an invocation mark in place of its value.
 */
package hu.fenrevo.commons.tostring;

import static org.junit.Assert.assertEquals;

import hu.fenrevo.commons.Beans;
import hu.fenrevo.commons.Beans.Child;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CyclicGuardedRecursiveToStringTest {

  public static class Broken {
    public String getValue() {
      throw new IllegalStateException();
    }

    /**
     * A method named just get yields no property name, so it does not appear in the expected text.
     */
    public String get() {
      return "holder";
    }
  }

  public enum Sign {
    /**
     * PLUS has a body, which makes it an instance of an anonymous subclass, yet the expected text
     * still names it Sign.PLUS.
     */
    PLUS {
    }
  }

  /** Drops the identity hash codes, which change from run to run. */
  private static String render(Object object) {
    return new CyclicGuardedRecursiveToString(object).toString().replaceAll("@\\d+", "@");
  }

  @Test
  public void rendersGettersInNameOrderAndReleasesMarksAfterEachCall() {
    Object parent = Beans.parent("Pal", "Anna");
    // child sorts before name, and the nested Child is expanded in the same form as its parent.
    String expected = "hu.fenrevo.commons.Beans.Parent@[child = hu.fenrevo.commons.Beans.Child@[name = Anna], name = Pal]";
    StringBuilder sb = new StringBuilder();
    new CyclicGuardedRecursiveToString(parent).appendTo(sb);
    assertEquals(expected, sb.toString().replaceAll("@\\d+", "@"));
    // A second rendering of the same parent gives the same text, so nothing stays marked as
    // already seen after the first call.
    assertEquals(expected, render(parent));
  }

  @Test
  public void rendersArraysMapsAndEnumsAndMarksCycles() {
    List<Object> list = new ArrayList<Object>();
    list.add(new int[] {1, 2});
    list.add(Collections.singletonMap("k", Thread.State.NEW));
    list.add(Sign.PLUS);
    // The list contains itself, so its second visit prints the cyclic mark instead of recursing.
    list.add(list);
    assertEquals("java.util.ArrayList@[int[]@[1, 2], java.util.Collections.SingletonMap@[k = java.lang.Thread.State.NEW], "
        + "hu.fenrevo.commons.tostring.CyclicGuardedRecursiveToStringTest.Sign.PLUS, java.util.ArrayList@<CYCLIC_REF>]",
        render(list));
    Child child = new Child();
    // The same child listed twice is also marked on its second visit, so the mark catches any
    // repeated instance, not only a true cycle.
    assertEquals("java.util.Arrays.ArrayList@[hu.fenrevo.commons.Beans.Child@[name = null], "
        + "hu.fenrevo.commons.Beans.Child@<CYCLIC_REF>]", render(Arrays.asList(child, child)));
  }

  @Test
  public void throwingGetterPrintsMarkAndBareGetIsNoProperty() {
    assertEquals("hu.fenrevo.commons.tostring.CyclicGuardedRecursiveToStringTest.Broken@[value = <INVOCATION_TARGET>]",
        render(new Broken()));
  }
}
