/*
 * Exercises the settings tab and the business profile screen under Robolectric. openSettingsTab
 * saves a business name, starts TabActivity and switches its bottom navigation to Settings, so
 * each tab test begins from a visible Settings fragment. The profile tests check that
 * BusinessProfile loads from and writes back to AppPreferences. The row tests read the intents the
 * rows start.
 */
package invoice.maker.receipt.print.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private TabActivity openSettingsTab() {
        // Without a business name, TabActivity starts its first-run screen, which would become the
        // next started activity in place of the ones these tests expect.
        new AppPreferences(context).setBusinessName("Shop");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((BottomNavigationView) tabs.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.Settings);
        // The fragment switch is a transaction that runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("Settings").isVisible());
        return tabs;
    }

    private static String text(BusinessProfile profile, int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void businessProfileLoadsAndSavesPreferences() {
        // The values are stored before the tab opens, so the profile screen finds them when it
        // starts.
        AppPreferences preferences = new AppPreferences(context);
        preferences.setName("Ann Lee");
        preferences.setPhone("555 0100");
        preferences.setEmail("ann@shop.test");
        preferences.setAddress("1 High St");
        TabActivity tabs = openSettingsTab();

        tabs.findViewById(R.id.BusinessProfil).performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BusinessProfile.class.getName(), opened.getComponent().getClassName());
        BusinessProfile profile = Robolectric.buildActivity(BusinessProfile.class, opened).setup().get();
        assertEquals("Shop", text(profile, R.id.BusNameED));
        assertEquals("Ann Lee", text(profile, R.id.NAME_ED));
        assertEquals("555 0100", text(profile, R.id.PHONE_ED));
        assertEquals("ann@shop.test", text(profile, R.id.EMAIL_ED));
        assertEquals("1 High St", text(profile, R.id.ADDESS_ED));

        ((EditText) profile.findViewById(R.id.BusNameED)).setText("Lee Bakery");
        ((EditText) profile.findViewById(R.id.NAME_ED)).setText("Ann B. Lee");
        ((EditText) profile.findViewById(R.id.PHONE_ED)).setText("555 0199");
        ((EditText) profile.findViewById(R.id.EMAIL_ED)).setText("");
        ((EditText) profile.findViewById(R.id.ADDESS_ED)).setText("2 Low Rd");
        // Done writes every field back, including the cleared email as an empty string, and closes
        // the screen.
        profile.findViewById(R.id.DoneBnt).performClick();

        assertTrue(profile.isFinishing());
        assertEquals("Lee Bakery", preferences.getBusinessName());
        assertEquals("Ann B. Lee", preferences.getName());
        assertEquals("555 0199", preferences.getPhone());
        assertEquals("", preferences.getEmail());
        assertEquals("2 Low Rd", preferences.getAddress());
    }

    @Test
    public void businessProfileDoneNeedsBusinessName() {
        // Built with no saved business name, so the name field starts empty and Done starts
        // disabled.
        BusinessProfile profile = Robolectric.buildActivity(BusinessProfile.class).setup().get();
        Button done = profile.findViewById(R.id.DoneBnt);
        assertFalse(done.isEnabled());
        EditText name = profile.findViewById(R.id.BusNameED);
        name.setText("Shop");
        assertTrue(done.isEnabled());
        // A whitespace-only name counts as no name.
        name.setText("  ");
        assertFalse(done.isEnabled());
    }

    @Test
    public void termsAndPrivacyRowsOpenTheirWebPages() {
        TabActivity tabs = openSettingsTab();
        // Each row starts an ACTION_VIEW intent for its web page instead of an in-app screen.
        tabs.findViewById(R.id.TERMS_OF_USE).performClick();
        Intent terms = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.sampleco.example/terms-and-conditions.html", terms.getDataString());

        tabs.findViewById(R.id.PrivacyPolicy).performClick();
        Intent privacy = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.sampleco.example/privacy.html", privacy.getDataString());
    }

    @Test
    public void settingsCurrencyRowOpensCurrencyListAndShowsSavedSymbol() {
        TabActivity tabs = openSettingsTab();
        // No currency is saved in this test, so the symbol shown is the default $.
        assertEquals("$", ((TextView) tabs.findViewById(R.id.CurrencySymbol)).getText().toString());
        tabs.findViewById(R.id.Currency).performClick();
        assertEquals(CurrencyActivityV2.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
