package hu.fenrevo.commons;

import hu.fenrevo.commons.transformer.AbstractTransformer;
import hu.fenrevo.commons.transformer.Transformable;

/**
 * Beans of the tests and the example: a parent holding a child, and the DTOs they become.
 */
public final class Beans {

  public static class Named {
    private String name;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  @Transformable(toClassName = "hu.fenrevo.commons.Beans$ChildDto")
  public static class Child extends Named {
  }

  public static class ChildDto extends Named {
  }

  @Transformable(toClassName = "hu.fenrevo.commons.Beans$ParentDto")
  public static class Parent extends Named {
    private Child child;

    public Child getChild() {
      return child;
    }

    public void setChild(Child child) {
      this.child = child;
    }
  }

  /** Its child has another name than the parent's, since name matching copies without conversion. */
  public static class ParentDto extends Named {
    private ChildDto childDto;

    public ChildDto getChildDto() {
      return childDto;
    }

    public void setChildDto(ChildDto childDto) {
      this.childDto = childDto;
    }
  }

  /**
   * A caller's transformer bean for one class: it copies the matching properties and counts its flushes.
   */
  public static class NamedTransformer extends AbstractTransformer {
    private final Class<?> transformedClass;

    public int flushes;

    public NamedTransformer(Class<?> transformedClass) {
      this.transformedClass = transformedClass;
    }

    @Override
    public Class<?> getTransformedClass() {
      return transformedClass;
    }

    @Override
    protected <S, T> void copyComplexProperties(S source, T target) {
      // NOOP
    }

    @Override
    public void flush() {
      flushes++;
    }
  }

  /**
   * Transforms the parent's child through the TransformerUtil that it is handed.
   */
  public static class ParentTransformer extends NamedTransformer {

    public ParentTransformer() {
      super(Parent.class);
    }

    @Override
    protected <S, T> void copyComplexProperties(S source, T target) {
      ((ParentDto) target).setChildDto(transformerUtil.internalTransform(((Parent) source).getChild(), ChildDto.class));
    }
  }

  public static Child child(String name) {
    Child child = new Child();
    child.setName(name);
    return child;
  }

  public static Parent parent(String name, String childName) {
    Parent parent = new Parent();
    parent.setName(name);
    parent.setChild(child(childName));
    return parent;
  }
}
