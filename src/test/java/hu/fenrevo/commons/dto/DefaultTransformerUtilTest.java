package hu.fenrevo.commons.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hu.fenrevo.commons.Beans.Child;
import hu.fenrevo.commons.Beans.ChildDto;

import org.junit.Test;

public class DefaultTransformerUtilTest {

    @Test
    public void transformCopiesSameNamedPropertiesIntoNewTarget() {
        Child child = new Child();
        child.setName("Anna");
        ChildDto dto = DefaultTransformerUtil.transform(child, ChildDto.class);
        assertEquals("Anna", dto.getName());
        assertNull(DefaultTransformerUtil.transform(null, ChildDto.class));
    }
}
