/*
 * Stores and reads CTIExport rows through jodd DbQuery with named parameters. insert writes a new
 * export and returns its generated id. findByStatus loads the exports of one status in ascending
 * id order. setAsUploaded marks a list of ids as done with the current time, and deleteOlderThan
 * purges rows by creation date. Only insert runs on a connection passed in by the caller; the
 * other methods build their query from the SQL alone.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import de.melvivan.aia.cti.model.export.CtiExport;
import de.melvivan.aia.cti.model.export.Status;
import de.melvivan.aia.inkaserver.cti.dao.IExportDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CtiExportResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;
import jodd.util.StringBand;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("ExportDao")
public class ExportDao implements IExportDao
{

	private static final Logger logger = LoggerFactory.getLogger(ExportDao.class);

	@Override
	@Performance
	public long insert(CtiExport entity, Connection connection)
	{
		Validate.notNull(entity);
		// Only unsaved entities are accepted, because the id is generated by the database and read
		// back after the insert.
		Validate.isTrue(entity.getId() == null);
		StringBand sb = new StringBand(3);
		sb.append(" insert into CTIExport (Dateiname, Daten, Status, Schnittstelle, Zaehler, AngelegtDurch, clz) ").append(
				" values (:dateiname, :daten, :status, :schnittstelle, :zaehler, :angelegtDurch, :clz) ");
		try (DbQuery query = DbUtils.create(connection, sb.toString()))
		{
			query.setGeneratedColumns("id");
			query.setString("dateiname", entity.getDateiname());
			query.setString("daten", entity.getDaten());
			// Status and Schnittstelle are stored by their getId() value, so both must be set or
			// this throws a NullPointerException.
			query.setString("status", entity.getStatus().getId());
			query.setString("schnittstelle", entity.getSchnittstelle().getId());
			query.setInteger("zaehler", entity.getZaehler());
			query.setString("angelegtDurch", entity.getAngelegtDurch());
			query.setInteger("clz", entity.getClz());
			query.executeUpdate();
			return query.getGeneratedKey();
		}
	}

	@Override
	@Performance
	public List<CtiExport> findByStatus(Status status)
	{
		Validate.notNull(status);
		StringBand sb = new StringBand(5);
		sb.append(" select ID, Dateiname , Erstellungsdatum ,Daten , Status ,Schnittstelle , AngelegtDurch , Uploaddatum, Zaehler , clz")
				.append(" from CTIExport ").append(" where status = :status")
				.append(" order by id asc ");
		try (DbQuery query = DbUtils.create(sb.toString()))
		{
			query.setString("status", status.getId());
			List<CtiExport> result = query.list(new CtiExportResultSetMapper());
			return result;
		}
	}

	@Override
	@Performance
	public long setAsUploaded(List<Long> ids)
	{
		Validate.notNull(ids);
		Validate.noNullElements(ids);
		StringBand sb = new StringBand(4);
		// The placeholder count is the list size, e.g. three ids give " id in (:ids!3)"; the size
		// is passed as a String so MessageFormat cannot add digit grouping to it.
		sb.append(" update CTIExport set Status=:status, Uploaddatum=:uploaddatum").append(" where ")
				.append(MessageFormat.format(" id in (:ids!{0})", String.valueOf(ids.size())));

		try (DbQuery query = DbUtils.create(sb.toString()))
		{
			query.setString("status", Status.ERLEDIGT.getId());
			query.setTimestamp("uploaddatum", new Timestamp(System.currentTimeMillis()));
			query.setBatch("ids", ids.toArray(), 0);
			// Returns the number of rows updated, which is lower than the list size when ids
			// repeat or do not exist.
			return query.executeUpdate();
		}
	}

	@Override
	@Performance
	public long deleteOlderThan(int days)
	{
		// The cast selects the varargs overload with no message arguments; zero or negative days
		// throw IllegalArgumentException.
		Validate.isTrue(days > 0, "Parameter days muss größer als 0 sein!", (Object[]) null);
		// datediff(day, ...) counts day boundaries, so days = 30 deletes rows created 31 or more
		// calendar days before today, whatever the time of day.
		String sql = " DELETE from CTIExport WHERE datediff(day,Erstellungsdatum, getdate()) > :days ";
		try (DbQuery dbQuery = DbUtils.create(sql))
		{
			dbQuery.setInteger("days", days);
			return dbQuery.executeUpdate();
		}

	}

}
