/*
 * Passes SQL and stored procedure calls to the injected DAO and hands out property sets from
 * InkaServerProperties or the JVM. Petite injection fills the DAO field, so the service must be
 * obtained from the Petite container; otherwise the field stays null.
 */
package de.melvivan.aia.inkaserver.system.systemservice.service.impl;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.system.systemservice.dao.ISystemServiceDAO;
import de.melvivan.aia.inkaserver.system.systemservice.service.ISystemServiceService;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.apache.commons.lang3.StringUtils;

@PetiteBean
public class SystemServiceService implements ISystemServiceService {
    @PetiteInject
    ISystemServiceDAO systemServiceDAO;

    public SystemServiceService() {
    }

    public int execute(String sql) {
        return this.systemServiceDAO.execute(sql);
    }

    /**
     * Runs the statements one by one and adds up their update counts. Blank entries are skipped,
     * so they never reach the DAO, which would reject them. For example, ["a", "", "b"] with
     * counts 2 and 3 returns 5. A null list throws NullPointerException.
     */
    public int execute(List<String> sqls) {
        int count = 0;

        for(String sql : sqls) {
            if(StringUtils.isBlank(sql)) {
                continue;
            }
            count += this.systemServiceDAO.execute(sql);
        }

        return count;
    }

    public void executeStoredProcedure(String name) {
        this.systemServiceDAO.executeStoredProcedure(name);
    }

    public List<Map<String, Object>> select(String sql) {
        return this.systemServiceDAO.select(sql);
    }

    public Properties getServerProperties() {
        return InkaServerProperties.getServerProperties();
    }

    /**
     * Returns the live JVM system properties object, not a copy.
     */
    public Properties getSystemProperties() {
        return System.getProperties();
    }

    public Properties getJarProperties() {
        return InkaServerProperties.getJarProperties();
    }

    public Properties getSAPProperties() {
        return InkaServerProperties.getSAPProperties();
    }
}
