/*
 * Maps a log level name to that level plus every more severe one, ordered from TRACE as the least
 * severe to FATAL. For example, "warn" is upper-cased to WARN and yields {WARN, ERROR, FATAL},
 * which CtiLogDao binds for its Level IN filter.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CtiLogLevel {
	FATAL("FATAL", new String[] {"FATAL"})
	, ERROR("ERROR", new String[] {"ERROR", "FATAL"})
	, WARN("WARN", new String[] {"WARN", "ERROR", "FATAL"})
	, INFO("INFO", new String[] {"INFO", "WARN", "ERROR", "FATAL"})
	, DEBUG("DEBUG", new String[] {"DEBUG", "INFO", "WARN", "ERROR", "FATAL"})
	, TRACE("TRACE", new String[] {"TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL"});
	
	private static final Logger logger = LoggerFactory.getLogger(CtiLogLevel.class);
	
	private String ctiLogLevel;
	private String[] logLevelAndFollowers;
	
	private CtiLogLevel(String level, String[] logLevelAndFollowers) {
		this.ctiLogLevel = level;
		this.logLevelAndFollowers = logLevelAndFollowers;
	}
	
	protected String getCtiLogLevel() {
		return this.ctiLogLevel;
	}
	
	protected String[] getCtiLogLevelAndFollowers() {
		return this.logLevelAndFollowers;
	}
	
	public static String[] getCtiLogLevelAndFollowersByLevel(String level) {
		if(StringUtils.isBlank(level)) {
			return null;
		}
		
		try {
			// An unknown name makes valueOf throw IllegalArgumentException, which is logged and
			// turned into null; blank input returns null earlier without logging.
			CtiLogLevel result = CtiLogLevel.valueOf(StringUtils.upperCase(level));
			if(result == null) {
				return null;
			}
			return result.getCtiLogLevelAndFollowers();
		} catch(Exception e) {
			logger.error("Unerwarteter Fehler: {}", e.getMessage());
		}
		
		return null;
	}
}
