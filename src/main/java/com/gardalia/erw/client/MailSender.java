package com.gardalia.erw.client;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Sends the report files that VirtualOutput.sendEmail produced, through the SMTP server it was
 * given, by Jakarta Mail. The session starts from the system properties, so "mail.smtp.*" settings
 * such as the port can be given there; the server named here is the host.
 */
class MailSender {

	private String sSMTPServer = null;

	MailSender(String sSMTPServer) {
		this.sSMTPServer = sSMTPServer;
	}

	/**
	 * One message from sSender to every recipient, with the notes as its text. Each name in
	 * vAttachments is one attachment: with vStreams null it names a file to read, otherwise the
	 * ByteArrayOutputStream at the same index holds its bytes and the name is only the file name
	 * shown.
	 */
	void sendMail(String sSender, Vector vRecipients, String sSubject, String sNotes,
			Vector vAttachments, Vector vStreams) throws MessagingException, IOException {
		Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.host", sSMTPServer);
		Session session = Session.getInstance(props);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(sSender));
		for (int i = 0; i < vRecipients.size(); i++) {
			msg.addRecipient(Message.RecipientType.TO, new InternetAddress((String) vRecipients.elementAt(i)));
		}
		msg.setSubject(sSubject == null ? "" : sSubject);

		Multipart mp = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(sNotes == null ? "" : sNotes);
		mp.addBodyPart(text);

		for (int i = 0; vAttachments != null && i < vAttachments.size(); i++) {
			String sName = (String) vAttachments.elementAt(i);
			MimeBodyPart part = new MimeBodyPart();
			if (vStreams == null) {
				part.attachFile(sName);
			} else {
				byte[] b = ((ByteArrayOutputStream) vStreams.elementAt(i)).toByteArray();
				part.setDataHandler(new DataHandler(new ByteArrayDataSource(b, "application/octet-stream")));
				part.setFileName(new File(sName).getName());
			}
			mp.addBodyPart(part);
		}
		msg.setContent(mp);
		Transport.send(msg);
	}
}
