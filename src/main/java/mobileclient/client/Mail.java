package mobileclient.client;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * <h1>Mail</h1>
 * <p>
 * Sends a plain-text email over SMTP, authenticated with the given user and password.
 * The SMTP server is read from the system properties mail.smtp.host and mail.smtp.port,
 * by default the provider's server on port 25.
 */
public class Mail extends Authenticator {

	private static final String DEFAULT_HOST = "smtp.provider.example";
	private static final String DEFAULT_PORT = "25";

	private String mUser;
	private String mPassword;
	private String[] mTo;
	private String mFrom;
	private String mSubject;
	private String mBody;

	public Mail(String user, String password) {
		mUser = user;
		mPassword = password;
	}

	public void set_to(String[] to) {
		mTo = to;
	}

	public void set_from(String from) {
		mFrom = from;
	}

	public void set_subject(String subject) {
		mSubject = subject;
	}

	public void setBody(String body) {
		mBody = body;
	}

	/**
	 * Sends the message. Returns false when a recipient, the sender, the subject or the body is
	 * missing; an SMTP failure is thrown to the caller.
	 */
	public boolean send() throws Exception {
		if (mTo == null || mTo.length == 0 || mFrom == null || mSubject == null || mBody == null) {
			return false;
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", DEFAULT_HOST));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", DEFAULT_PORT));
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, this);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(mFrom));
		InternetAddress[] addressTo = new InternetAddress[mTo.length];
		for (int i = 0; i < mTo.length; i++) {
			addressTo[i] = new InternetAddress(mTo[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(mSubject);
		msg.setSentDate(new Date());
		msg.setText(mBody);
		Transport.send(msg);
		return true;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(mUser, mPassword);
	}
}
