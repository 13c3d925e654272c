package hu.fenrevo.commons.util.sql;

import java.io.IOException;

/**
 * Test contract: prepare the database, then compare an exported SQL file.
 */
public interface SqlTestComparator {

  /**
   * This method compares the two SQL file content. One of them is the actual exported SQL file.
   *
   * @throws IOException
   */
  void compareSqlFiles() throws IOException;

  /**
   * Initializing the JPA DB connection.
   */
  void initDb();
}
