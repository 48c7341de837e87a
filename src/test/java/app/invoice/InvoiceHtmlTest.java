/*
 * Renders an invoice page with InvoiceHtml under Robolectric, from a map of string details, and
 * checks the produced HTML text. The single test feeds a negative subtotal and total and two
 * product lines. One line has a percent discount; the other has a flat discount larger than its
 * price.
 */
package app.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Rules of the invoice page: escaped names, discounted line text, minus before the currency, rows only for amounts above zero, closed tags. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceHtmlTest {
    @Test
    public void pageEscapesNamesShowsLineDiscountAndPutsTheMinusBeforeTheCurrency() {
        Map<String, String> details = new HashMap<>();
        // Every other key gets an empty value, so only the values set below shape the checked
        // text.
        for (String key : new String[]{"INSTRUCTIONSHead", "TotalDue", "DiscountHead", "SubtotalHead", "ToalHead", "DescriptionHead",
                "FROMHead", "BILLTOHead", "PaidHead", "headdatetime", "PersonalName", "CompanyPhone", "CompanyEmail", "CompanyAddress",
                "ClientName", "ClientPhone", "ClientEmail", "ClientAddress", "DiscountAmt", "NoteInst"}) {
            details.put(key, "");
        }
        details.put("CompanyName", "Tom & Jerry <Ltd>");
        details.put("CurrencyIcon", "€");
        details.put("OFFHead", "DISC");
        details.put("TaxHead", "TaxRow");
        details.put("TaxAmt", "0.0");
        details.put("PaidStatus", "no");
        details.put("SubTotal", "-5.0");
        details.put("TotalAmt", "-5.0");
        // Traced: 2 x 10 is 20, less 10% gives the ITEM_VALUE 18; 1 x 10 less a flat 23 gives -13.
        details.put("ProductDetails", "[{\"ITEM_DISCOUNT\":\"10\",\"DISCOUNT_TYPE\":\"per\",\"EACH_PRICE\":\"10\",\"ITEM_QUANTITY\":\"2\","
                + "\"CONTENT_TYPE\":\"1\",\"ITEM_VALUE\":\"18\",\"ITEM_NAME\":\"Gift\",\"ITEM_DETAIL\":\"Wrapped\"},"
                + "{\"ITEM_DISCOUNT\":\"23\",\"DISCOUNT_TYPE\":\"val\",\"EACH_PRICE\":\"10\",\"ITEM_QUANTITY\":\"1\","
                + "\"CONTENT_TYPE\":\"1\",\"ITEM_VALUE\":\"-13\",\"ITEM_NAME\":\"Refund\",\"ITEM_DETAIL\":\"\"}]");

        String html = new InvoiceHtml(details, RuntimeEnvironment.getApplication()).buildHtml();

        assertTrue(html.contains("Tom &amp; Jerry &lt;Ltd&gt;"));
        assertTrue(html.contains("2 x €10, 10% DISC"));
        assertTrue(html.contains(">€18<"));
        assertTrue(html.contains("1 x €10, €23 DISC"));
        assertTrue(html.contains(">-€13<"));
        // "-5.0" is expected as "-€5": the minus first, then the currency, with the trailing ".0"
        // dropped.
        assertTrue(html.contains("<p id='SubTotalAmount'>-€5</p>"));
        // A TaxAmt of 0.0 leaves out the row carrying the tax head text, and PaidStatus "no"
        // likewise leaves out the paid view.
        assertFalse(html.contains("TaxRow"));
        assertFalse(html.contains("PaidView'>"));
        assertTrue(html.contains(">Wrapped<"));
        // With limit -1, split keeps trailing empty pieces, so each count is occurrences plus one;
        // equal counts mean every opened div is closed.
        assertEquals(html.split("<div", -1).length, html.split("</div>", -1).length);
    }
}
