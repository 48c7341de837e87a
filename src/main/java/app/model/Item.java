package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One invoice line stored entirely as strings, including quantity, price, tax, discount and total.
 * Nothing here checks that they are numeric or that total agrees with the other values.
 */
public class Item implements Parcelable {

    private String code;
    private String description;
    private String unit;
    private String quantity;
    private String price;
    private String tax;
    private String discount;
    private String total;

    public Item() {
    }

    /**
     * Eight fields, read from code through total in the order writeToParcel writes them. The two
     * methods must change together.
     */
    protected Item(Parcel in) {
        code = in.readString();
        description = in.readString();
        unit = in.readString();
        quantity = in.readString();
        price = in.readString();
        tax = in.readString();
        discount = in.readString();
        total = in.readString();
    }

    public String getDiscount() {
        return discount;
    }

    public String getUnit() {
        return unit;
    }

    public String getTax() {
        return tax;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(unit);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(tax);
        dest.writeString(discount);
        dest.writeString(total);
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

}
