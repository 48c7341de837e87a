/*
 * Robolectric tests of the first-run screen and the currency picker. Lunch_Activity keeps Done
 * disabled until a non-blank business name is typed, then saves it to AppPreferences and finishes.
 * When a name is already saved it goes straight to TabActivity. Its currency row opens
 * CurrencyActivityV2, which lists currencies, ticks the saved id, filters by name, and on a tap
 * saves the symbol and id and finishes. The helpers lay the RecyclerView out, read rows and send
 * real touch taps. search waits because the filtered list is not in place right after the query
 * text is set.
 */
package invoice.maker.receipt.print.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import app.adapters.CountryListAdapter;
import app.model.LineSummary;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

@RunWith(RobolectricTestRunner.class)
public class FirstRunAndCurrencyTest {
    /**
     * The application context shares one preference store with the activities under test, so
     * values written here are what they read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunSavesBusinessNameAndShowsCurrencyChosenFromList() {
        // The controller is kept so the first-run screen can later be paused and resumed.
        ActivityController<Lunch_Activity> controller = Robolectric.buildActivity(Lunch_Activity.class).setup();
        Lunch_Activity lunch = controller.get();
        Button done = lunch.findViewById(R.id.DoneBnt);
        assertFalse(done.isEnabled());
        // Before any currency is chosen, the symbol shows "$".
        assertEquals("$", text(lunch, R.id.CurrencySymbol));

        lunch.findViewById(R.id.Currency).performClick();
        Intent opened = shadowOf(lunch).getNextStartedActivity();
        assertEquals(CurrencyActivityV2.class.getName(), opened.getComponent().getClassName());
        CurrencyActivityV2 currency = Robolectric.buildActivity(CurrencyActivityV2.class, opened).setup().get();
        // Row 2 of the full list is the euro row, as the symbol read back after resume shows.
        tapRow(currency, 2);
        assertTrue(currency.isFinishing());
        // The picker only saved the choice; the first-run screen is expected to show it after this
        // pause and resume cycle.
        controller.pause().resume();
        assertEquals("€", text(lunch, R.id.CurrencySymbol));

        ((EditText) lunch.findViewById(R.id.BusNameED)).setText("Corner Shop");
        assertTrue(done.isEnabled());
        done.performClick();
        assertEquals("Corner Shop", new AppPreferences(context).getBusinessName());
        assertTrue(lunch.isFinishing());
    }

    @Test
    public void firstRunDoneStaysDisabledForBlankName() {
        Lunch_Activity lunch = Robolectric.buildActivity(Lunch_Activity.class).setup().get();
        EditText name = lunch.findViewById(R.id.BusNameED);
        Button done = lunch.findViewById(R.id.DoneBnt);
        // Spaces alone count as a blank name.
        name.setText("   ");
        assertFalse(done.isEnabled());
        // Typing a real name and then a blank one checks that Done is switched off again, not just
        // left off.
        name.setText("Shop");
        name.setText(" ");
        assertFalse(done.isEnabled());
        assertEquals("", new AppPreferences(context).getBusinessName());
    }

    @Test
    public void firstRunScreenGoesToTabsWhenBusinessNameIsSaved() {
        // With a name already saved, the first-run screen finishes during setup and opens
        // TabActivity instead of waiting for input.
        new AppPreferences(context).setBusinessName("Shop");
        Lunch_Activity lunch = Robolectric.buildActivity(Lunch_Activity.class).setup().get();
        assertTrue(lunch.isFinishing());
        assertEquals(TabActivity.class.getName(), shadowOf(lunch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currencyListMarksSavedOneAndTapAfterSearchSavesSymbolAndId() throws Exception {
        // The saved id is expected to tick row 2 and no other; row 0, the US dollar, stays
        // unticked.
        new AppPreferences(context).setCurrencyObjectId("R003");
        CurrencyActivityV2 currency = Robolectric.buildActivity(CurrencyActivityV2.class).setup().get();
        RecyclerView list = layOut(currency);
        assertEquals(currency.buildCurrencyList().size(), list.getAdapter().getItemCount());
        assertEquals("United States dollar", text(row(list, 0), R.id.CountryName));
        assertEquals("$", text(row(list, 0), R.id.CountryCurrency));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.IsChecked).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.IsChecked).getVisibility());

        // The lowercase query must still match names written with a capital R.
        search(currency, "rupee");
        assertEquals(List.of("Indian Rupee", "Nepalese Rupee", "Sri Lanka Rupee", "Mauritius Rupee", "Pakistan Rupee", "Seychelles Rupee"), shownNames(currency));
        // Index 5 of the filtered list is the Seychelles Rupee, so the tap must map the filtered
        // position to its own currency, saving "SR" and "R139", not the sixth currency of the full
        // list.
        tapRow(currency, 5);
        assertEquals("SR", new AppPreferences(context).getCurrencyObject());
        assertEquals("R139", new AppPreferences(context).getCurrencyObjectId());
        assertTrue(currency.isFinishing());
    }

    @Test
    public void currencySearchMatchesNameIgnoringCaseAndClearingShowsAll() throws Exception {
        CurrencyActivityV2 currency = Robolectric.buildActivity(CurrencyActivityV2.class).setup().get();
        // The full count is taken first so that clearing the query can be checked against it.
        int all = currency.buildCurrencyList().size();
        search(currency, "EURO");
        assertEquals(List.of("Euro"), shownNames(currency));
        search(currency, "");
        assertEquals(all, layOut(currency).getAdapter().getItemCount());
        // A query that matches nothing leaves an empty list rather than falling back to the full
        // one.
        search(currency, "no such money");
        assertEquals(0, layOut(currency).getAdapter().getItemCount());
    }

    @Test
    public void currencyUpArrowKeepsEarlierChoice() {
        new AppPreferences(context).setCurrencyObject("€");
        CurrencyActivityV2 currency = Robolectric.buildActivity(CurrencyActivityV2.class).setup().get();
        // android.R.id.home is the id the action bar's up arrow sends.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        currency.onOptionsItemSelected(up);
        assertTrue(currency.isFinishing());
        assertEquals("€", new AppPreferences(context).getCurrencyObject());
    }

    /**
     * Reads a TextView's text below either a row view or an activity; a ClassCastException means
     * the id names no TextView.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * RecyclerView binds rows only during layout, so the list is measured and laid out at a fixed
     * 1000 by 4000 pixels before rows are read. Rows outside that area get no view holder.
     */
    private static RecyclerView layOut(CurrencyActivityV2 activity) {
        RecyclerView list = activity.findViewById(R.id.ManageReclyer);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the position has no bound holder, which is how a
        // layout too small for the wanted row shows up.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> shownNames(CurrencyActivityV2 activity) {
        RecyclerView list = layOut(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.CountryName));
        }
        return names;
    }

    /**
     * Sends a down and an up at the row's centre through the list, so the tap reaches the row the
     * way a finger's would.
     */
    private static void tapRow(CurrencyActivityV2 activity, int position) {
        RecyclerView list = layOut(activity);
        View row = row(list, position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, far shorter than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Sets the query, then idles the main looper every 10 ms, for up to 500 rounds (about five
     * seconds), until the adapter's countries field holds a different list.
     */
    private static void search(CurrencyActivityV2 activity, String query) throws InterruptedException {
        CountryListAdapter adapter = (CountryListAdapter) ((RecyclerView) activity.findViewById(R.id.ManageReclyer)).getAdapter();
        // The identity of the current list is the signal: filtering is expected to replace it with
        // a new ArrayList, not edit it in place.
        ArrayList<LineSummary> before = adapter.countries;
        ((EditText) activity.findViewById(R.id.SearchEditText)).setText(query);
        for (int i = 0; i < 500 && adapter.countries == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if no new list arrived within the wait, so every search, even one giving the same
        // rows, must publish a fresh list.
        assertNotSame(before, adapter.countries);
    }
}
