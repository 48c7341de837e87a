package app.model;

/**
 * One summary row for a line item. Quantity and price are kept as text, and taxable is the only
 * typed field. Unlike the other models, it is not Parcelable.
 */
public class LineSummary {

    private String label;
    private String quantity;
    private String unit;
    private String price;
    private boolean taxable ;

    public LineSummary(String label, String quantity, String unit, String price , boolean taxable) {
        this.label = label;
        this.quantity = quantity;
        this.unit = unit;
        this.price = price;
        this.taxable = taxable;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public String getLabel() {
        return label;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

}
