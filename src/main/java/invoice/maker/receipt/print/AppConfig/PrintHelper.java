/*
 * Renders a WebView's print output into a PDF file through PdfPrinter and reports the outcome
 * through PrintHelper.PrintCallback. printToPdf builds A4 attributes at 600 dpi with no margins
 * and picks the target directory. It then forwards PdfPrinter's saved path or failure unchanged to
 * the caller's callback.
 */
package invoice.maker.receipt.print.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.print.PrintAttributes;
import android.webkit.WebView;

import invoice.maker.receipt.print.R;

import java.io.File;

import pdf.print.PdfPrinter;

public class PrintHelper {
    public interface PrintCallback {
        void onPdfSaved(String fileUri);
        void onPdfFailed();
    }

    // Renders the web view into an A4 PDF inside the app's private "Invoice" directory
    public static void printToPdf(Activity activity, WebView webView, String fileName,
                                  PrintCallback callback) {
        String jobName = activity.getString(R.string.app_name) + " Document";
        PrintAttributes att = null;

        // PrintAttributes.Builder exists only from KitKat on. On older versions att stays null and
        // is passed to PdfPrinter as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            att = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
        }

        PdfPrinter pdfPrint = new PdfPrinter(att);

        ContextWrapper contextWrapper = new ContextWrapper(activity);
        // getDir creates the directory when it is missing, so the first export needs no setup
        // step.
        File path = contextWrapper.getDir("Invoice", Context.MODE_PRIVATE);
        pdfPrint.print(webView.createPrintDocumentAdapter(jobName), path, fileName,
                new PdfPrinter.Callback() {

                    @Override
                    public void onSuccess(String path) {
                        // The callback is read only here and in onFailure, so a null callback
                        // fails only when PdfPrinter reports back.
                        callback.onPdfSaved(path);
                    }

                    @Override
                    public void onFailure() {
                        callback.onPdfFailed();
                    }
                });
    }
}
