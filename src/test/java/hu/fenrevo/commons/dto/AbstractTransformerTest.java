/*
 * Tests the dto-package AbstractTransformer through an anonymous subclass that records the source
 * class of each flush call in a shared list. The subclass transforms a Parent's child with
 * internalTransform, so the recorded list shows which calls flush: the outer transform or
 * transformList flushes, and the nested transform does not. The last test shows that a target
 * class without an accessible no-arg constructor fails with the dto-package
 * TransformationException.
 */
package hu.fenrevo.commons.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import hu.fenrevo.commons.Beans;
import hu.fenrevo.commons.Beans.Child;
import hu.fenrevo.commons.Beans.ChildDto;
import hu.fenrevo.commons.Beans.Parent;
import hu.fenrevo.commons.Beans.ParentDto;
import hu.fenrevo.commons.dto.exc.TransformationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AbstractTransformerTest {

    /**
     * JUnit 4 creates a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final List<Class<?>> flushed = new ArrayList<Class<?>>();

    /**
     * A caller's transformer: the parent's child is transformed with internalTransform.
     */
    private final AbstractTransformer transformer = new AbstractTransformer() {

        @Override
        protected <S, T> void copyComplexProperties(final S source, final T target) {
            // Only a Parent source has a nested bean to transform, so other sources, such as the
            // Child in the failure test, get no complex copy.
            if (source instanceof Parent) {
                ((ParentDto) target).setChildDto(internalTransform(((Parent) source).getChild(), ChildDto.class));
            }
        }

        @Override
        public <S> void flush(final Class<S> sourceClass) {
            flushed.add(sourceClass);
        }
    };

    @Test
    public void transformFillsNestedBeanAndFlushesOnceWithSourceClass() {
        ParentDto dto = transformer.transform(Beans.parent("Pal", "Anna"), ParentDto.class);
        assertEquals("Pal", dto.getName());
        assertEquals("Anna", dto.getChildDto().getName());
        // The list holds a single Parent.class, so the inner internalTransform of the child added
        // no entry of its own.
        assertEquals(Arrays.asList(Parent.class), flushed);
    }

    @Test
    public void transformListFlushesOnceWithFirstElementClass() {
        List<ParentDto> dtos = transformer.transformList(Arrays.asList(Beans.parent("a", "b"), Beans.parent("c", "d")),
                ParentDto.class);
        assertEquals("d", dtos.get(1).getChildDto().getName());
        // Two parents still give one entry, and that entry is Parent.class, the class of the first
        // element.
        assertEquals(Arrays.asList(Parent.class), flushed);
    }

    @Test
    public void targetWithoutAccessibleNoArgConstructorFails() {
        // Integer has no no-arg constructor, Collections only a private one.
        assertThrows(TransformationException.class, () -> transformer.transform(new Child(), Integer.class));
        assertThrows(TransformationException.class, () -> transformer.transform(new Child(), Collections.class));
    }
}
