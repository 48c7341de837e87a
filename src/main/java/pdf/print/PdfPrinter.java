/*
 * Prints an Android PrintDocumentAdapter to a PDF file in two asynchronous steps. First onLayout
 * runs with the stored attributes; then, from its layout callback, onWrite writes every page into
 * a freshly opened file descriptor. Each path ends in one call on Callback: onSuccess with the
 * file's absolute path once writing finishes, or onFailure if layout fails, the file cannot be
 * opened, or writing fails.
 */
package pdf.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.IOException;

/**
 * Lays a print document out with the given attributes and writes all its pages to dir/fileName.
 */
public class PdfPrinter {

    public interface Callback {
        void onSuccess(String path);
        void onFailure();
    }

    private final PrintAttributes printAttributes;

    public PdfPrinter(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File path, final String fileName, final Callback callback) {
        // The old attributes, cancellation signal and extras are all null; the callback drives
        // every later step.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final File file = new File(path, fileName);
                ParcelFileDescriptor descriptor;
                try {
                    // The result of mkdirs is not checked; if the folder still does not exist,
                    // open throws and the failure path runs.
                    path.mkdirs();
                    // MODE_TRUNCATE means a rerun over an existing, longer file leaves no old
                    // bytes after the new content.
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                            | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    callback.onFailure();
                    return;
                }
                // The fresh CancellationSignal is never cancelled here, so the write always runs
                // to an end.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                callback.onSuccess(file.getAbsolutePath());
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                callback.onFailure();
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onFailure();
            }
        }, null);
    }
}
