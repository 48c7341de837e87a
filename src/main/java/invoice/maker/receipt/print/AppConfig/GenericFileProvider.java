/*
 * Subclasses the AndroidX FileProvider unchanged, giving it a separate class name.
 */
package invoice.maker.receipt.print.AppConfig;

public class GenericFileProvider extends androidx.core.content.FileProvider {
}
