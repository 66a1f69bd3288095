/*
 * Builds one DirektMahnTemplate from the current result row, for use by findDirektMahnTemplate.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.data.DirektMahnTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

class DirektMahnTemplatesResultSetMapper implements QueryMapper<DirektMahnTemplate> {
  @Override
  public DirektMahnTemplate process(ResultSet resultSet) throws SQLException {
    DirektMahnTemplate domainObject = new DirektMahnTemplate();
    domainObject.setName(resultSet.getString("Name"));
    domainObject.setBeschreibung(resultSet.getString("Beschreibung"));
    domainObject.setDaten(resultSet.getString("Daten"));
    return domainObject;
  }
}
