/*
 * Sends a mail through MailSender to a local GreenMail SMTPS server and inspects what arrives. A
 * Robolectric shadow replaces the sender's host and ports with the local server. startSmtps
 * installs a trust-all TLS context as the JVM default, and the previous default is saved in
 * @Before and restored in @After. Each send waits on a latch counted down by MailSender's
 * callback. One test checks the subject, reply-to and two-part content; the other checks that a
 * wrong password leaves the server empty.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import team.anterra.player.PlayerConfig;

/** Mail goes over implicit TLS to a local GreenMail SMTPS server (the JDK's TLS, which GreenMail's ciphers need). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailSenderTest {

    /** Points each MailSender's private host and ports at the local server; robolectric.properties names it. */
    @Implements(MailSender.class)
    public static class ShadowMailSender {
        /**
         * Static so that startSmtps can set it before any MailSender is constructed; each
         * constructor reads the value current at that time.
         */
        static String port;
        @RealObject MailSender sender;

        @Implementation
        protected void __constructor__() {
            // The real constructor runs first, so the fields it sets are then overwritten with the
            // local host and port rather than the other way round.
            Shadow.invokeConstructor(MailSender.class, sender);
            ReflectionHelpers.setField(sender, "mailhost", "127.0.0.1");
            ReflectionHelpers.setField(sender, "port", port);
            ReflectionHelpers.setField(sender, "socketFactoryPort", port);
        }
    }

    private GreenMail greenMail;
    private SSLContext systemDefault;

    @Before
    public void startServer() throws Exception {
        // Saved before startSmtps replaces the default, so stopServer can put it back.
        systemDefault = SSLContext.getDefault();
        greenMail = startSmtps();
    }

    /**
     * A GreenMail SMTPS server on this machine that MailSender sends to. Its certificate is
     * self-signed, so the JVM's default TLS context trusts any until the caller restores it.
     */
    public static GreenMail startSmtps() throws Exception {
        // Accepts any certificate chain, which lets the client connect to GreenMail's self-signed
        // certificate.
        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        SSLContext.setDefault(trusting);
        // Port 0 lets the system choose a free port. The real port is read back after start and
        // handed to the shadow.
        ServerSetup smtps = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS);
        // Allows up to 30 s for the server to come up.
        smtps.setServerStartupTimeout(30000);
        GreenMail greenMail = new GreenMail(smtps);
        greenMail.start();
        ShadowMailSender.port = String.valueOf(greenMail.getSmtps().getPort());
        return greenMail;
    }

    @After
    public void stopServer() {
        greenMail.stop();
        // Restores the default TLS context after the server stops.
        SSLContext.setDefault(systemDefault);
    }

    private void send(File attachment) throws InterruptedException {
        // MailSender calls the callback after the send attempt. The wrong-password test also needs
        // the latch released, so the callback runs on failure too.
        CountDownLatch sent = new CountDownLatch(1);
        MailSender.send("device@player.example", new String[]{"support@player.example"}, "Player log",
                "Log of the last session", attachment, sent::countDown);
        // Fails the test if no callback arrives within 30 s.
        assertTrue(sent.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void mailWithLogReachesTheServerAuthenticated() throws Exception {
        // Registers the account with the sender email as both address and login, and the
        // configured mail password, so authentication succeeds.
        greenMail.setUser(PlayerConfig.getSenderEmail(), PlayerConfig.getSenderEmail(), PlayerConfig.getMailPassword());
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "player.log");
        Files.write(log.toPath(), "player started at 12:00".getBytes(StandardCharsets.UTF_8));

        send(log);

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        MimeMessage mail = received[0];
        // The subject carries a prefix before " Player log", so only its ending is compared.
        assertTrue(mail.getSubject().endsWith(" Player log"));
        assertEquals(PlayerConfig.getReportEmail(), ((InternetAddress) mail.getReplyTo()[0]).getAddress());
        Multipart parts = (Multipart) mail.getContent();
        // The attachment is part 0 and the plain text body is part 1.
        assertEquals(2, parts.getCount());
        assertTrue(parts.getBodyPart(0).getFileName().endsWith("player.log"));
        assertEquals("player started at 12:00", new String(parts.getBodyPart(0).getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("Log of the last session", parts.getBodyPart(1).getContent());
    }

    @Test
    public void wrongPasswordDeliversNothing() throws Exception {
        // The same account with a different password: authentication fails and nothing is
        // received.
        greenMail.setUser(PlayerConfig.getSenderEmail(), PlayerConfig.getSenderEmail(), "another password");
        send(null);
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
