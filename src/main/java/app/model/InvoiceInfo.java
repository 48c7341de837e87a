package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A five-field client (bill-to) record passed between components as a Parcelable. Every field is
 * a string, so nothing here enforces a phone or email format.
 */
public class InvoiceInfo implements Parcelable {

    private String id;
    private String name;
    private String phone;
    private String email;
    private String address;

    public InvoiceInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: id, name, phone, email,
     * address. Reordering one side without the other shifts each later value into the wrong field.
     */
    protected InvoiceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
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
