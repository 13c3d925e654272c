package hu.fenrevo.commons.util.sql;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Assert;
import org.junit.Before;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract TestCase for the Exported SQL file in HSQL and Postgresql.
 */
public abstract class AbstractTestSqlFileAssert implements SqlTestComparator {

  /**
   * SQL String Comparator.
   */
  private class SqlComparator implements Comparator<String> {

    @Override
    public int compare(final String s1, final String s2) {
      if ((s1 == null) && (s2 == null)) {
        return 0;
      }

      if (s1.equals(s2)) {
        return 0;
      }

      // Comma-separated parts are compared as sorted lists, so "(b, a)" and "(a,b)" both give
      // tokens [a, b] and count as equal.
      List<String> tokens1 = getSortedTokens(s1, ",");
      List<String> tokens2 = getSortedTokens(s2, ",");

      // Differing token counts mean the lines cannot match. Only 0 or -1 is ever returned, so this
      // serves as an equality test, not an ordering.
      if (tokens1.size() != tokens2.size()) {
        return -1;
      }

      for (int i = 0; i < tokens1.size(); i++) {
        if (!tokens1.get(i).equals(tokens2.get(i))) {
          return -1;
        }
      }
      return 0;
    }

    private List<String> getSortedTokens(final String string, final String delim) {

      List<String> tokens = new ArrayList<String>();

      // Parentheses and all spaces are dropped before splitting, so spacing and bracketing never
      // affect the result.
      String replaced = string.replace("(", "").replace(")", "").replace(" ", "");
      StringTokenizer st = new StringTokenizer(replaced, delim);

      while (st.hasMoreTokens()) {
        tokens.add(st.nextToken().trim());
      }
      Collections.sort(tokens);
      return tokens;
    }
  }

  protected final String HSQL = "HSQL";

  protected final String POSTGRESQL = "POSTGRESQL";

  @PersistenceContext
  protected EntityManager em = null;

  /**
   * This method compares the two SQL file content.
   *
   * @param name1
   *          the name of the first file.
   * @param name2
   *          the name of the second file.
   * @throws IOException
   */
  protected void assertEquals(final String name1, final String name2) throws IOException {
    System.out.println("===== ASSERT EQUALS " + name1 + " TO " + name2);

    String fileName1 = getFile(name1);
    String fileName2 = getFile(name2);

    List<String> lines1 = readLines(fileName1);
    List<String> lines2 = readLines(fileName2);
    // Counts must match before comparing, because compareLines reads lines2 at every index of
    // lines1.
    Assert.assertEquals(lines1.size(), lines2.size());

    List<String> diffs = compareLines(lines1, lines2);

    if (!diffs.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      sb.append("\n");

      for (String string : diffs) {
        sb.append(string);
      }
      Assert.fail(sb.toString());
    }
  }

  private List<String> compareLines(final List<String> lines1, final List<String> lines2) {

    SqlComparator sqlComparator = new SqlComparator();
    List<String> diffs = new ArrayList<String>();

    for (int i = 0; i < lines1.size(); i++) {
      String line1 = lines1.get(i);
      String line2 = lines2.get(i);

      // Plain equality is tried first. The token comparison only decides lines whose text differs.
      if (!line1.equals(line2) && (sqlComparator.compare(line1, line2) != 0)) {
        diffs.add("Line difference found:\n" + line1 + "\n" + line2 + "\n");
      }
    }
    return diffs;
  }

  private String getFile(final String name) throws IOException {
    ResourceLoader resourceLoader = new DefaultResourceLoader();
    Resource resource = resourceLoader.getResource(name);

    if (resource == null) {
      throw new FileNotFoundException("Missing resource: " + name);
    }
    // The resource must resolve to a file, since readLines opens it with FileReader.
    return resource.getFile().getPath();
  }

  @Before
  @Override
  @Transactional
  public void initDb() {
    System.out.println("===== INIT DB");
    // Only to force initialization of the database. DO NOT REMOVE.
    em.getMetamodel();
  }

  private List<String> readLines(final String name) throws IOException {
    List<String> lines = new ArrayList<String>();

    LineNumberReader reader = new LineNumberReader(new FileReader(name));
    try {

      String line = reader.readLine();
      while (line != null) {
        lines.add(line);
        line = reader.readLine();
      }
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
    // Lines are sorted by their sorted comma-separated tokens, so that neither statement order nor
    // the order of a line's values matters. The i-th lines of both sorted lists are then paired.
    final SqlComparator sqlComparator = new SqlComparator();
    Collections.sort(lines, Comparator.comparing(line -> sqlComparator.getSortedTokens(line, ",").toString()));
    return lines;
  }
}
