/*
 * Single-method contract for objects that can be asked to reload what they show.
 */
package invoice.maker.receipt.print.AppConfig;

public interface Refreshable {
    public void refresh();
}
