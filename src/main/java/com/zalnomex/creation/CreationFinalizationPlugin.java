package com.zalnomex.creation;

import android.content.Context;
import android.util.Pair;

import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.InitializationPlugin;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * Suppose to clear local creation files
 */

public class CreationFinalizationPlugin implements InitializationPlugin{
    private static final String LOG_TAG = "CreationFinalizationPlugin";
    private static final boolean VERBOSE = false;

    private Subscription evictCreatedGfycatsRuleSubscription;
    private Subscription deleteLocalCreationOnUserChangeRuleSubscription;

    @Override
    public void initialize(Context context) {
        Logger.debug(LOG_TAG, "initialize()");
        deleteCreationsWithWrongUserName(context);
        deleteCreatedGfycats(context);
    }

    private void deleteCreatedGfycats(Context context) {
        // Pairs the gfycats of the user's own feed with local tasks in COMPLETED or
        // SERVER_PROCESSING. Each pair runs one eviction pass, and errors are reported rather than
        // rethrown.
        evictCreatedGfycatsRuleSubscription = rx.Observable.combineLatest(
                GfyCore.getFeedManager().observe(context, BasicFeedIdentifier.me()).map(FeedPage::getGfycats)
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnNext(gfycats -> Logger.debug(LOG_TAG, "remote feed change")),
                /** Listen changes in local database */
                DefaultCreationManager.get(context).observe()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .debounce(1L, TimeUnit.SECONDS)
                        .map(new TaskStateFilter(CreationTask.Step.COMPLETED, CreationTask.Step.SERVER_PROCESSING))
                        .doOnNext(creationTasks -> Logger.debug(LOG_TAG, "database change")),
                Pair::create
        )
                /** Execute deleting procedure */
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(
                        pair -> evictCreatedGfycats(context, pair.first, pair.second),
                        e -> ErrorReporter.report(new LoggedException(e)));
    }

    private void deleteCreationsWithWrongUserName(Context context) {
        deleteLocalCreationOnUserChangeRuleSubscription = GfyCore.getAuthentication()
                .observeUserChanges()
                .observeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new DeleteLocalCreationOnUserChangeRule(context));
    }

    /**
     * Marks local creations ready for delete if zalnomex with same name exists in my feed
     */
    private void evictCreatedGfycats(Context context, List<Zalnomex> gfycats, List<CreationTask> tasks) {
        Logger.debug(LOG_TAG, "evictCreatedGfycats() start localDB size = ", tasks.size(), " start");
        for (CreationTask task : tasks) {
            Logger.debug(LOG_TAG, "checking upload/", task.getId(), " : ", task.getGfyName());
            /** Try find zalnomex with same name */
            for (Zalnomex zalnomex : gfycats) {
                // Matches when gfyId equals the lower-cased task name, so every checked task must
                // have a non-null name.
                if (zalnomex.getGfyId().equals(task.getGfyName().toLowerCase())) {
                    endLocalCreation(context, task.getId(), task.getGfyName());
                    // The first match ends the feed scan for this task only.
                    break;
                } else if (zalnomex.getCreateDateMilliseconds() + TimeUnit.DAYS.toMillis(1) < task.getCreationTime()) {
                    // Stops scanning the feed for this task once a zalnomex is over a day older than
                    // the task. For example, a zalnomex at 10:00 and a task one day and one
                    // millisecond later.
                    break;
                }
            }
        }
        Logger.debug(LOG_TAG, "evictCreatedGfycats() start localDB size = ", tasks.size(), " end");
    }

    /**
     * Marks local creation as ready for delete.
     */
    private void endLocalCreation(Context context, int taskId, String gfyName) {
        try {
            Logger.debug(LOG_TAG, "mark upload/", taskId, " ready for delete cause ", gfyName, " already exists.");
            // A task that is removed in the meantime is skipped without a report.
            DefaultCreationManager.get(context).getCreationTask(taskId).markReadyForDelete();
        } catch (CreationTask.NoSuchTaskException ignored) {}
    }

}
