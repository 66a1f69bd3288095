/*
 * Handles CTI log searches by passing the criteria to the injected DAO and wrapping the returned
 * list in a CtiLogResponse.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.customdata.cti.CtiLog;
import com.calvalia.server.aia.customdata.cti.CtiLogResponse;
import com.calvalia.server.aia.customdata.cti.CtiLogSuchKriterien;

import de.melvivan.aia.inkaserver.cti.dao.ICtiLogDao;
import de.melvivan.aia.inkaserver.cti.service.ICtiLogService;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.util.List;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

@PetiteBean("CtiLogService")
public class CtiLogService implements ICtiLogService {

    @PetiteInject("CtiLogDao")
    ICtiLogDao ctiLogDao;

    @Performance
    @Override
    public CtiLogResponse findCTILog(CtiLogSuchKriterien ctiLogSuchKriterien) {

        // The DAO's list is placed on the response as returned, with no filtering here.
        List<CtiLog> result = ctiLogDao.findCTILog(ctiLogSuchKriterien);
        CtiLogResponse ctiLogResponse = new CtiLogResponse();
        ctiLogResponse.setCtiLogDateien(result);
        return ctiLogResponse;
    }
}
