/*
 * Wraps the private shared-preferences file "InvoiceMaker" with typed getters and setters for
 * profile details, currency choice, the invoice number and several int flags. Each getter returns
 * a fixed default when its key has never been written. Each setter writes one key through apply(),
 * which updates the in-memory values at once and saves to disk in the background. Instances keep
 * no state of their own, so every instance created in the same app reads and writes the same
 * values.
 */
package invoice.maker.receipt.print.AppConfig;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * The key strings used below identify each stored value. Renaming one, including spellings
     * such as BUSSINESS_NAME or ISADCLICLED, leaves earlier saved values unread.
     */
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("InvoiceMaker", Context.MODE_PRIVATE);
    }

    public String getAddress() {
        return preferences.getString("ADDRESS", "");
    }

    public String getBusinessName() {
        return preferences.getString("BUSSINESS_NAME", "");
    }

    public String getCurrencyObject() {
        // Falls back to "$" when nothing has been saved. The currency id below has its own key and
        // default, so setting one never updates the other.
        return preferences.getString("CURRENCY_OBJECT", "$");
    }

    public String getCurrencyObjectId() {
        return preferences.getString("CURRENCY_OBJECTID", "R001");
    }

    public String getEmail() {
        return preferences.getString("EMAIL", "");
    }

    public String getInvoiceNo() {
        // Stored as a String rather than a number, so leading zeros such as those in the "0000"
        // default survive.
        return preferences.getString("INVOICENO", "0000");
    }

    public int getIsAdClicked() {
        return preferences.getInt("ISADCLICLED", 0);
    }

    public int getIsAdsEnabled() {
        return preferences.getInt("ISADSENABLE", 1);
    }

    public int getIsPurchased() {
        return preferences.getInt("IS_PURCHASED", 0);
    }

    public String getName() {
        return preferences.getString("NAME", "");
    }

    public String getPhone() {
        return preferences.getString("PHONE", "");
    }

    public void setAddress(String address) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ADDRESS", address);
        editor.apply();
    }

    public void setBusinessName(String businessName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("BUSSINESS_NAME", businessName);
        editor.apply();
    }

    public void setCurrencyObject(String currencyObject) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CURRENCY_OBJECT", currencyObject);
        editor.apply();
    }

    public void setCurrencyObjectId(String currencyId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CURRENCY_OBJECTID", currencyId);
        editor.apply();
    }

    public void setEmail(String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("EMAIL", email);
        editor.apply();
    }

    public void setInvoiceNo(String invoiceNo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("INVOICENO", invoiceNo);
        editor.apply();
    }

    public void setIsAdClicked(int isAdClicked) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ISADCLICLED", isAdClicked);
        editor.apply();
    }

    /**
     * Takes a String but stores an int. The text must parse as a whole number such as "0" or "1";
     * otherwise Integer.parseInt throws NumberFormatException and nothing is written. The matching
     * getter returns 1 until a value is stored.
     */
    public void setIsAdsEnabled(String isAdsEnable) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ISADSENABLE", Integer.parseInt(isAdsEnable));
        editor.apply();
    }

    public void setIsBackup(int isBackup) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ISBACKUP", isBackup);
        editor.apply();
    }

    public void setIsPurchased(int isPurchased) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("IS_PURCHASED", isPurchased);
        editor.apply();
    }

    public void setName(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("NAME", name);
        editor.apply();
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PHONE", phone);
        editor.apply();
    }
}
