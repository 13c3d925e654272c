/*
 * Declares a versioned JPA entity, its DTO, and one transformer subclass from each
 * AbstractJpaTransformer package, next to the entity manager factory and transaction manager.
 * JpaTransformersTest and SqlFileAssertTest both load this context. The factory scans this class's
 * package for entities, so Item is mapped from here.
 */
package hu.fenrevo.commons.jpa;

import hu.fenrevo.commons.Beans.Named;
import hu.fenrevo.commons.transformer.AbstractJpaTransformer;

import java.util.Properties;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Version;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * The Spring context that a caller of the JPA jobs supplies: Hibernate on an in-memory HSQL database,
 * exporting its schema to target/schema.sql, and a transformer bean of each version.
 */
@Configuration
public class JpaTestConfig {

  @Entity(name = "Item")
  public static class Item {
    /**
     * The provider generates the id on persist, so a new item has a null id until then.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * The provider raises this counter on each flushed update; the transformer tests read it
     * through the DTO to tell whether a flush ran before the copy.
     */
    @Version
    private int version;

    private String name;

    public int getVersion() {
      return version;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /**
   * The getters and setters of ItemDto match Item's name and version getters, so the property copy
   * fills both.
   */
  public static class ItemDto extends Named {
    private int version;

    public int getVersion() {
      return version;
    }

    public void setVersion(int version) {
      this.version = version;
    }
  }

  /**
   * The dto-package base needs only copyComplexProperties here, while ItemTransformer below also
   * has to name its transformed class.
   */
  public static class DtoItemTransformer extends hu.fenrevo.commons.dto.AbstractJpaTransformer {
    @Override
    protected <S, T> void copyComplexProperties(S source, T target) {
      // NOOP
    }
  }

  public static class ItemTransformer extends AbstractJpaTransformer {
    @Override
    public Class<?> getTransformedClass() {
      return Item.class;
    }

    @Override
    protected <S, T> void copyComplexProperties(S source, T target) {
      // NOOP
    }
  }

  @Bean
  public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
    LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
    // The HSQL database lives in the JVM's memory, so each run starts without tables.
    factory.setDataSource(new DriverManagerDataSource("jdbc:hsqldb:mem:commons", "SA", ""));
    factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
    factory.setPackagesToScan(getClass().getPackage().getName());
    Properties properties = new Properties();
    properties.put("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
    // The tables are created in the database, and the create script is also written to
    // target/schema.sql, which SqlFileAssertTest compares.
    properties.put("javax.persistence.schema-generation.database.action", "create");
    properties.put("javax.persistence.schema-generation.scripts.action", "create");
    properties.put("javax.persistence.schema-generation.scripts.create-target", "target/schema.sql");
    // With append set to false, each run overwrites the script instead of adding to the previous
    // one.
    properties.put("hibernate.hbm2ddl.schema-generation.script.append", "false");
    factory.setJpaProperties(properties);
    return factory;
  }

  @Bean
  public JpaTransactionManager transactionManager() {
    // With no factory passed in, JpaTransactionManager takes the entity manager factory bean from
    // the context, and @Transactional in the tests runs on that factory.
    return new JpaTransactionManager();
  }

  @Bean
  public DtoItemTransformer dtoItemTransformer() {
    return new DtoItemTransformer();
  }

  @Bean
  public ItemTransformer itemTransformer() {
    return new ItemTransformer();
  }
}
