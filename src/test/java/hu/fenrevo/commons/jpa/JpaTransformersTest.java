/*
 * Runs both JPA transformer versions against the JpaTestConfig context. Item's @Version counter
 * shows whether a transform flushed the pending change before reading the entity.
 */
package hu.fenrevo.commons.jpa;

import static org.junit.Assert.assertEquals;

import hu.fenrevo.commons.jpa.JpaTestConfig.DtoItemTransformer;
import hu.fenrevo.commons.jpa.JpaTestConfig.Item;
import hu.fenrevo.commons.jpa.JpaTestConfig.ItemDto;
import hu.fenrevo.commons.jpa.JpaTestConfig.ItemTransformer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = JpaTestConfig.class)
public class JpaTransformersTest {

  @PersistenceContext
  private EntityManager em;

  @Autowired
  private DtoItemTransformer dtoTransformer;

  @Autowired
  private ItemTransformer transformer;

  private static Item item(String name) {
    Item item = new Item();
    item.setName(name);
    return item;
  }

  @Test
  @Transactional
  public void transformFlushesBeforeReadingTheEntity() {
    Item item = item("a");
    em.persist(item);
    // After persist and flush, the version is 0.
    em.flush();
    // This unflushed rename becomes version 1 only if the transform flushes before it copies.
    item.setName("b");
    assertEquals(1, dtoTransformer.transform(item, ItemDto.class).getVersion());
    // A second pending change, flushed this time by the transformer-package version, brings the
    // counter to 2.
    item.setName("c");
    assertEquals(2, transformer.transform(item, ItemDto.class).getVersion());
  }

  @Test
  public void transformOutsideTransactionSkipsTheFlush() {
    // No transaction is open here and the items are not managed, yet both transformers still
    // return the copied name.
    assertEquals("a", dtoTransformer.transform(item("a"), ItemDto.class).getName());
    assertEquals("a", transformer.transform(item("a"), ItemDto.class).getName());
  }
}
