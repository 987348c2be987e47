package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.security.cert.X509Certificate;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import team.anterra.player.AppFileManager;
import team.anterra.player.PlayerConfig;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.halva.android.stb.tvplayerplus.test.R;

/** The debug screen mails the log to a local GreenMail SMTPS server (MailSender's host is set here, in its package). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LogMailTest {

    @Test
    public void debugScreenSendsTheLogToTheLogsAddress() throws Exception {
        SSLContext systemDefault = SSLContext.getDefault();
        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        SSLContext.setDefault(trusting);
        ServerSetup smtps = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS);
        smtps.setServerStartupTimeout(30000);
        GreenMail greenMail = new GreenMail(smtps);
        greenMail.start();
        try {
            greenMail.setUser(PlayerConfig.getSenderEmail(), PlayerConfig.getSenderEmail(), PlayerConfig.getMailPassword());
            MailSender.mailhost = "127.0.0.1";
            MailSender.port = MailSender.sport = String.valueOf(greenMail.getSmtps().getPort());

            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ActivitySettingsDebug.start(caller);
            Intent intent = shadowOf(caller).getNextStartedActivity();
            FragmentActivity screen = Robolectric.buildActivity(ActivitySettingsDebug.class, intent).setup().get();
            GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(screen.getSupportFragmentManager());
            for (GuidedAction action : step.getActions()) {
                if (screen.getString(R.string.setting_debug_send_log).contentEquals(action.getTitle())) step.onGuidedActionClicked(action);
            }

            assertTrue(greenMail.waitForIncomingEmail(30000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals(PlayerConfig.getLogsEmail(), mail.getAllRecipients()[0].toString());
            assertTrue(mail.getSubject().endsWith(" " + screen.getString(R.string.setting_debug_send_log)));
            String attached = ((Multipart) mail.getContent()).getBodyPart(0).getFileName();
            assertTrue(attached, attached.startsWith(AppFileManager.getLogcatDir().getPath()) && attached.endsWith(".txt"));
            // the screen tells when sending is over
            for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(screen.getString(R.string.toast_mail_sent), ShadowToast.getTextOfLatestToast());
        } finally {
            greenMail.stop();
            SSLContext.setDefault(systemDefault);
        }
    }
}
