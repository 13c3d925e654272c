/*
 * Loading the JpaTestConfig context makes Hibernate write target/schema.sql. Each test then
 * compares that export with a classpath script through the assertEquals inherited from
 * AbstractTestSqlFileAssert. A mismatch raises an AssertionError whose message the second test
 * inspects.
 */
package hu.fenrevo.commons.util.sql;

import hu.fenrevo.commons.jpa.JpaTestConfig;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = JpaTestConfig.class)
public class SqlFileAssertTest extends AbstractTestSqlFileAssert {

  /**
   * The file: prefix reads from the working directory, which is where the factory's relative
   * script target points.
   */
  private static final String EXPORTED = "file:target/schema.sql";

  @Test
  @Override
  public void compareSqlFiles() throws IOException {
    assertEquals(EXPORTED, "classpath:schema-expected.sql");
  }

  @Test
  public void changedLineFailsNamingTheLines() {
    AssertionError e = Assert.assertThrows(AssertionError.class,
        () -> assertEquals(EXPORTED, "classpath:schema-changed.sql"));
    // The message is also passed as the assertion text, so a failure here shows what was actually
    // reported.
    Assert.assertTrue(e.getMessage(), e.getMessage().contains("name varchar(100)"));
  }
}
