/*
 * Deletes old files from the JVM temporary directory when the servlet context shuts down; nothing
 * happens at startup. contextDestroyed works out a cutoff time from a configured number of days.
 * It passes the temp directory, the prefix and extension from AktionUtil and that cutoff to
 * ServerUtils.resolveFiles, then tries to delete each file returned and logs the outcome.
 */
package de.melvivan.aia.inkaserver.web.listener.automatischerSchriftwechsel;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.util.AktionUtil;
import de.melvivan.aia.inkaserver.util.ServerUtils;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Löscht die Temporaeren Dateien aus <code>java.io.tmpdir</code> die älter sind als
 * <code>delete.temporary.files.older.than</code> Tage.
 */
@WebListener
public class DeleteTemporaryFiles implements ServletContextListener {

	private final static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	@Override
	public void contextInitialized(final ServletContextEvent sce) {
	
	}

	@Override
	public void contextDestroyed(final ServletContextEvent sce) {
		Path ioTemp = SystemUtils.getJavaIoTmpDir().toPath();
		long now = System.currentTimeMillis();
		// Falls back to 5 days when the property is missing or not a valid integer, because
		// NumberUtils.toInt returns the given default in those cases.
		int olderThanInDays = NumberUtils.toInt(InkaServerProperties.getString("delete.temporary.files.older.than"), 5);
		logger.info("Suchen Dateien älter als '{}' Tage.", olderThanInDays);
		// The 24L makes the product long arithmetic, so large day counts cannot overflow int; for
		// example, 5 days subtracts 432,000,000 ms from now.
		long past = now - (olderThanInDays * 24L * 60 * 60 * 1000);
		Collection<File> files = ServerUtils.resolveFiles(ioTemp.toFile(), AktionUtil.getFilenamePrefix(), 
				AktionUtil.getFileExtension(), past);
		if(files == null || files.isEmpty()) {
			// For a null or empty result, only the cutoff is logged, formatted as dd.MM.yyyy
			// HH:mm:ss in the system time zone.
			logger.info("Keine Dateien älter als '{}' zum Löschen gefunden.", Instant.ofEpochMilli(past)
			.atZone(ZoneId.systemDefault())
			.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss", Locale.GERMANY)));
		} else {
			files.forEach(file -> {
				// deleteQuietly returns false instead of throwing, so one file that cannot be
				// deleted does not stop the loop; the log line then reads "nicht erfolgreich".
				boolean deleted = FileUtils.deleteQuietly(file);
				logger.info("Datei '{}'{}gelöscht.", file.getAbsolutePath(), deleted ? " " : " nicht erfolgreich ");
			});
		}
	}
}
