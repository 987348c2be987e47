/*
 * Sends an email over SMTP with SSL, optionally with one file attached, using the account, host,
 * port and reply-to address from PlayerConfig. The static send method does all the work on a new
 * thread. It builds a MailSender, fills in recipients, sender, body and a time-stamped subject
 * through the setters, adds any attachment, then calls sendMail. sendMail assembles the MIME
 * message and hands it to Transport. The instance is its own Authenticator, so the mail session
 * asks it for the credentials given to the constructor, and the callback runs once the thread's
 * attempt ends.
 */
package team.anterra.player.mail;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import team.anterra.player.ApplicationBase;
import team.anterra.player.PlayerConfig;

/**
 * Extends Authenticator so that sendMail can pass the instance itself to Session.getInstance.
 */
public class MailSender extends Authenticator {
    private String mailhost = PlayerConfig.getSmtpHost();
    private String user = "";
    private String password = "";
    private String from = "";
    private String subject = "";
    private String body = "";
    private String[] recipients;
    private String port = PlayerConfig.getSmtpPort();
    /**
     * Both ports take the same configured value; the SSL socket factory connects on
     * socketFactoryPort.
     */
    private String socketFactoryPort = PlayerConfig.getSmtpPort();
    private boolean debug = false;
    /**
     * auth is only ever true here, so buildProperties always sets mail.smtp.auth and the session
     * asks getPasswordAuthentication for the login.
     */
    private boolean auth = true;

    SendCallback callback;

    /**
     * Registers content handlers for text, multipart and message types on the process-wide default
     * CommandMap so the Activation Framework can write these MIME parts; every construction
     * repeats the registration. The cast requires the default map to be a MailcapCommandMap.
     */
    public MailSender() {
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);
    }

    /**
     * Collects attachments as addAttachment is called; sendMail appends the text body last, so
     * attachments come before the body in the message.
     */
    private Multipart multipart = new MimeMultipart();

    /**
     * Chains to the no-arg constructor so the mailcap registration runs before the credentials and
     * callback are stored.
     */
    public MailSender(String user, String password, SendCallback callback) {
        this();
        this.user = user;
        this.password = password;
        this.callback = callback;
    }

    /**
     * When from is null or empty it returns at once, with no thread and no callback. Otherwise
     * every failure is caught and logged inside the thread, so the caller never sees an exception
     * and learns only through onSent that the attempt ended.
     */
    public static void send(final String from, final String[] recipients, final String subject, final String msg, final File attachment, final SendCallback callback) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        Log.w("ANT:GMailSender", "Prepare ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Login credentials come from PlayerConfig; the from argument only fills the From
                // header.
                MailSender sender = new MailSender(PlayerConfig.getSenderEmail(), PlayerConfig.getMailPassword(), callback);
                try {
                    Thread.sleep(300);
                    // Prefixes the subject with the formatted current time, so a subject "Report"
                    // becomes the time stamp, a space, then "Report".
                    String localSubject = TimeFormatter.formatDateTime(ApplicationBase.getCurrentTime()) + " " + subject;
                    sender.setRecipients(recipients);
                    sender.setFrom(from);
                    sender.setBody(msg);
                    sender.setSubject(localSubject);

                    // An attachment that throws while being added is logged, and the mail is still
                    // sent without it.
                    if (attachment != null) {
                        try {
                            sender.addAttachment(attachment.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    sender.sendMail();
                    Log.w("ANT:GMailSender", "Message sended: " + localSubject);
                } catch (AuthenticationFailedException e) {
                    Log.e("ANT:GMailSender", "Bad account details");
                    e.printStackTrace();
                } catch (MessagingException e) {
                    Log.e("ANT:GMailSender", "Email failed");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ANT:GMailSender", "Unexpected error occured.");
                }
                // Runs after every outcome, including a false return from sendMail and any caught
                // failure.
                if (sender.callback != null)
                    sender.callback.onSent();
            }
        }).start();
    }

    /**
     * Sets up SSL only: the socket factory is SSLSocketFactory, and fallback false stops JavaMail
     * from retrying over a plain socket when SSL fails.
     */
    private Properties buildProperties() {
        Properties props = new Properties();
        props.put("mail.smtp.host", mailhost);
        if (debug) {
            props.put("mail.debug", "true");
        }
        if (auth) {
            props.put("mail.smtp.auth", "true");
        }
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.socketFactory.port", socketFactoryPort);
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        return props;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Called by the mail session during authentication, because sendMail registers this object as
     * the session's Authenticator.
     */
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Returns false without sending when the user is empty, there are no recipients or from is
     * empty, and true once Transport.send has returned. Bad addresses and transport errors are
     * thrown as MessagingException subtypes.
     */
    public boolean sendMail() throws Exception {
        Properties props = buildProperties();

        if (TextUtils.isEmpty(user) || recipients.length <= 0 || TextUtils.isEmpty(from)) {
            return false;
        }

        // Creates a new session on each call from these properties and this authenticator.
        Session session = Session.getInstance(props, this);

        MimeMessage msg = new MimeMessage(session);

        msg.setFrom(new InternetAddress(from));

        InternetAddress[] addressTo = new InternetAddress[recipients.length];
        for (int i = 0; i < recipients.length; i++) {
            addressTo[i] = new InternetAddress(recipients[i]);
        }

        msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);

        msg.setSubject(subject);
        msg.setSentDate(new Date());
        // Replies go to the report address from PlayerConfig, not to the sender.
        InternetAddress replyTo = new InternetAddress(PlayerConfig.getReportEmail());
        msg.setReplyTo(new Address[]{replyTo});

        MimeBodyPart messageBodyPart = new MimeBodyPart();
        messageBodyPart.setText(body);
        // Appends the body to the shared multipart on each call.
        multipart.addBodyPart(messageBodyPart);

        // X-Priority 1 marks the message as highest priority in clients that read this header.
        msg.setHeader("X-Priority", "1");
        msg.setContent(multipart);

        Transport.send(msg);
        return true;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Adds the file as one more part. FileDataSource opens the file only when the message is
     * written, so a missing file surfaces from sendMail rather than here.
     */
    public void addAttachment(String filename) throws Exception {
        BodyPart messageBodyPart = new MimeBodyPart();
        DataSource source = new FileDataSource(filename);
        messageBodyPart.setDataHandler(new DataHandler(source));
        // The attachment name is the path string as given; send passes the absolute path.
        messageBodyPart.setFileName(filename);

        multipart.addBodyPart(messageBodyPart);
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    /**
     * Called on the worker thread, not the main thread, after a send attempt ends.
     */
    public static interface SendCallback {
        public void onSent();
    }
}
