/*
 * Covers sign-in, sign-out and subscription screens, driving each activity under Robolectric and
 * answering the activities they start with prepared results. resultHandedIn builds a sign-in
 * screen, takes the activity it started and delivers the given result to it, so the screen's own
 * result code can then be checked. Firebase sign-in state and BillingProcessor.LISTINGS are
 * static, so the After method clears both after every test. The billing test fills LISTINGS with
 * prices before any screen reads them.
 */
package invoice.maker.receipt.print.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model.Invoice;
import app.ui.SubscriptionFragment;
import invoice.maker.receipt.print.Activity.InvoiceViewActivity;
import invoice.maker.receipt.print.Activity.PurchaseActivity;
import invoice.maker.receipt.print.Activity.TabActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signOutAndClearStore() {
        FirebaseAuth.getInstance().signOut();
        BillingProcessor.LISTINGS.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private TabActivity openTabs() {
        new AppPreferences(context).setBusinessName("Shop");
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    /**
     * Some bottom navigation items start an activity instead of showing a fragment. Idling runs
     * the switch, and then the intent it started is returned.
     */
    private static Intent select(TabActivity tabs, int item) {
        ((BottomNavigationView) tabs.findViewById(R.id.bottomNavigation)).setSelectedItemId(item);
        idle();
        return shadowOf(tabs).getNextStartedActivity();
    }

    private static <T extends Activity> T resultHandedIn(Class<T> screen, Intent data, int resultCode) {
        // The sign-in screen has started its provider's activity by the end of setup, and that
        // intent is the one the result is delivered to.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, data);
        idle();
        return activity;
    }

    @Test
    public void googleSignInFromProfileTabShowsUserAndSignsOutAfterConfirming() {
        TabActivity tabs = openTabs();
        Intent toLogin = select(tabs, R.id.UserProfile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.SignWithGoogle).performClick();
        Intent toGoogle = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignin.class.getName(), toGoogle.getComponent().getClassName());

        // A Google result carrying an id token, email and display name lets GoogleSignin finish
        // with RESULT_OK.
        GoogleSignin google = resultHandedIn(GoogleSignin.class, new Intent().putExtra("id", "google-ann").putExtra("idToken", "token-ann")
                .putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee"), Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        // Each screen up the chain is handed OK in turn: LoginActivity then reports OK, and the
        // tab receives the login result.
        shadowOf(login).receiveResult(toGoogle, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(tabs).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        idle();

        // Once signed in, the same profile item opens ProfileActivity instead of LoginActivity,
        // showing the display name and email from the Google result.
        Intent toProfile = select(tabs, R.id.UserProfile);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, toProfile).setup().get();
        assertEquals("Ann Lee", text(profile.getWindow().getDecorView(), R.id.AccountName));
        assertEquals("ann@example.com", text(profile.getWindow().getDecorView(), R.id.AccountEmail));
        // Log out asks for confirmation. Only after the positive button is pressed is the Firebase
        // user cleared and the profile's result set to OK.
        profile.findViewById(R.id.LogOutView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    @Test
    public void facebookOrGoogleSignInNeedsATokenWhileCancelOrErrorReturnCanceled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.FacebookLogin).performClick();
        Intent toFacebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookSignin.class.getName(), toFacebook.getComponent().getClassName());

        Intent withoutToken = new Intent().putExtra("id", "facebook-bo");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(resultHandedIn(FacebookSignin.class, withoutToken, Activity.RESULT_OK)).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(resultHandedIn(FacebookSignin.class, null, Activity.RESULT_CANCELED)).getResultCode());
        GoogleSignin backedOut = resultHandedIn(GoogleSignin.class, new Intent(), Activity.RESULT_CANCELED);
        GoogleSignin noIdToken = resultHandedIn(GoogleSignin.class, new Intent().putExtra("id", "google-bo"), Activity.RESULT_OK);
        for (GoogleSignin google : new GoogleSignin[] {backedOut, noIdToken}) {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(google).getResultCode());
            assertTrue(google.isFinishing());
        }
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // LoginActivity passes the canceled result on as its own.
        shadowOf(login).receiveResult(toFacebook, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        // putExtra returns the same Intent, so withToken is withoutToken with a token added. The
        // Facebook id then becomes the Firebase user's uid.
        Intent withToken = withoutToken.putExtra("token", "token-bo");
        assertEquals(Activity.RESULT_OK, shadowOf(resultHandedIn(FacebookSignin.class, withToken, Activity.RESULT_OK)).getResultCode());
        assertEquals("facebook-bo", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void subscribingFromSettingsOrFromGetProBuysNothingAndRestoreFindsNothing() {
        // Both sets of product ids are listed: the settings fragment shows the monthly price ("$2
        // per month") and PurchaseActivity the yearly one.
        BillingProcessor.LISTINGS.put(SubscriptionFragment.yearlySku, new SkuDetails("$20"));
        BillingProcessor.LISTINGS.put(SubscriptionFragment.monthlySku, new SkuDetails("$2"));
        BillingProcessor.LISTINGS.put(PurchaseActivity.yearlyProductId, new SkuDetails("$20"));
        BillingProcessor.LISTINGS.put(PurchaseActivity.monthlyProductId, new SkuDetails("$2"));
        TabActivity tabs = openTabs();
        select(tabs, R.id.Settings);
        View settings = tabs.getSupportFragmentManager().findFragmentByTag("Settings").getView();
        assertEquals("$2 per month", text(settings, R.id.MonthlyDes));
        subscribeAndRestore(settings);

        // A minimal unpaid invoice with no discount, tax or due date, opened in update mode.
        Invoice invoice = new Invoice();
        invoice.setNumber("31");
        invoice.setNotes("Acme");
        invoice.setCurrency("");
        invoice.setDueTerm("No");
        invoice.setStatus("no");
        invoice.setDiscountType("no");
        invoice.setTaxType("no");
        invoice.setTotal("10");
        invoice.setBalance("10");
        InvoiceViewActivity view = Robolectric.buildActivity(InvoiceViewActivity.class,
                new Intent(context, InvoiceViewActivity.class).putExtra("Model", invoice).putExtra("type", "update")).setup().get();
        // Edit brings up the fragment tagged "Reward video ads", whose Get Pro button starts
        // PurchaseActivity.
        shadowOf(view).clickMenuItem(R.id.EDIT_BNT);
        idle();
        view.getSupportFragmentManager().findFragmentByTag("Reward video ads").getView().findViewById(R.id.GET_PROBNT).performClick();
        Intent toPurchase = shadowOf(view).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), toPurchase.getComponent().getClassName());
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, toPurchase).setup().get();
        // Idled so that work posted during startup has run before the yearly price is read.
        idle();
        assertEquals("$20 per year", text(purchase.getWindow().getDecorView(), R.id.AnnualDes));
        subscribeAndRestore(purchase.getWindow().getDecorView());
    }

    /**
     * Subscribe and Restore both run with nothing purchased. Afterwards AppPreferences still
     * reports not purchased (0) and ads enabled (1), and Subscribe stays enabled.
     */
    private void subscribeAndRestore(View screen) {
        assertTrue(screen.findViewById(R.id.SubscribeBnt).isEnabled());
        screen.findViewById(R.id.SubscribeBnt).performClick();
        screen.findViewById(R.id.RestoreBnt).performClick();
        idle();
        assertEquals(0, new AppPreferences(context).getIsPurchased());
        assertEquals(1, new AppPreferences(context).getIsAdsEnabled());
        assertTrue(screen.findViewById(R.id.SubscribeBnt).isEnabled());
    }
}
