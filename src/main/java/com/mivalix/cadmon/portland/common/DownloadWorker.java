/*
 * Runs as a WorkManager job that fetches incidents for one feed request code and reports whether
 * any came back. Companion.buildRequest packs REQUEST_CODE and KEY_MAX_RECORDS into the input
 * Data; doWork reads them back, passes them to the shared IncidentRepository, and turns the
 * returned list into a Result. Unknown codes and empty lists both end in failure; otherwise the
 * output Data carries the request code and the first incident's published value under
 * KEY_FEED_UPDATED. The tag is the class's simple name, fixed in the static block.
 */
package com.mivalix.cadmon.portland.common;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import com.mivalix.cadmon.portland.model.webdata.Incident;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import repository.IncidentRepository;

public final class DownloadWorker extends Worker {

    public static final Companion Companion = new Companion(null);
    private static final String tag;
    private static final String messengerKey;

    public DownloadWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParameters, "workerParameters");
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Defaults apply when the request was built without these keys: request code 1 and 10
        // records.
        int requestCode = getInputData().getInt("REQUEST_CODE", 1);
        int maxRecords = getInputData().getInt("KEY_MAX_RECORDS", 10);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        IncidentRepository repository = IncidentRepository.Companion.getInstance(applicationContext);
        List<Incident> incidents;

        // Only request codes 0 to 3 are handled
        switch(requestCode) {
            case 0: case 1: case 2: case 3:
                break;
            // Any other code, such as 4 or -1, fails at once without touching the repository.
            default:
                {
                    ListenableWorker.Result result = ListenableWorker.Result.failure();
                    Intrinsics.checkNotNullExpressionValue(result, "failure()");
                    return result;
                }
        }
        incidents = repository.getIncidents(requestCode, maxRecords);
        String feedUpdated;
        if (!incidents.isEmpty()) {
            // Only the first incident's published value is reported; for a list of three,
            // incidents.get(0) decides and the other two are ignored.
            feedUpdated = incidents.get(0).getPublished();
        } else {
            feedUpdated = "";
        }
        // The request code is echoed back so an observer of the result can tell which feed it
        // belongs to.
        Data outputData = new Data.Builder().putInt("REQUEST_CODE", requestCode).putString("KEY_FEED_UPDATED", feedUpdated).build();
        ListenableWorker.Result result;
        Intrinsics.checkNotNullExpressionValue(outputData, "Builder()\n              \u2026                 .build()");
        // An empty list counts as failure, so the output Data built above is dropped and observers
        // receive no KEY_FEED_UPDATED at all.
        if (incidents.isEmpty()) {
            result = ListenableWorker.Result.failure();
            Intrinsics.checkNotNullExpressionValue(result, "failure()");
        } else {
            result =ListenableWorker.Result.success(outputData);
            Intrinsics.checkNotNullExpressionValue(result, "success(outputData)");
        }
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return DownloadWorker.getTag();
        }

        /**
         * The keys written here must match the ones doWork reads; maxRecords is passed through
         * unchecked.
         */
        public final OneTimeWorkRequest buildRequest(int requestCode, int maxRecords) {
            Data data = new Data.Builder().putInt("REQUEST_CODE", requestCode).putInt("KEY_MAX_RECORDS", maxRecords).build();
            WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(DownloadWorker.class);
            builder.setInputData(data);
            OneTimeWorkRequest request = builder.build();
            Intrinsics.checkNotNullExpressionValue(request, "OneTimeWorkRequestBuilde\u2026InputData(data) }.build()");
            return request;
        }

    }

    public static final String getTag() {
        return tag;
    }

    static {
        String simpleName = DownloadWorker.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "TAG");
        tag = simpleName;
        messengerKey = "MESSENGER";
    }
}
