/*
 * Holds one invoice as twenty strings plus a sent flag, with plain getters and setters, and moves
 * it between components through Android's Parcel. writeToParcel and the Parcel constructor handle
 * the same twenty strings in the same order, number first and reference last. CREATOR calls that
 * constructor when the system rebuilds the object. The sent flag lives only in memory: it is not
 * written, so a copy rebuilt from a Parcel starts with sent false.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A full invoice record passed by Parcelable, for example as the "Model" extra from the invoice
 * list. All amounts (tax, discount, paid, total, balance) are strings. The
 * list screen sums balance with Double.parseDouble, so a null or non-numeric balance stops that
 * total.
 */
public class Invoice implements Parcelable {

    private String number;
    private String date;
    private String customer;
    private String address;
    private String phone;
    private String dueTerm;
    private String notes;
    private String terms;
    private String discountType;
    private String tax;
    private String discount;
    private String taxType;
    private String paid;
    private String total;
    private String balance;
    private String currency;
    private String status;
    private String paymentMode;
    private String signature;
    private String reference;
    /**
     * Not part of the parcel. The invoice list screen sets it true or false on rows while
     * selecting, so on that screen it works as the row's selection mark.
     */
    private boolean sent;


    /**
     * Leaves every string null and sent false. writeString accepts null and readString returns it,
     * so unset fields come back as null after a round trip.
     */
    public Invoice() {
    }

    /**
     * Each value is positional, so inserting, removing or reordering a field on only one side
     * shifts every later value. For example, dropping the discountType read would put the written
     * discountType text into tax, tax into discount, and so on to the end.
     */
    protected Invoice(Parcel in) {
        number = in.readString();
        date = in.readString();
        customer = in.readString();
        address = in.readString();
        phone = in.readString();
        dueTerm = in.readString();
        notes = in.readString();
        terms = in.readString();
        discountType = in.readString();
        tax = in.readString();
        discount = in.readString();
        taxType = in.readString();
        paid = in.readString();
        total = in.readString();
        balance = in.readString();
        currency = in.readString();
        status = in.readString();
        paymentMode = in.readString();
        signature = in.readString();
        reference = in.readString();
    }

    public String getNotes() {
        return notes;
    }

    public String getReference() {
        return reference;
    }

    public String getTax() {
        return tax;
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getTerms() {
        return terms;
    }

    public String getCustomer() {
        return customer;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getDueTerm() {
        return dueTerm;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotal() {
        return total;
    }

    public String getPaid() {
        return paid;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getDiscount() {
        return discount;
    }

    public String getBalance() {
        return balance;
    }

    public boolean isSent() { return sent; }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }


    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDueTerm(String dueTerm) {
        this.dueTerm = dueTerm;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }


    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(date);
        dest.writeString(customer);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(dueTerm);
        dest.writeString(notes);
        dest.writeString(terms);
        dest.writeString(discountType);
        dest.writeString(tax);
        dest.writeString(discount);
        dest.writeString(taxType);
        dest.writeString(paid);
        dest.writeString(total);
        dest.writeString(balance);
        dest.writeString(currency);
        dest.writeString(status);
        dest.writeString(paymentMode);
        dest.writeString(signature);
        dest.writeString(reference);
    }

    /**
     * The system finds this field by the name CREATOR when unparceling, for example the Model
     * extra the list screen puts on its Intent, so it must stay public, static and named exactly
     * this.
     */
    public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };
}
