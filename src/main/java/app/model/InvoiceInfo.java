package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A five-field invoice header passed between components as a Parcelable. Every field is a string,
 * total included, so nothing here enforces a number format.
 */
public class InvoiceInfo implements Parcelable {

    private String number;
    private String date;
    private String customer;
    private String note;
    private String total;

    public InvoiceInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: number, date, customer, note,
     * total. Reordering one side without the other shifts each later value into the wrong field.
     */
    protected InvoiceInfo(Parcel in) {
        number = in.readString();
        date = in.readString();
        customer = in.readString();
        note = in.readString();
        total = in.readString();
    }

    public String getTotal() {
        return total;
    }

    public String getNote() {
        return note;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getCustomer() {
        return customer;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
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
        dest.writeString(note);
        dest.writeString(total);
    }

    public static final Parcelable.Creator<InvoiceInfo> CREATOR = new Parcelable.Creator<InvoiceInfo>() {
        @Override
        public InvoiceInfo createFromParcel(Parcel in) {
            return new InvoiceInfo(in);
        }

        @Override
        public InvoiceInfo[] newArray(int size) {
            return new InvoiceInfo[size];
        }
    };

}
