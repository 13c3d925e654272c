/*
 * Checks the static DefaultTransformerUtil helpers on Child beans. transform builds a ChildDto
 * carrying the same name and maps null to null. transformList keeps element order and maps a null
 * list to null. It answers an empty list with a list that is also empty.
 */
package hu.fenrevo.commons.dto;

import static hu.fenrevo.commons.Beans.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hu.fenrevo.commons.Beans.Child;
import hu.fenrevo.commons.Beans.ChildDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DefaultTransformerUtilTest {

    @Test
    public void transformCopiesSameNamedPropertiesIntoNewTarget() {
        ChildDto dto = DefaultTransformerUtil.transform(child("Anna"), ChildDto.class);
        assertEquals("Anna", dto.getName());
        assertNull(DefaultTransformerUtil.transform(null, ChildDto.class));
    }

    @Test
    public void transformListKeepsOrderAndGivesNewListForEmptyOne() {
        List<ChildDto> dtos = DefaultTransformerUtil.transformList(Arrays.asList(child("a"), child("b")), ChildDto.class);
        assertEquals("a", dtos.get(0).getName());
        assertEquals("b", dtos.get(1).getName());
        assertNull(DefaultTransformerUtil.transformList(null, ChildDto.class));
        List<Child> empty = new ArrayList<Child>();
        List<ChildDto> result = DefaultTransformerUtil.transformList(empty, ChildDto.class);
        assertTrue(result.isEmpty());
        // assertNotSame proves that the empty input is not handed back, so the result is a
        // separate object even when nothing was transformed.
        assertNotSame(empty, result);
    }
}
