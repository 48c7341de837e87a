/*
 * Keeps one invoice line as eight strings with getters and setters, and carries it across
 * components through a Parcel. writeToParcel emits code, description, details, price, quantity,
 * discount, discountType and taxable. CREATOR hands the Parcel to the protected constructor, which
 * reads them back in that order. No member computes a line amount.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One invoice line stored entirely as strings, including price, quantity, discount and the taxable
 * flag. Nothing here checks that they are numeric.
 */
public class Item implements Parcelable {

    private String code;
    private String description;
    private String details;
    private String price;
    private String quantity;
    private String discount;
    private String discountType;
    private String taxable;

    /**
     * Leaves all eight fields null; a null string is written and read back as null, so an unset
     * field stays null after a round trip.
     */
    public Item() {
    }

    /**
     * Eight fields, read from code through taxable in the order writeToParcel writes them. The two
     * methods must change together.
     */
    protected Item(Parcel in) {
        code = in.readString();
        description = in.readString();
        details = in.readString();
        price = in.readString();
        quantity = in.readString();
        discount = in.readString();
        discountType = in.readString();
        taxable = in.readString();
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getDetails() {
        return details;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTaxable() {
        return taxable;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTaxable(String taxable) {
        this.taxable = taxable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(details);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(discount);
        dest.writeString(discountType);
        dest.writeString(taxable);
    }

    /**
     * The system looks this field up by the name CREATOR when rebuilding an Item from a Parcel, so
     * renaming it breaks unparceling.
     */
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
