/*
 * Answers GET on "status" with "OK" as a simple availability check.
 */
package de.melvivan.aia.inkaserver.cti.service.remote.rest;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

@Path("status")
public class StatusResource {
    @GET
    public String status() {
        return "OK";
    }
}
