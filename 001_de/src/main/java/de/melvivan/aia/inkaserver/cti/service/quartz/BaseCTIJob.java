/*
 * Common base for the CTI Quartz jobs: it fixes getJobId to BaseJob's value and reads integer
 * settings from InkaServerProperties.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.quartz.BaseJob;

import org.apache.commons.lang3.math.NumberUtils;

abstract class BaseCTIJob extends BaseJob implements CTIJob {

    @Override
    public final String getJobId() {
        return super.getJobId();
    }

    @Override
    protected int resolveValue(String key, int defaultValue) {
        try {
            return NumberUtils.createInteger(InkaServerProperties.getString(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    
    
}
