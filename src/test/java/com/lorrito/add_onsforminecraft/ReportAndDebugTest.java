package com.lorrito.add_onsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class ReportAndDebugTest extends AppTestBase {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ReportActivity openReport() {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_copyright));
        return next(main, ReportActivity.class);
    }

    @Test
    public void reportScreenMailsOpensTheContactPageAndTheDebugScreen() {
        ReportActivity report = openReport();

        report.findViewById(R.id.btn_email).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.hasExtra(Intent.EXTRA_SUBJECT) && mail.hasExtra(Intent.EXTRA_TEXT));

        report.findViewById(R.id.btn_formular).performClick();
        Intent tab = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://contact.example/legal/contact.php", tab.getDataString());

        report.openDebug(null);
        next(report, DebugActivity.class);
    }

    @Test
    public void premiumToggleShowsAndWritesTheStoredValue() {
        ReportActivity report = openReport();
        SharedPreferences prefs = prefs();
        prefs.edit().putString("pro", "1").commit();
        report.openDebug(null);
        ToggleButton toggle = next(report, DebugActivity.class).findViewById(R.id.btn_premium);
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertEquals("0", prefs.getString("pro", ""));
        toggle.performClick();
        assertEquals("1", prefs.getString("pro", ""));

        prefs.edit().putString("pro", "0").commit();
        report.openDebug(null);
        assertFalse(((ToggleButton) next(report, DebugActivity.class).findViewById(R.id.btn_premium)).isChecked());
    }
}
