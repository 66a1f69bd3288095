/*
 * Reads, inserts and deletes rows of the AuftragCTIInformationen table. Lookups and inserts go
 * through jodd DbQuery objects built by DbUtils, either on a connection DbUtils supplies or on one
 * the caller passes, with rows turned into entities by AuftragCTIInformationenResultSetMapper.
 * Deletion instead uses a plain JDBC PreparedStatement on the caller's connection and reports its
 * outcome by appending a line to the caller's logEntries list.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import com.calvalia.server.aia.customdata.cti.AuftragCTIInformationen;

import de.melvivan.aia.inkaserver.cti.dao.IAuftragCTIInformationenDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.AuftragCTIInformationenResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of generic Dao interface {@link IAuftragCTIInformationenDao} for Entity {@link AuftragCTIInformationen} .
 *
 *
 */
@PetiteBean("AuftragCTIInformationenDao")
public class AuftragCTIInformationenDao implements IAuftragCTIInformationenDao {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private static final String TABLE = "AuftragCTIInformationen";

	private static final String COLUMNS = " ID, Schuldnerindex, Aktenzeichen, Notiz, Anlagedatum, aktennummer ";

	/**
	 * ID is left out because the database generates it; the insert reads it back as the generated
	 * key.
	 */
	private static final String COLUMNS_INSERT = " Schuldnerindex, Aktenzeichen, Notiz, Anlagedatum, aktennummer ";

	private static final String SELECT_ALL_COLUMNS = "select " + COLUMNS + " from " + TABLE;

	@Override
	@Performance
	public AuftragCTIInformationen getById(final Long id) {
		// Passing null selects the branch where DbUtils supplies the connection rather than a
		// caller's one.
		return this.getById(id, null);
	}

	@Override
	@Performance
	public AuftragCTIInformationen getById(Long id, Connection connection) {
		Validate.notNull(id);
		String sql = SELECT_ALL_COLUMNS + " where id = :id ";

		if (connection == null) {
			try (DbQuery dbQuery = DbUtils.create(sql)) {
				dbQuery.setLong("id", id);
				return (AuftragCTIInformationen) dbQuery.find(new AuftragCTIInformationenResultSetMapper());
			}
		} else {
			try (DbQuery dbQuery = DbUtils.create(connection, sql)) {
				dbQuery.setLong("id", id);
				return (AuftragCTIInformationen) dbQuery.find(new AuftragCTIInformationenResultSetMapper());
			}
		}
	}

	@Override
	@Performance
	public long insert(final AuftragCTIInformationen entity) {
		Validate.notNull(entity);
		// Only new entities are accepted: one that already carries an ID fails here with
		// IllegalArgumentException.
		Validate.isTrue(entity.getId() == null);

		final StringBuilder sb = new StringBuilder("insert into ");
		sb.append(TABLE).append(" ( ").append(COLUMNS_INSERT).append(" ) ")
				.append(" VALUES ( :schuldnerindex, :aktenzeichen, :notiz, :anlagedatum, :aktennummer  )");

		try (DbQuery dbQuery = DbUtils.create(sb.toString())) {
			// Registering id as a generated column is what lets getGeneratedKey return the new key
			// after executeUpdate.
			dbQuery.setGeneratedColumns(new String[] {"id"});
			dbQuery.setInteger("schuldnerindex", entity.getSchuldernindex());
			dbQuery.setString("aktenzeichen", entity.getAktenzeichen());
			dbQuery.setString("notiz", entity.getNotiz());
			// The date is copied to a Timestamp via its milliseconds; a missing date is bound as
			// SQL NULL.
			dbQuery.setTimestamp("anlagedatum", entity.getAnlagedatum() == null ? null : new Timestamp(entity.getAnlagedatum().getTime()));
			dbQuery.setInteger("aktennummer", entity.getAktennummer());
			dbQuery.executeUpdate();
			final long id = dbQuery.getGeneratedKey();

			return id;
		}
	}

	@Override
	public boolean delete(final Connection con, final Long auftragCTIInfoID, final List<String> logEntries, final Long id) {
		final String strSql = "DELETE FROM " + TABLE + " WHERE " + "ID=?";

		try (PreparedStatement st = con.prepareStatement(strSql)) {
			st.setLong(1, auftragCTIInfoID);
			st.execute();

		} catch (SQLException e) {
			LOGGER.error("Error deleting " + TABLE + ".", e);
			logEntries.add(TABLE + ": Fehler (siehe " + MethodHandles.lookup().lookupClass().getSimpleName() + "-Logger)");

			return false;
		}

		logEntries.add(TABLE + ": geloescht");

		return true;
	}

}
