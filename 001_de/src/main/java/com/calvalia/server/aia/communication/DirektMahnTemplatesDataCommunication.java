/*
 * Inserts and looks up DirektMahnTemplates rows (Name, Beschreibung, Daten) through Jodd DbQuery
 * objects obtained from DbUtils, binding named parameters. Lookups map rows with
 * DirektMahnTemplatesResultSetMapper.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.data.DirektMahnTemplate;

import de.melvivan.aia.inkaserver.util.DbUtils;

import java.sql.Connection;
import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang3.Validate;

/**
 * Registers the class as a Jodd Petite bean under this name.
 */
@PetiteBean("DirektMahnTemplatesDao")
public class DirektMahnTemplatesDataCommunication {

  /**
   * Inserts one row and returns the key the database generated. A null argument makes
   * Validate.notNull throw NullPointerException.
   */
  public static long createDirektMahnTemplates(DirektMahnTemplate domainObject) {
    Validate.notNull(domainObject);
    String sql = "insert into DirektMahnTemplates (Name,Beschreibung,Daten) values (:Name,:Beschreibung,:Daten)";
    try (DbQuery query = DbUtils.create(sql)) {
      query.setString("Name", domainObject.getName());
      query.setString("Beschreibung", domainObject.getBeschreibung());
      query.setString("Daten", domainObject.getDaten());
      query.executeUpdate();
      long id = query.getGeneratedKey();
      return id;
    }
  }

  /**
   * Returns the first row whose Name matches, or null when the result list is null or empty.
   * Try-with-resources closes the query.
   */
  public static DirektMahnTemplate findDirektMahnTemplate(Connection connection, String name) {
    Validate.notNull(name);
    String sql = "select Name,Beschreibung,Daten from DirektMahnTemplates where Name = :Name";
    try (DbQuery query = DbUtils.create(connection, sql)) {
      query.setString("Name", name);
      List<DirektMahnTemplate> result = query.list(new DirektMahnTemplatesResultSetMapper());
      if (result == null) {
        return null;
      }
      if (result.isEmpty()) {
        return null;
      }
      return result.get(0);
    }
  }
}
