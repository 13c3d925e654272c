package hu.fenrevo.commons.dto;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TransactionRequiredException;

/**
 * Abstract implementation of {@link Transformer} and {@link Flushable} suits for using JPA. The flush method does the
 * em flush.
 */
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class AbstractJpaTransformer extends AbstractTransformer {

    @PersistenceContext
    private EntityManager em = null;

    @Override
    public <S> void flush(final Class<S> sourceClass) {
        // Outside a transaction flush throws TransactionRequiredException, which is swallowed so
        // transformation still works without an active transaction.
        try {
            em.flush();
        } catch (TransactionRequiredException e) {
            // NOOP
        }
    }
}
