/*
 * Resolves the launch intent through the package manager, starts the activity it names and checks
 * that a fresh install opens on the All tab and at once starts Lunch_Activity.
 */
package invoice.maker.receipt.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import invoice.maker.receipt.print.Activity.AppInstance;
import invoice.maker.receipt.print.Activity.Lunch_Activity;
import invoice.maker.receipt.print.Activity.TabActivity;

/** The start: what the manifest names as launcher, in the app's own application. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensAllTabAndAsksForBusinessNameOnFirstRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's own Application subclass is in use, so its startup code has run.
        assertTrue(context instanceof AppInstance);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TabActivity.class.getName(), launch.getComponent().getClassName());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("All").isVisible());
        assertEquals(activity.getString(R.string.All), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // A fresh environment has no business name saved, so the tab starts Lunch_Activity
        // straight away.
        assertEquals(Lunch_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
