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

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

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
        GreenMail greenMail = MailSenderTest.startSmtps();
        try {
            greenMail.setUser(PlayerConfig.getSenderEmail(), PlayerConfig.getSenderEmail(), PlayerConfig.getMailPassword());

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
