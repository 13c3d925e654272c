package hu.fenrevo.commons.transformer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TransactionRequiredException;

public abstract class AbstractJpaTransformer extends AbstractTransformer {

  @PersistenceContext
  private EntityManager em = null;

  /**
   * The pending persistence-context changes are written to the database before the transformation
   * reads the entities.
   */
  @Override
  public void flush() {
    try {
      em.flush();
    } catch (TransactionRequiredException e) {
      // No active transaction: the flush is skipped and the transformation continues.
    }
  }

}
