package hu.fenrevo.commons;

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

  public static Parent parent(String name, String childName) {
    Parent parent = new Parent();
    parent.setName(name);
    parent.setChild(new Child());
    parent.getChild().setName(childName);
    return parent;
  }
}
