/*
 * Background job that deletes invoices from Firestore, taking their ids as one comma-separated
 * string under the input key "DATA_OBJECT". It splits the string and passes the ids to
 * InvoiceSync.deleteCloudInvoices.
 */
package invoice.maker.receipt.print.Sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkManagerForDeletion extends Worker {

    Context context;
    public WorkManagerForDeletion(@NonNull Context context, @NonNull WorkerParameters workerParams) {

        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // comma-separated ids of the invoices to delete from the cloud
        String inputData = getInputData().getString("DATA_OBJECT");

        // Without input there is nothing to delete, and failure tells WorkManager not to retry.
        if (inputData == null) {
            return Result.failure();
        }

        try {

            // For example "A1,B2" becomes ["A1","B2"]; an empty string becomes one empty id.
            List<String> dataObject = new ArrayList<>(Arrays.asList(inputData.split(",")));

            new InvoiceSync(context).deleteCloudInvoices(dataObject);

            // Success is returned once the batch is queued, since the commit runs asynchronously;
            // a commit failure only shows up in InvoiceSync's log.
            return Result.success();

        } catch (Exception e) {
            e.printStackTrace();
            // Retry covers only exceptions thrown while building or queuing the batch.
            return Result.retry();
        }
    }
}
