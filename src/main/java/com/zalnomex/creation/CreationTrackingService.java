/*
 * Polls the server for the status of an uploaded item until it is finished, using alarms that fire
 * this intent service with growing delays. Tracking starts with a content URI of a local creation
 * task; each alarm run reloads that task, checks that it is still waiting on server processing,
 * asks the creation API for the status, and either marks the task complete, fails it, or schedules
 * another check. A try counter carried as an intent extra doubles the delay each time and caps the
 * process at fifteen checks.
 */
package com.zalnomex.creation;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.errors.ErrorType;
import com.zalnomex.core.creation.pojo.CreationStatus;

import java.io.IOException;

import retrofit2.Response;

public class CreationTrackingService extends IntentService {

    public CreationTrackingService() {
        super(CreationTrackingService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Only the task URI travels in the intent; each run reloads the task from it and uses the
     * task's own stored name, so the name passed here is only validated.
     */
    public static void scheduleTracking2(final Context context,
                                         final Uri fromUri,
                                         final String zalnomexName) {
        Logger.debug("CreationTrackingService",
                "scheduleTracking(", context, ", ", fromUri, ", ", zalnomexName, ")");
        ErrorReporter.checkValue(fromUri.getPath(), UriPrecondition.get());
        ErrorReporter.checkValue(zalnomexName, StringPrecondition.get());

        final Intent intent = new Intent(context, CreationTrackingService.class);
        intent.setData(fromUri);

        scheduleNext2(context, intent);
    }

    private static void scheduleNext2(final Context context, final Intent tmpIntent) {
        Logger.debug("CreationTrackingService", "scheduleNext(", tmpIntent, ")");
        // A fresh intent has no counter, so the first schedule reads 0.
        final int checkCount = tmpIntent.getIntExtra(CHECK_COUNT_KEY, 0);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The delay is 10 s times 2^count: count 0 waits 10 s, count 3 waits 80 s, and count 14
        // waits 163840 s.
        final long scheduleInMs = 10000 * (long)Math.pow(2, checkCount);
        final long scheduleTime = System.currentTimeMillis() + scheduleInMs;

        // Stored before wrapping so the next run sees count + 1; the first run therefore reads 1.
        tmpIntent.putExtra(CHECK_COUNT_KEY, checkCount + 1);
        // With request code 0 and FLAG_UPDATE_CURRENT, intents for the same task URI share one
        // PendingIntent whose extras are replaced, so rescheduling replaces that task's pending
        // alarm instead of adding another.
        final PendingIntent alarmIntent = PendingIntent.getService(context, 0, tmpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC alarms do not wake the device; a check due while asleep runs once it wakes.
        am.set(AlarmManager.RTC, scheduleTime, alarmIntent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Logger.debug("CreationTrackingService", "onHandleIntent(", intent, ")");
        CreationTask creationTask;
        try {
            creationTask = new CreationTask(this, intent.getData());
        } catch (CreationTask.NoSuchTaskException e) {
            // The task row is gone, so tracking stops with no further alarm.
            ErrorReporter.report(new Exception("NoSuchTaskException happens.", e));
            return;
        }

        // Tracking stops for any task that has left the server-processing step, for example one
        // already marked complete or failed.
        if (!CreationTask.CreationStep.SERVER_PROCESSING.equals(creationTask.getStep())) {
            ErrorReporter.report(new IllegalStateException(
                    "Creation task, step is not SERVER_PROCESSING, = " + creationTask.getStep()));
            return;
        }

        if (TextUtils.isEmpty(creationTask.getGfyName())) {
            ErrorReporter.report(new IllegalStateException(
                    "creationTask.getGfyName is empty"));
            return;
        }

        // Stays null on an unsuccessful response or a caught exception, which sends the run into
        // the retry-or-give-up branch below.
        CreationStatus creationStatus = null;
        try {
            final Response<CreationStatus> response = ApiProvider.getCreationApi()
                    .getCreationStatus(creationTask.getGfyName()).execute();

            if (response.isSuccessful()) {
                creationStatus = response.body();
            }
            else {
                Logger.error("CreationTrackingService",
                        "Unsuccessful zalnomex status tracking for fileKey = " +
                                creationTask.getGfyName() + " code = " + response.code() +
                                " error body = " + readErrorBody(response));
            }
        } catch (final RuntimeException e) {
            Logger
                    .error("CreationTrackingService",
                            " networkClient.getCreationApi().getCreationStatus() " +
                                    " fileKey = " + creationTask.getGfyName()
                                    + " IOException happens = " + e, e);
        } catch (IOException e) {
            Logger.warn("CreationTrackingService", e, "IOException happens = ", e);
        }
        Logger.debug("CreationTrackingService", "status = ", creationStatus);
        // The item is complete only when the server task is "complete" and reports the same name
        // as the local task; any other status goes to the retry limit check.
        if (creationStatus != null && "complete".equals(creationStatus.getTask())) {
            if (creationTask.getGfyName().equals(creationStatus.getGfyname())) {
                creationTask.markComplete();
            }
            else {
                ErrorReporter.report(new IllegalStateException(
                        "Server side ZalnoMexName is different from local one."));
                creationTask.fail(getString(ResourceIds.StringIds.uploading_cant_create_zalnomex_internal_error), ErrorType.ErrorCategory.SERVER);
            }
        }
        else if (intent.getIntExtra(CHECK_COUNT_KEY, 0) >= 15) {
            // Runs read counts 1 to 15, so the fifteenth check gives up after about 327670 s (10 s
            // × (2^15 − 1), roughly 91 hours) of total waiting.
            final String errorMessage = "15 tries for upload task = " + creationTask.toString() + " reached.";
            Logger.debug("CreationTrackingService", errorMessage);
            ErrorReporter.report(new IllegalStateException(errorMessage));
            creationTask.fail(getString(ResourceIds.StringIds.uploading_cant_create_zalnomex_internal_error), ErrorType.ErrorCategory.SERVER);
        }
        else {
            scheduleNext2(this, intent);
        }
    }

    /**
     * Returns the error body text only for a non-null, unsuccessful response that has an error
     * body; any other response, or an IOException while reading, yields null.
     */
    public static String readErrorBody(final Response<?> response) {
        final String bodyResult;
        if (response != null && !response.isSuccessful() && response.errorBody() != null) {
            String result = null;
            try {
                result = response.errorBody().string();
            } catch (IOException ignored) { }
            bodyResult = result;
        }
        else {
            bodyResult = null;
        }
        return bodyResult;
    }

    /**
     * Extra name for the number of checks scheduled so far, read and incremented on each
     * scheduling.
     */
    private final static String CHECK_COUNT_KEY = "CHECK_COUNT_KEY";
}
