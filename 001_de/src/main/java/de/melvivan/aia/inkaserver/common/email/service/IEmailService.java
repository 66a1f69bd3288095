/*
 * Declares a contract for sending an EmailData and for filling placeholder templates from a map,
 * with the template given either as text or as a resource path.
 */
package de.melvivan.aia.inkaserver.common.email.service;

import de.melvivan.aia.inkaserver.common.email.EmailServiceException;
import de.melvivan.aia.inkaserver.common.email.model.EmailData;

import java.util.Map;

public interface IEmailService
{
	public static final String DEFAULT_ENCODING = "UTF-8";

	void sendEmail(EmailData emailData) throws EmailServiceException;

	String generateContent(String content, Map<String, String> data) throws EmailServiceException;

	String generateContent(Map<String, String> data, String templatePath) throws EmailServiceException;
}
