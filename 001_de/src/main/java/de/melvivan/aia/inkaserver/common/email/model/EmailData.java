/*
 * Carries one outgoing e-mail's addresses, sender, content type, attachments, subject and body.
 * Instances are created only through EmailDataBuilder, whose fields start at empty lists, empty
 * strings and HTML. build() passes those fields into the private constructor. There are getters
 * but no setters, though the lists handed in are stored as given, not copied.
 */
package de.melvivan.aia.inkaserver.common.email.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class EmailData
{
	/**
	 * The constructor overwrites these initializers, so builder values, including null, always
	 * win.
	 */
	private List<String> empfaenger = Collections.emptyList();
	private List<String> cc = Collections.emptyList();
	private List<String> bcc = Collections.emptyList();
	private String absender = "";
	private Type type = Type.HTML;
	private List<Attachment> attachments = Collections.emptyList();
	private String betreff = "";
	private String text = "";

	private EmailData(
					  List<String> empfaenger,
					  List<String> cc,
					  List<String> bcc,
					  String absender,
					  Type type,
					  List<Attachment> attachments,
					  String betreff,
					  String text)
	{
		this.empfaenger = empfaenger;
		this.cc = cc;
		this.bcc = bcc;
		this.absender = absender;
		this.type = type;
		this.attachments = attachments;
		this.betreff = betreff;
		this.text = text;
	}

	public List<String> getEmpfaenger()
	{
		return empfaenger;
	}

	public List<String> getCc()
	{
		return cc;
	}

	public List<String> getBcc()
	{
		return bcc;
	}

	public String getAbsender()
	{
		return absender;
	}

	public Type getType()
	{
		return type;
	}

	public List<Attachment> getAttachments()
	{
		// A null attachment list, possible via withAttachments(null), becomes a new empty list so
		// callers can iterate without a null check.
		return attachments == null ? new ArrayList<Attachment>(0) : attachments;
	}

	public String getBetreff()
	{
		return betreff;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public String toString()
	{
		// Leaves out the body text and reports attachments only by count, which keeps log and
		// exception messages short, and a null list prints "0".
		return new ToStringBuilder(this)
										.append("absender", absender)
										.append("empfaenger", empfaenger)
										.append("cc", cc)
										.append("bcc", bcc)
										.append("type", type)
										.append("attachments", attachments == null ? "0" : attachments.size())
										.append("betreff", betreff)
										.toString();
	}

	/**
	 * Starts a build; each call returns a fresh builder holding the default values.
	 */
	public static EmailDataBuilder emailDataBuilder()
	{
		return new EmailDataBuilder();
	}

	/**
	 * Each with-method overwrites one field and returns this, so calls chain and the last value
	 * set wins. build() may be called repeatedly, and every result shares the same list
	 * references.
	 */
	public static final class EmailDataBuilder
	{
		private List<String> empfaenger = Collections.emptyList();
		private List<String> cc = Collections.emptyList();
		private List<String> bcc = Collections.emptyList();
		private String absender = "";
		private Type type = Type.HTML;
		private List<Attachment> attachments = Collections.emptyList();
		private String betreff = "";
		private String text = "";

		private EmailDataBuilder()
		{}

		public EmailDataBuilder withEmpfaenger(List<String> empfaenger)
		{
			this.empfaenger = empfaenger;
			return this;
		}

		public EmailDataBuilder withCc(List<String> cc)
		{
			this.cc = cc;
			return this;
		}

		public EmailDataBuilder withBcc(List<String> bcc)
		{
			this.bcc = bcc;
			return this;
		}

		public EmailDataBuilder withAbsender(String absender)
		{
			this.absender = absender;
			return this;
		}

		public EmailDataBuilder withType(Type type)
		{
			this.type = type;
			return this;
		}

		public EmailDataBuilder withAttachments(List<Attachment> attachments)
		{
			this.attachments = attachments;
			return this;
		}

		public EmailDataBuilder withBetreff(String betreff)
		{
			this.betreff = betreff;
			return this;
		}

		public EmailDataBuilder withText(String text)
		{
			this.text = text;
			return this;
		}

		public EmailData build()
		{
			return new EmailData(empfaenger, cc, bcc, absender, type, attachments, betreff, text);
		}
	}
}
