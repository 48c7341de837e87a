/*
 * Builds one printable HTML invoice page from a map of strings and reports number-parsing failures
 * to Firebase Analytics. The constructor copies each map value into a field and then calls
 * formatAmounts once. formatAmounts parses the subtotal, discount, tax and total, rewrites them as
 * rounded numbers and builds currency-prefixed display strings. buildHtml reads those prepared
 * fields and joins the htmlHead stylesheet, the sender and client blocks, one block per item
 * parsed from a JSON array, the totals rows and the optional notes and paid badge into a single
 * string. buildHtml relies on state set during construction and does not parse the summary amounts
 * again.
 */
package app.invoice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one invoice. Its fields are package-visible and mutable, and formatAmounts
 * overwrites several raw map values in place, so each instance renders the snapshot of the map it
 * was built from.
 */
public class InvoiceHtml {

    //region local scope globals
    String noteInstructions, currencyIcon , instructionsLabel, totalDueLabel, subtotalLabel, paidLabel, paidStatus, offLabel;
    /**
     * Shared by formatAmounts and the item loop. The pattern keeps at most two fraction digits and
     * uses no grouping, so 1234.567 becomes "1234.57" and 12.5 becomes "12.5". The decimal
     * separator comes from the default locale, so the same value can print as "12,5".
     */
    DecimalFormat formatter = new DecimalFormat("##.##");
    /**
     * These hold the raw strings from the map until formatAmounts replaces each one with its
     * formatted number, which carries no currency sign. Discount and tax are replaced only when
     * they were non-empty.
     */
    String subTotal, discountAmount, taxAmount, totalAmount;
    /**
     * Set by formatAmounts. They stay 0.0 when the source string is empty or fails to parse, and
     * buildHtml shows the discount and tax rows only when the value is above zero.
     */
    double discountValue, taxValue;
    /**
     * The display strings put the minus sign before the currency icon. discountDisplay and
     * taxDisplay stay null when their amount string is empty, but buildHtml reads them only when
     * the matching value is positive, which needs a non-empty string.
     */
    String subTotalDisplay, discountDisplay, taxDisplay, totalDisplay, discountLabel, taxLabel, totalLabel;
    String descriptionLabel, fromLabel, billToLabel, companyName, personalName, companyPhone, companyEmail, companyAddress;
    String clientName, clientPhone, clientEmail, clientAddress, dateTime, productDetails;
    /**
     * Used by every parse catch block to log an "exception_occurred" event with the exception
     * text, an origin tag, the offending input and the device language.
     */
    private FirebaseAnalytics analytics;
    //endregion



    //region constructor with all the details map
    public InvoiceHtml(Map<String,String> details, Context context)
    {
        // A missing key gives null. Null subtotal or total strings are caught and logged by
        // formatAmounts. Null personal name, company phone, email or address, discount, tax, notes
        // or paid status are dereferenced outside any try and throw. Null values passed through
        // escapeText render as the text "null".
        this.instructionsLabel = details.get("INSTRUCTIONSHead");
        this.taxLabel = details.get("TaxHead");
        this.totalDueLabel = details.get("TotalDue");
        this.discountLabel = details.get("DiscountHead");
        this.subtotalLabel = details.get("SubtotalHead");
        this.totalLabel = details.get("ToalHead");
        this.descriptionLabel = details.get("DescriptionHead");
        this.fromLabel = details.get("FROMHead");
        this.billToLabel = details.get("BILLTOHead");
        this.offLabel = details.get("OFFHead");
        this.paidStatus = details.get("PaidStatus");
        this.paidLabel = details.get("PaidHead");
        this.dateTime = details.get("headdatetime");
        this.companyName = details.get("CompanyName");
        this.personalName = details.get("PersonalName");
        this.companyPhone = details.get("CompanyPhone");
        this.companyEmail = details.get("CompanyEmail");
        this.companyAddress = details.get("CompanyAddress");
        this.clientName = details.get("ClientName");
        this.clientPhone = details.get("ClientPhone");
        this.clientEmail = details.get("ClientEmail");
        this.clientAddress = details.get("ClientAddress");
        this.productDetails = details.get("ProductDetails");
        this.subTotal = details.get("SubTotal");
        this.discountAmount = details.get("DiscountAmt");
        this.taxAmount = details.get("TaxAmt");
        this.totalAmount = details.get("TotalAmt");
        this.noteInstructions = details.get("NoteInst");
        this.currencyIcon = details.get("CurrencyIcon");
        // The context is used only to obtain the analytics instance and is not stored.
        analytics = FirebaseAnalytics.getInstance(context);

        // This must run after every assignment above, because it reads currencyIcon and the four
        // amount strings that were just copied in.
        formatAmounts();
    }
    //endregion



    //region format numeric amount part
    private void formatAmounts()
    {
        //======================Subtotal Check===========================================
        double SubTot = 0.0;
        // The comma is swapped for a dot so "12,50" parses as 12.5. "1,234.50" becomes "1.234.50",
        // which fails; the failure is logged and SubTot stays 0.0.
        try
        {
            SubTot = Double.parseDouble(subTotal.replace(",", "."));
        }
        catch (Exception ex)
        {
            //===========log data in analytics================
            Bundle params = new Bundle();
            // Each catch builds the same four-key bundle; only the origin tag and the offending
            // value differ between blocks.
            params.putString("exception", ex.toString());
            params.putString("origin", "SubTotalCheck");
            // String.valueOf keeps a null input loggable as "null" instead of throwing inside the
            // catch.
            params.putString("caused_by", String.valueOf(subTotal));
            params.putString("device_language", Locale.getDefault().getLanguage());
            analytics.logEvent("exception_occurred", params);

        }

        // Parsed here but formatted last, after discount and tax, so every display string is ready
        // before buildHtml runs.
        double totalAmt = 0.0;
        try
        {
            totalAmt = Double.parseDouble(totalAmount.replace(",", "."));
        }
        catch (Exception ex)
        {
            //===========log data in analytics================
            Bundle params = new Bundle();
            params.putString("exception", ex.toString());
            params.putString("origin", "TotalCheck");
            params.putString("caused_by", String.valueOf(totalAmount));
            params.putString("device_language", Locale.getDefault().getLanguage());
            analytics.logEvent("exception_occurred", params);
        }


        // Negative values are formatted, then the minus is moved in front of the currency icon.
        // With currencyIcon "€", -3.5 formats to "-3.5", is stripped to "3.5" and becomes "-€3.5".
        // Positive 3.5 becomes "€3.5".
        if (SubTot < 0)
        {
            double Number = SubTot;
            subTotal = formatter.format(Number);
            subTotalDisplay = subTotal.replace("-", "");
            subTotalDisplay = "-" + currencyIcon + subTotalDisplay;

        }
        else {
            double Number = SubTot;
            subTotal = formatter.format(Number);
            subTotalDisplay = currencyIcon + subTotal;

        }

        //========Discount check==========
        if (discountAmount.trim().length() > 0) {
            // This block runs only for a non-blank discount string. A blank string skips parsing
            // entirely and forces discountValue to 0.0 below.
            try
            {
                discountValue = Double.parseDouble(discountAmount.replace(",", "."));
            }
            catch (Exception ex)
            {
                //===========log data in analytics================
                Bundle params = new Bundle();
                params.putString("exception", ex.toString());
                params.putString("origin", "DicountCheck");
                params.putString("caused_by", String.valueOf(discountAmount));
                params.putString("device_language", Locale.getDefault().getLanguage());
                analytics.logEvent("exception_occurred", params);
            }


            // Same sign handling as the subtotal. Zero takes the else branch and gives
            // currencyIcon + "0".
            if (discountValue < 0) {


                double Number = discountValue;
                discountAmount = formatter.format(Number);
                discountDisplay = discountAmount.replace("-", "");
                discountDisplay = "-" + currencyIcon + discountDisplay;

            } else {

                double Number = discountValue;
                discountAmount = formatter.format(Number);
                discountDisplay = currencyIcon + discountAmount;

            }

        } else {
            // Setting 0.0 explicitly keeps the discount row out of buildHtml, which checks
            // discountValue > 0.
            discountValue = 0.0;
        }


        //=========Tax check=============
        if (taxAmount.trim().length() > 0)
        {
            // Mirrors the discount block. A parse failure leaves taxValue at its previous value,
            // which is 0.0 on a new instance, so the tax row is then omitted.
            try
            {
                taxValue = Double.parseDouble(taxAmount.replace(",", "."));
            }
            catch (Exception ex)
            {
                //===========log data in analytics================
                Bundle params = new Bundle();
                params.putString("exception", ex.toString());
                params.putString("origin", "TaxCheck");
                params.putString("caused_by", String.valueOf(taxAmount));
                params.putString("device_language", Locale.getDefault().getLanguage());
                analytics.logEvent("exception_occurred", params);
            }


            if (taxValue < 0) {

                double Number = taxValue;
                taxAmount = formatter.format(Number);
                taxDisplay = taxAmount.replace("-", "");
                taxDisplay = "-" + currencyIcon + taxDisplay;

            } else {

                double Number = taxValue;
                taxAmount = formatter.format(Number);
                taxDisplay = currencyIcon + taxAmount;

            }


        } else {
            // A blank tax string means no tax row is rendered.
            taxValue = 0.0;
        }

        // ======Total check===================
        if (totalAmt < 0)
        {
            // An unparseable or null total leaves totalAmt at 0.0, so totalDisplay becomes
            // currencyIcon + "0" and still appears on the total-due line.
            double Number = totalAmt;
            totalAmount = formatter.format(Number);
            totalDisplay = totalAmount.replace("-", "");
            totalDisplay = "-" + currencyIcon + totalDisplay;
        } else {
            double Number = totalAmt;
            totalAmount = formatter.format(Number);
            totalDisplay = currencyIcon + totalAmount;
        }

    }
    //endregion



    //region html header section part
    private String htmlHead()
    {
        // Returns the document prologue and a fixed stylesheet, ending just after the opening BODY
        // tag, so the caller must append the body and close BODY and HTML. The ids defined here
        // (DateTimeText, DescriptionLable, TotalLable, SubTotal, SubTotalAmount, dividerLine,
        // main, d1, d2, d3, InstructionView, PaidView) are referenced by buildHtml and must stay
        // in step with it. The print rules size the page to A4, avoid breaking inside divs, and
        // ask WebKit to print background colours exactly.
        return "<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.0 Transitional//EN'>" +
                "\n\t\t" +
                "<HTML>" +
                "\n\t\t" +
                "<HEAD>" +
                "\n\t\t\t" +
                "<link href='https://fonts.googleapis.com/css?family=Inconsolata&display=swap' " +
                "rel='stylesheet'>" +
                "\n\t\t\t" +
                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
                "\n\t\t\t" +
                "<style type='text/css'>" +
                "\n\n\t\t\t\t" +
                "body{" +
                "\n\t\t\t\t\t" +
                "font-family: Arial !important; " +
                "\n\t\t\t\t\t" +
                "margin:0; " +
                "\n\t\t\t\t\t" +
                "padding:0;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#InstructionView{" +
                "\n\t\t\t\t   " +
                "margin-top: 30px;" +
                "\n\t\t\t\t   " +
                "margin-left: 60px;" +
                "\n\t\t\t\t   " +
                "margin-right: 60px;" +
                "\n\t\t\t\t   " +
                "width: 90%;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#PaidView{" +
                "\n\t\t\t\t   " +
                "margin-top: 50px;" +
                "\n\t\t\t\t   " +
                "margin-bottom: 0px;\t" +
                "\n\t\t\t\t   " +
                "margin-right: 80px;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#PaidView > div{" +
                "\n\t\t\t\t  " +
                "float:right;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#main{" +
                "\n\t\t\t\t  " +
                "width:100%;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\t\t\t\t" +
                "#main > div{" +
                "\n\t\t\t\t  " +
                "float:left;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#d1{" +
                "\n\t\t\t\t  " +
                "width:50%;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\t\t\t\t" +
                "#d2{" +
                "\n\t\t\t\t  " +
                "width:50%;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#d3{" +
                "\n\t\t\t\t  " +
                "width:80%;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#DateTimeText{" +
                "\n\t\t\t\t " +
                "\tcolor:#8E8E93 !important;" +
                "\n\t\t\t\t " +
                "\tpadding-top: 36px;" +
                "\n\t\t\t\t " +
                "\tpadding-left: 60px; " +
                "\n\t\t\t\t " +
                "\tfont-size: 14px" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#DescriptionLable{" +
                "\n\t\t\t\t\t" +
                "color:#8E8E93 !important; " +
                "\n\t\t\t\t\t" +
                "margin: 0; " +
                "\n\t\t\t\t\t" +
                "padding-left: 60px; " +
                "\n\t\t\t\t\t" +
                "padding-top: 10px; " +
                "\n\t\t\t\t\t" +
                "font-size:14px; " +
                "\n\t\t\t\t\t" +
                "font-family: Arial;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#TotalLable{" +
                "\n\t\t\t\t\t" +
                "color:#8E8E93 !important; " +
                "\n\t\t\t\t\t" +
                "margin: 0; " +
                "\n\t\t\t\t\t" +
                "padding-left: 60px; " +
                "\n\t\t\t\t\t" +
                "padding-right: 80px;" +
                "\n\t\t\t\t\t" +
                "padding-top: 10px; " +
                "\n\t\t\t\t\t" +
                "font-size:14px; " +
                "\n\t\t\t\t\t" +
                "text-align: end;" +
                "\n\t\t\t\t\t" +
                "font-family: Arial;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#SubTotal{" +
                "\n\t\t\t\t\t" +
                "color:#8E8E93; " +
                "\n\t\t\t\t\t" +
                "margin: 0; " +
                "\n\t\t\t\t\t" +
                "padding-left: 60px; " +
                "\n\t\t\t\t\t" +
                "padding-top: 10px; " +
                "\n\t\t\t\t\t" +
                "font-size:14px; " +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#SubTotalAmount{" +
                "\n\t\t\t\t\t" +
                "color:#8E8E93; " +
                "\n\t\t\t\t\t" +
                "margin: 0; " +
                "\n\t\t\t\t\t" +
                "padding-left: 60px; " +
                "\n\t\t\t\t\t" +
                "padding-right: 80px;" +
                "\n\t\t\t\t\t" +
                "padding-top: 10px; " +
                "\n\t\t\t\t\t" +
                "font-size:16px; " +
                "\n\t\t\t\t\t" +
                "text-align: end;" +
                "\n\t\t\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "#dividerLine{" +
                "\n\t\t\t\t\t " +
                "margin-left: 60px; " +
                "\n\t\t\t\t\t " +
                "height: 1.5px; " +
                "\n\t\t\t\t\t " +
                "background: #E6E6E6 !important;" +
                "\n\t\t\t\t\t " +
                "margin-top: 16px; " +
                "\n\t\t\t\t\t " +
                "margin-right: 80px;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "@media print{" +
                "\n\n\t\t\t\t\t" +
                "div{" +
                "\n\t\t\t\t\t    " +
                "page-break-inside: avoid;" +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "#DateTimeText{" +
                "\n\t\t\t\t\t\t " +
                "-webkit-print-color-adjust: exact; " +
                "\n\t\t\t\t\t     " +
                "page-break-before: always;" +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "body{" +
                "\n\t\t\t\t\t\t" +
                "-webkit-print-color-adjust: exact; " +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "#mian{" +
                "\n\t\t\t\t\t\t " +
                "-webkit-print-color-adjust: exact; " +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "\n\t\t\t\t\t" +
                "#DescriptionLable{" +
                "\n\t\t\t\t\t\t" +
                "-webkit-print-color-adjust: exact; " +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "#TotalLable{" +
                "\n\t\t\t\t\t\t" +
                "-webkit-print-color-adjust: exact;" +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "#SubTotal{" +
                "\n\t\t\t\t\t\t" +
                "-webkit-print-color-adjust: exact; " +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "#SubTotalAmount{" +
                "\n\t\t\t\t\t\t" +
                "-webkit-print-color-adjust: exact;" +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "#dividerLine{" +
                "\n\t\t\t\t\t\t" +
                "-webkit-print-color-adjust: exact;" +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t\t" +
                "#PaidView{" +
                "\n\t\t\t\t\t\t" +
                "-webkit-print-color-adjust: exact;" +
                "\n\t\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t\t" +
                "@page {" +
                "\n\t\t\t\t   \t " +
                "padding:0;" +
                "\n\t\t\t\t   \t " +
                "margin:0;" +
                "\n\t\t\t\t   \t " +
                "size: A4;" +
                "\n\t\t\t\t" +
                "}" +
                "\n\n\t\t\t" +
                "</style>\n\n\t</HEAD>\n\t<BODY DIR='LTR'>";
    }
    //endregion



    //region html body content part
    private static String escapeText(String value)
    {
        // String.valueOf turns null into "null" before TextUtils.htmlEncode escapes characters
        // such as <, >, &, quotes and apostrophes. This keeps user-entered data from being read as
        // markup.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Assembles the page from the fields prepared by formatAmounts. Label fields and currencyIcon
     * are concatenated as given, while names, contact details, dates, item text and notes pass
     * through escapeText.
     */
    public String buildHtml()
    {
        // The print stylesheet sets page-break-before on this paragraph, so the date line starts a
        // printed page.
        String date = "<P id='DateTimeText'>"+escapeText(dateTime)+"</P>";
        String fromTitle = "<div "+"><P style='margin: 0;color:#8E8E93; font-size: 13px;'>"+fromLabel+"</P></div>";
        String compName = "<div "+"><P style='font-size: 20px; font-weight: bold; margin: 0; color:#870000 !important; padding-top: 4px;'>"+escapeText(companyName)+"</P></div>";
        String perOrgName = "";

        // Sender lines are added only when their value is non-blank, so a whitespace-only personal
        // name, phone, email or address leaves no empty row.
        if (this.personalName.trim().length() > 0)
        {
            perOrgName = "<div "+"><P style='font-size: 15px; margin: 0; color:#8E8E93 !important; padding-top: 2px;'>"+escapeText(personalName)+"</P></div>";
        }

        String companyPhoneData = "";
        if (companyPhone.trim().length() > 0)
        {
            companyPhoneData = "<div "+"><P style='font-size: 15px; margin: 0; color:#8E8E93 !important; padding-top: 2px; word-wrap: break-word;'>"+escapeText(companyPhone)+"</P></div>";
        }
        String companyEmailData = "";
        if (companyEmail.trim().length()>0)
        {
            companyEmailData = "<div "+"><P style='font-size: 15px; margin: 0; color:#8E8E93 !important; padding-top: 2px; word-wrap: break-word;'>"+escapeText(companyEmail)+"</P></div>";
        }
        String companyAddressData = "";
        if (companyAddress.trim().length() > 0)
        {
            companyAddressData = "<div "+"><P style='font-size: 15px; margin: 0; color:#8E8E93 !important; padding-top: 2px; word-wrap: break-word;'>"+escapeText(companyAddress)+"</P></div>";
        }
        // Opens the d2 column that sits beside d1. Its closing tags are not here but at the end of
        // clientAddressData.
        String billTo = "<div id='d2'>\n" +
                "                <div "+"><P style='margin: 0;color:#8E8E93; font-size: 13px;'>"+billToLabel+"</P></div>\n"+
                "\t\t\t  <div><P style='font-size: 20px; font-weight: bold;margin: 0; color:#870000 !important; padding-top: 4px; word-wrap: break-word;'>"+escapeText(clientName)+"</P></div>";

        // Unlike the sender lines, the three client lines are emitted even when empty.
        String clientPhoneData = "<div><P style='font-size: 15px; margin: 0; color:#8E8E93 !important; padding-top: 2px;'>"+escapeText(clientPhone)+"</P></div>";
        String clientEmailData = "<div><P style='font-size: 15px; margin: 0; color:#8E8E93 !important; padding-top: 2px; word-wrap: break-word;'>"+escapeText(clientEmail)+"</P></div>";
        // Besides the address, this string closes d2, then the main wrapper, then the padded
        // container opened in address. It must stay the last piece appended after billTo, or the
        // layout nesting breaks.
        String clientAddressData = "<div><P style='font-size: 15px; margin: 0; color:#8E8E93 !important; padding-top: 2px; word-wrap: break-word;'>"+escapeText(clientAddress)+"</P></div></div> \n" +
                "            </div>\n" +
                "\t\t\t</div>";

        // Opens the padded container and the main wrapper, and fills the d1 column completely. The
        // client part, which is still open, follows directly after it.
        String address = " <div style='padding-left: 60px; padding-top: 20px; padding-right: 60px; margin: 0;'>\n" +
                "\t\t<div id='main'>\n" +
                "\t\t\t<div id='d1'>"+fromTitle+compName+perOrgName+companyPhoneData+companyEmailData+companyAddressData+"</div>"+
                billTo+clientPhoneData+clientEmailData+clientAddressData;

        // The shaded header row above the item list, split 60/40 like every item row so the labels
        // line up with the item names and prices.
        String tableLine = "  <div>\n" +
                "\t\t<div id='main'>\n" +
                "\t\t  <div style='width: 60%; margin-top: 40px; height: 36px; background: #EFEFF4 !important;'><p id='DescriptionLable'>"+descriptionLabel+"</p></div>\n" +
                "\t\t  <div style='width: 40%; margin-top: 40px; height: 36px; background: #EFEFF4 !important;'><p id='TotalLable'>"+totalLabel+"</p></div>\n" +
                "\t\t</div>\n" +
                "\t </div>";


        // Declared outside the loop and overwritten on each pass, so each item's block is built
        // only from that item's values.
        String itemName="";
        String itemPriceNumber="";
        String itemDetails="";
        String itemPriceDetails="";
        String content;

        StringBuilder stringBuilder = new StringBuilder();

        // One try covers the whole item loop. A malformed JSON string, or an item missing any of
        // the seven keys read below, stops the loop; blocks already appended are kept, the
        // remaining items are dropped, and the rest of the page still renders.
        try
        {
            JSONArray arr = new JSONArray(productDetails);
            // Used to tell the last item apart, so no divider is drawn after it.
            int mCount = arr.length();

            for (int i = 0; i < arr.length(); i++)
            {


                JSONObject jobj = arr.getJSONObject(i);

                // Values shown as text are escaped. DISCOUNT_TYPE and CONTENT_TYPE are only
                // compared, and ITEM_VALUE is only parsed, so those three are left as read.
                String itemDiscount = escapeText(jobj.getString("ITEM_DISCOUNT"));
                String discountType = jobj.getString("DISCOUNT_TYPE");
                String eachItemPrice = escapeText(jobj.getString("EACH_PRICE"));
                String itemQuantity = escapeText(jobj.getString("ITEM_QUANTITY"));
                String contentType = jobj.getString("CONTENT_TYPE");
                String itemPrice = jobj.getString("ITEM_VALUE");
                itemName = escapeText(jobj.getString("ITEM_NAME"));
                itemDetails = escapeText(jobj.getString("ITEM_DETAIL"));
                // Builds the grey price line under the item name. With quantity "2", each price
                // "5", discount "10", type "per" and content type "1", it reads "2 x €5, 10% "
                // followed by offLabel. Any discount type other than "per" shows the discount as a
                // currency amount instead.
                if (itemDiscount.trim().length() > 0)
                {
                    // Content type "0" drops the discount from the line even when one is present.
                    if (contentType.equals("0"))
                    {
                        itemPriceDetails = itemQuantity + " x " + currencyIcon + eachItemPrice;
                    }
                    else if (contentType.equals("1")) {
                        if (discountType.equals("per"))
                        {
                            itemPriceDetails = itemQuantity + " x " + currencyIcon + eachItemPrice + ", " + itemDiscount + "% " + offLabel;
                        }
                        else
                        {
                            itemPriceDetails = itemQuantity + " x " + currencyIcon + eachItemPrice + ", " + currencyIcon + itemDiscount + " " + offLabel;
                        }
                    } else {
                        // Any content type other than "0" or "1" is formatted the same way as "1".
                        if (discountType.equals("per"))
                        {
                            itemPriceDetails = itemQuantity + " x " + currencyIcon + eachItemPrice + ", " + itemDiscount + "% " + offLabel;
                        }
                        else
                        {
                            itemPriceDetails = itemQuantity + " x " + currencyIcon + eachItemPrice + ", " + currencyIcon + itemDiscount + " " + offLabel;
                        }
                    }
                } else {
                    itemPriceDetails = itemQuantity + " x " + currencyIcon + eachItemPrice;
                }

                //========Check item price===============
                double checkItemPrice=0.0;

                try
                {
                    // Same comma-to-dot handling as the summary amounts. A failure is logged with
                    // origin "itemPriceCheck" and the price renders as currencyIcon + "0".
                    checkItemPrice = Double.parseDouble(itemPrice.replace(",", "."));
                }
                catch (Exception ex)
                {
                    //===========log data in analytics================
                    Bundle params = new Bundle();
                    params.putString("exception", ex.toString());
                    params.putString("origin", "itemPriceCheck");
                    params.putString("caused_by", String.valueOf(itemPrice));
                    params.putString("device_language", Locale.getDefault().getLanguage());
                    analytics.logEvent("exception_occurred", params);

                }

                 // Same sign rule as the totals: -7.25 with "€" becomes "-€7.25".
                 if (checkItemPrice < 0)
                    {
                    double x = checkItemPrice;
                    itemPriceNumber = formatter.format(x);
                    itemPriceNumber = itemPriceNumber.replace("-", "");
                    itemPriceNumber = "-" + currencyIcon + itemPriceNumber;
                } else {
                    double x = checkItemPrice;
                    itemPriceNumber = formatter.format(x);
                    itemPriceNumber = currencyIcon + itemPriceNumber;
                }

                // Items with details get a second d3 row that holds the detail text beside the
                // price line. Without details, the price line sits in a single 40%-wide div under
                // the name.
                if (itemDetails.trim().length() > 0)
                {
                    content = "<div>\n" +
                            "                            <div id='main'>\n" +
                            "\t\t\t\t\t  <div style='width: 60%;  margin: 0;'><p style='font-weight: bold; font-size: 18px; padding-left: 60px; margin: 0; padding-top: 16px;'>" + itemName + "</p></div>\n" +
                            "\t\t\t\t\t  <div style='width: 40%;  margin: 0;'><p style=' font-weight: bold; font-size: 20px; text-align: end; padding-right: 80px; margin: 0;  padding-top: 16px;'>" + itemPriceNumber + "</p></div>\n" +
                            "\t\t\t\t</div>\n\n" +
                            "\t\t\t   <div id='d3'>\n" +
                            "\t\t\t\t\t<div style='width: 60%;  margin: 0;'><p style='font-size: 15px; padding-left: 60px; margin: 0; padding-top: 1px;'>" + itemDetails + "</p></div>\n" +
                            "\t\t\t\t\t<div style='width: 40%;  margin: 0;'><p style='font-size: 15px; padding-left: 60px; margin: 0; color:#8E8E93; padding-top: 4px; '>" + itemPriceDetails + "</p></div>\n" +
                            "\t\t\t\t</div>\n" +
                            "                        </div>";
                }
                else
                {
                    content="<div>\n"+
                            "                            <div id='main'>\n"+
                            "\t\t\t\t\t  <div style='width: 60%;  margin: 0;'><p style='font-weight: bold; font-size: 18px; padding-left: 60px; margin: 0; padding-top: 16px;'>"+itemName+"</p></div>\n"+
                            "\t\t\t\t\t  <div style='width: 40%;  margin: 0;'><p style=' font-weight: bold; font-size: 20px; text-align: end; padding-right: 80px; margin: 0;  padding-top: 16px;'>"+itemPriceNumber+"</p></div>\n"+
                            "\t\t\t\t</div>\n"+
                            "\t\t\t\t<div style='width: 40%;  margin: 0;'><p style='font-size: 15px; padding-left: 60px; margin: 0; color:#8E8E93; padding-top: 4px; '>"+itemPriceDetails+"</p></div>\n\n"+
                            "\t\t\t</div>";
                }



                // A divider goes after each item except the last. For three items the output is
                // item, divider, item, divider, item.
                if (i != mCount-1){
                    stringBuilder.append(content).append("<div id='dividerLine'></div>");
                }else {
                    stringBuilder.append(content);
                }


            }
        }
        catch (JSONException e)
        {
            e.getLocalizedMessage();
        }


        // Reuses the SubTotal and SubTotalAmount styles. The subtotal row is emitted even when its
        // value is zero.
        String subTotalLine = "<div>\n"+
                              "                <div id='main'>\n"+
                              "\t\t  <div style='width: 60%; margin-top: 16px; height: 36px; background: #EFEFF4 !important;'><p id='SubTotal'>"+subtotalLabel+"</p></div>\n"+
                              "\t\t  <div style='width: 40%; margin-top: 16px; height: 36px; background: #EFEFF4 !important;'><p id='SubTotalAmount'>"+subTotalDisplay+"</p></div>\n"+
                              "\t\t</div>\n"+
                              "\t</div>";

        String total = "";
        // check acts as a flag: it becomes 1 when a discount or tax row is added, which in turn
        // adds a separate total row.
        double check = 0;

        // Only a positive discount gets a row. Zero, negative and unparseable discounts show
        // nothing.
        if (discountValue > 0)
        {
            total += "<div id='main'>"+
                     "<div style='width: 60%;  margin: 0;'><p style='font-weight: bold; font-size: 18px; padding-left: 60px; margin: 0; padding-top: 16px;'>"+discountLabel+"</p></div>\n"+
                     "                   <div style='width: 40%;  margin: 0;'><p style='font-weight: bold; font-size: 20px; text-align: end; padding-right: 80px; margin: 0;  padding-top: 16px;'>"+discountDisplay+"</p></div>\n"+
                     "                  </div>";
            check = 1;

        }

        // Same rule as the discount: the tax row appears only when taxValue is above zero.
        if (taxValue > 0)
        {
            total += "<div id='main'>"+
                     "<div style='width: 60%;  margin: 0;'><p style='font-weight: bold; font-size: 18px; padding-left: 60px; margin: 0; padding-top: 16px;'>"+taxLabel+"</p></div>\n"+
                     "                                       <div style='width: 40%;  margin: 0;'><p style='font-weight: bold; font-size: 20px; text-align: end; padding-right: 80px; margin: 0;  padding-top: 16px;'>"+taxDisplay+"</p></div>"+
                     "                                        </div>";
            check = 1;
        }

        // The shaded total row repeats totalDisplay and is added only when a discount or tax row
        // came before it. Otherwise the subtotal flows straight to the total-due line.
        if (check == 1)
        {
            total+="<div>\n"+
                   "                    <div id='main'>\n"+
                   "\t\t\t\t  <div style='width: 60%; margin-top: 16px; height: 36px; background: #EFEFF4 !important;'><p id='SubTotal'>"+totalLabel+"</p></div>\n"+
                   "\t\t\t\t  <div style='width: 40%; margin-top: 16px; height: 36px; background: #EFEFF4 !important;'><p id='SubTotalAmount'>"+totalDisplay+"</p></div>\n"+
                   "\t\t\t\t</div>\n"+
                   "\t\t\t</div>";
        }

        // Emitted unconditionally, in the largest font, with the same totalDisplay as the shaded
        // total row.
        String totalDue = "<div id='main'>\n"+
                          "                <div style='width: 60%;  margin: 0;'><p style='font-weight: bold; font-size: 24px; padding-left: 60px; margin: 0; padding-top: 16px;'>"+totalDueLabel+"</p></div>\n"+
                          "\t\t\t  <div style='width: 40%;  margin: 0;'><p style='font-weight: bold; font-size: 26px; text-align: end; padding-right: 80px; margin: 0; padding-bottom: 16px; padding-top: 16px;'>"+totalDisplay+"</p></div>\n"+
                          "\t\t</div>";

        // Notes are added only when non-blank. Their label is inserted as given and the note text
        // is escaped.
        if (noteInstructions.trim().length() > 0)
        {
            String instructionHeader = "<div id='InstructionView'>\n"+
                                       "                    <div><p style='font-size: 16px; color:#8E8E93; margin: 0;'>"+instructionsLabel+"</p></div>\n" +
                                       "\t\t\t\t<div><p style='font-size: 15px; margin: 0;'>"+escapeText(noteInstructions)+"</p></div>\n" +
                                       "\t\t\t</div>";

            totalDue+=instructionHeader;
        }

        // The equality check is exact and case-sensitive: only the string "yes" shows the bordered
        // paid badge, and "Yes" or "true" does not.
        if (paidStatus.equals("yes"))
        {
            totalDue+="<div id='PaidView'>\n"+
                      "                    <div style='border-style: solid; border-width:2px; border-color: #870000; width: 100px; height: 40px;'><p style='text-align:center; padding-top: 10px; margin: 0; font-size: 16px; font-weight: bold; color: #870000'>"+paidLabel+"</p></div>\n"+
                      "\t\t</div>";
        }


        // Concatenation order sets the page order: stylesheet head, date, sender and client
        // columns, item header, items, subtotal, optional discount, tax and total rows, then total
        // due, notes and badge. The final tags close the BODY opened by htmlHead.
        return  htmlHead()+date+address+tableLine+stringBuilder+subTotalLine+total+totalDue+"</BODY></HTML>";

    }
    //endregion



}
