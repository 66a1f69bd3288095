/*
 * Sends e-mails through Jodd Mail and fills text templates with Jodd's MapTemplateParser.
 * sendEmail reads the SMTP settings afresh on each call, opens a session, builds a Jodd Email from
 * the EmailData and closes the session in a finally block. Failures become EmailServiceException,
 * except a null EmailData, which is rejected with IllegalArgumentException before any connection
 * is made.
 */
package de.melvivan.aia.inkaserver.common.email.service.impl;

import de.melvivan.aia.inkaserver.common.email.EmailServiceException;
import de.melvivan.aia.inkaserver.common.email.EmailServiceUtil;
import de.melvivan.aia.inkaserver.common.email.model.Attachment;
import de.melvivan.aia.inkaserver.common.email.model.EmailData;
import de.melvivan.aia.inkaserver.common.email.model.SmtpHostData;
import de.melvivan.aia.inkaserver.common.email.service.IEmailService;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import jodd.io.FileUtil;
import jodd.mail.Email;
import jodd.mail.EmailAttachment;
import jodd.mail.SendMailSession;
import jodd.mail.SmtpServer;
import jodd.mail.SmtpSslServer;
import jodd.petite.meta.PetiteBean;
import jodd.util.template.MapTemplateParser;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean
public class EmailServiceJodd implements IEmailService
{

	private static final Logger logger = LoggerFactory.getLogger(EmailServiceJodd.class);

	@Override
	@Performance
	public void sendEmail(EmailData emailData) throws EmailServiceException
	{
		if (emailData == null)
		{
			throw new IllegalArgumentException("Parameter 'emailData' darf nicht null sein!");
		}

		SmtpHostData smtpHostData = EmailServiceUtil.resolveSmtpHostData();

		SmtpServer<?> smtpServer = null;

		SendMailSession session = null;
		try
		{
			smtpServer =
					smtpHostData.isSsl() ?
					new SmtpSslServer(smtpHostData.getHost(), smtpHostData.getPort(), null) :
					new SmtpServer(smtpHostData.getHost(), smtpHostData.getPort(), null);

			smtpServer.timeout(smtpHostData.getTimeout());
			smtpServer.strictAddress(false);
			smtpServer.debugMode(smtpHostData.isDebug());

			// The session is assigned before open(), so the finally block closes it even when
			// opening fails.
			session = smtpServer.createSession();

			session.open();

			// The same body text becomes both the HTML part and the plain-text part, and a null
			// text becomes an empty string.
			Email email =
					Email.create().bcc(convertTo(emailData.getBcc()))
							 .cc(convertTo(emailData.getCc()))
							 .from(emailData.getAbsender())
							 .subject(emailData.getBetreff())
							 .to(convertTo(emailData.getEmpfaenger()))
							 .htmlMessage(StringUtils.defaultString(emailData.getText(), ""), DEFAULT_ENCODING)
							 .textMessage(StringUtils.defaultString(emailData.getText(), ""), DEFAULT_ENCODING);

			// getAttachments never returns null, so this loop needs no null check; each attachment
			// is built from its bytes, content type and name.
			for (Attachment attachment : emailData.getAttachments())
			{
				EmailAttachment emailAttachment = EmailAttachment.with()
																 .content(
																		  attachment.getData(),
																		  attachment.getContentType())
																 .name(
																	   attachment.getName())
																 .buildByteArrayDataSource();

				email.attachment(emailAttachment);
			}

			String messageID = session.sendMail(email);

			logger.info("Email ('{}') mit MessageID ('{}') erfolgreich an SMTP-Server übertragen.", emailData,
						messageID);
		}
		catch (Exception e)
		{
			// Wraps any failure, including session setup, with both the EmailData and the SMTP
			// settings in the message; EmailData.toString leaves out the body text.
			throw new EmailServiceException("Fehler beim Email-Versand! Email-Daten : " + emailData +
													" | SmptHost-Daten : " + smtpHostData, e);
		}
		finally
		{
			// Close errors are only logged, so they neither hide the original exception nor turn a
			// sent mail into a failure.
			if (session != null)
			{
				try
				{
					session.close();
					logger.debug("Session geschlossen.");
				}
				catch (Exception e)
				{
					logger.warn("Fehler beim Schließen der Session!", e);
				}
			}
		}
	}

	@Override
	public String generateContent(String content, Map<String, String> data) throws EmailServiceException
	{
		String tmp = "";

		MapTemplateParser parser = new MapTemplateParser();
		// With missing-key replacement turned off, placeholders that have no entry in data are not
		// replaced.
		parser.setReplaceMissingKey(false);

		tmp = parser.parseWithMap(content, data);

		return tmp;
	}

	@Override
	public String generateContent(Map<String, String> data, String templatePath) throws EmailServiceException
	{
		// The path resolves relative to the IEmailService package unless it starts with '/', and
		// any lookup or read error is wrapped in EmailServiceException.
		try (InputStream is = IEmailService.class.getResourceAsStream(templatePath))
		{
			String content = FileUtil.readUTFString(is);
			return generateContent(content, data);
		}
		catch (Exception e)
		{
			throw new EmailServiceException(e);
		}
	}

	/**
	 * Returns null for a null or empty list, and otherwise an array in the same order as the list.
	 */
	private String[] convertTo(List<String> list)
	{
		if (list == null || list.isEmpty())
		{
			return null;
		}
		else
		{
			return list.toArray(new String[list.size()]);
		}
	}
}
