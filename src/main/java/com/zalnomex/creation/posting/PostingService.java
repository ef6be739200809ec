/*
 * Runs posting jobs keyed by a creation URI inside a started service. Callers send intents through
 * startUploadCompleted or startEditPosting. onStartCommand reads whichever extras are present,
 * loads or inserts the stored PostingTask, overwrites only the fields that were supplied and saves
 * it, then calls processReadyTasks. processReadyTasks holds one chain in subscription. For each
 * ready task it pushes the title, description and tags to the remote API, updates the publish
 * state, posts to each pending social network, deletes the task and shows a published
 * notification. When that chain finishes, restartTasks clears the stored tasks, and the service
 * stops if no chain is running.
 */
package com.zalnomex.creation.posting;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.creation.pojo.UpdateZalnoMex;
import com.zalnomex.core.db.query.Query;
import com.zalnomex.core.db.query.QueryResult;
import com.zalnomex.core.notifications.NotificationsHelper;
import com.zalnomex.creation.ResourceIds;
import com.zalnomex.creation.posting.PostingTask.PublishState;
import com.zalnomex.creation.posting.PostingTask.SocialState;
import com.zalnomex.social.sharing.SocialNetwork;
import com.zalnomex.social.sharing.SocialPost;
import com.zalnomex.social.sharing.SocialSharing;
import com.zalnomex.video.FrameExtractor;
import com.zalnomex.video.FrameExtractorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class PostingService extends Service {

    /**
     * Non-null while a processing chain is held. processReadyTasks checks it so that only one
     * chain runs at a time, and stopIfIdle checks it before stopping. onProcessingError and
     * restartTasks set it back to null.
     */
    @Nullable
    private e.j subscription;

    /**
     * Only writes a debug log line; it sends no intent and does not start the service.
     */
    public static void logUploadingFailed(Context context, Uri uri) {
        Logger.debug("PostingService", "uploadingFailed(" + uri + ")");
    }

    /**
     * The extra keys must match the getters below. creationUri is stored as a String, but file is
     * stored as a Parcelable Uri, so getCreationUri uses getStringExtra and getVideoFileUri uses
     * getParcelableExtra. uploading_complete is always true here.
     */
    public static void startUploadCompleted(Context context,
                                            Uri creationUri,
                                            String gfyName,
                                            Uri file,
                                            int notificationId) {
        Logger.debug("PostingService", "uploadingCompleted(" + creationUri + ")");
        Intent update = new Intent(context, PostingService.class)
                .putExtra("creation_uri", creationUri.toString())
                .putExtra("gfy_name", gfyName)
                .putExtra("video_file_uri", file)
                .putExtra("notification_id", notificationId)
                .putExtra("uploading_complete", true);
        context.startService(update);
    }

    /**
     * Enum states travel as name() strings and are parsed back with valueOf. A null title,
     * description or tags still adds its key, so hasExtra is true and the getter returns null,
     * which updateTaskFields treats as "leave unchanged".
     */
    public static void startEditPosting(@NonNull Context context,
                                        @NonNull String creationUri,
                                        @Nullable String title,
                                        @Nullable String description,
                                        @Nullable String[] tags,
                                        @NonNull PublishState state,
                                        @NonNull SocialState facebook,
                                        @NonNull SocialState twitter,
                                        @NonNull SocialState tumblr) {
        Intent update = new Intent(context, PostingService.class)
                .putExtra("creation_uri", creationUri)
                .putExtra("title", title)
                .putExtra("description", description)
                .putExtra("tags", tags)
                .putExtra("social_facebook", facebook.name())
                .putExtra("social_twitter", twitter.name())
                .putExtra("social_tumblr", tumblr.name())
                .putExtra("edit_posting_complete", true)
                .putExtra("updatePublishState", state.name());
        context.startService(update);
    }

    @Override
    public void onCreate() {
        Logger.debug("PostingService", "onCreate() " + getPackageName());
        super.onCreate();
    }

    /**
     * Starts PostingTask processing.
     *
     * @param intent PostingTask to be processed.
     * @param flags intent flags.
     * @param startId service start identifier.
     * @return Service.START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or empty creation URI means there is no task to update, so the service only
        // stops, and only when no chain is running.
        String creationUri = getCreationUri(intent);
        if (TextUtils.isEmpty(creationUri)) {
            stopIfIdle();
        } else {
            String gfyName = getGfyName(intent);
            Uri uri = getVideoFileUri(intent);
            SocialState facebook = getFacebookState(intent);
            SocialState twitter = getTwitterState(intent);
            SocialState tumblr = getTumblrState(intent);
            // Boxed Booleans let an absent extra become null, so updateTaskFields can tell "not
            // sent" apart from false.
            Boolean uploadingComplete = getUploadingComplete(intent);
            Boolean editPostingComplete = getEditPostingComplete(intent);
            PublishState publishState = getPublishState(intent);
            String title = getTitle(intent);
            String description = getDescription(intent);
            String[] tags = getTags(intent);
            int notificationId = getNotificationId(intent);
            // The task from loadTask is handed to updateTaskFields together with the values read
            // above. The final call registers logUpdated, logError and ensureProcessing in the
            // same order as the onNext, onError and onCompleted handlers passed in getFirstFrame.
            loadTask(creationUri)
                    .b(task -> updateTaskFields(gfyName,
                            uri,
                            facebook,
                            twitter,
                            tumblr,
                            uploadingComplete,
                            editPostingComplete,
                            publishState,
                            title,
                            description,
                            tags,
                            notificationId,
                            task))
                    .b(e.g.e_2.b())
                    .a(e.a.b.a_2.a())
                    .a(PostingService::logUpdated, PostingService::logError, this::ensureProcessing);
        }
        // START_NOT_STICKY means the system does not recreate the service on its own after killing
        // it; work resumes only when a new intent arrives.
        return START_NOT_STICKY;
    }

    @NonNull
    final e.c_2<PostingTask> updateTaskFields(@Nullable String gfyName,
                                             @Nullable Uri videoFileUri,
                                             @Nullable SocialState facebook,
                                             @Nullable SocialState twitter,
                                             @Nullable SocialState tumblr,
                                             @Nullable Boolean uploadingComplete,
                                             @Nullable Boolean editPostingComplete,
                                             @Nullable PublishState publishState,
                                             @Nullable String title,
                                             @Nullable String description,
                                             @Nullable String[] tags,
                                             int notificationId,
                                             @NonNull PostingTask postingTask) {
        // gfyName is skipped when null or empty, while title and description are skipped only on
        // null. For example, a title of "" overwrites the stored title, but a gfyName of "" keeps
        // the old one.
        if (!TextUtils.isEmpty(gfyName)){
            postingTask.setGfyName(gfyName);
        }
        if (videoFileUri != null) {
            postingTask.setVideoFileUri(videoFileUri.toString());
        }
        if (facebook != null) {
            postingTask.setFacebookState(facebook);
        }
        if (twitter != null){
            postingTask.setTwitterState(twitter);
        }
        if (tumblr != null){
            postingTask.setTumblrState(tumblr);
        }
        if (uploadingComplete != null) {
            postingTask.setUploadingComplete(uploadingComplete);
        }
        if (editPostingComplete != null){
            postingTask.setEditPostingComplete(editPostingComplete);
        }
        if (publishState != null){
            postingTask.setPublishState(publishState);
        }
        if (title != null){
            postingTask.setTitle(title);
        }
        if (description != null){
            postingTask.setDescription(description);
        }
        if (tags != null){
            postingTask.setTags(Arrays.asList(tags));
        }
        // -1 is the value getNotificationId returns when no id was sent, so a stored id is never
        // replaced by it.
        if (notificationId != -1) {
            postingTask.setNotificationId(notificationId);
        }
        // Persists the merged task and continues with the value that the database update returns.
        return updateTask(postingTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through started
        // intents.
        return null;
    }

    /**
     * Places posting job.
     */
    final void ensureProcessing() {
        processReadyTasks(this);
    }

    /**
     * Stops service if processing is complete.
     */
    final void stopIfIdle() {
        if (subscription == null) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static void logError(@NonNull Throwable throwable) {
        Logger.error("PostingService", throwable, "Failed to process.");
    }

    private static void logUpdated(@NonNull PostingTask postingTask) {
        Logger.debug("PostingService", "Updated: " + postingTask);
    }

    @Nullable
    private String getCreationUri(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("creation_uri")
                ? intent.getStringExtra("creation_uri")
                : null;
    }

    @Nullable
    private String getGfyName(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("gfy_name")
                ? intent.getStringExtra("gfy_name")
                : null;
    }

    @Nullable
    private Uri getVideoFileUri(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("video_file_uri")
                ? intent.getParcelableExtra("video_file_uri")
                : null;
    }

    @Nullable
    private Boolean getUploadingComplete(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("uploading_complete")
                ? intent.getBooleanExtra("uploading_complete", false)
                : null;
    }

    @Nullable
    private Boolean getEditPostingComplete(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("edit_posting_complete")
                ? intent.getBooleanExtra("edit_posting_complete", false)
                : null;
    }

    /**
     * valueOf throws IllegalArgumentException for a name that is not a SocialState constant and
     * NullPointerException for a null string. This runs in onStartCommand before any chain starts.
     * The same holds for the other state getters.
     */
    @Nullable
    private SocialState getFacebookState(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("social_facebook")
                ? SocialState.valueOf(intent.getStringExtra("social_facebook"))
                : null;
    }

    @Nullable
    private SocialState getTwitterState(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("social_twitter")
                ? SocialState.valueOf(intent.getStringExtra("social_twitter"))
                : null;
    }

    @Nullable
    private SocialState getTumblrState(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("social_tumblr")
                ? SocialState.valueOf(intent.getStringExtra("social_tumblr"))
                : null;
    }

    @Nullable
    private PublishState getPublishState(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("updatePublishState")
                ? PublishState.valueOf(intent.getStringExtra("updatePublishState"))
                : null;
    }

    @Nullable
    private String getDescription(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("description")
                ? intent.getStringExtra("description")
                : null;
    }

    @Nullable
    private String getTitle(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("title")
                ? intent.getStringExtra("title")
                : null;
    }

    /**
     * Returns -1 when the intent or the extra is missing; updateTaskFields treats -1 as "no id".
     */
    private int getNotificationId(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("notification_id")
                ? intent.getIntExtra("notification_id", -1)
                : -1;
    }

    @Nullable
    private String[] getTags(@Nullable Intent intent) {
        return intent != null && intent.hasExtra("tags")
                ? intent.getStringArrayExtra("tags")
                : null;
    }

    @NonNull
    private e.c_2<PostingTask> loadTask(@NonNull String creationUri) {
        // Reads every stored task for this URI and passes the list to resolveTask.
        return PostingDatabase.getInstance(this).getTasks(creationUri)
                .h()
                .b(tasks -> resolveTask(creationUri, tasks));
    }

    @NonNull
    private e.c_2 resolveTask(@NonNull String creationUri, @NonNull List<PostingTask> postingTasks) {
        // An empty list inserts a new task that holds only the creation URI and continues with the
        // inserted value. Otherwise the first task is used and any further rows with the same URI
        // are ignored.
        return postingTasks.isEmpty()
                ? PostingDatabase.getInstance(this).insertTask(new PostingTask(creationUri))
                .c(QueryResult::getValue)
                : e.c_2.a(postingTasks.get(0));
    }

    @NonNull
    private e.c_2<PostingTask> updateTask(@NonNull PostingTask postingTask) {
        Logger.debug("PostingService", "updateTask() " + postingTask);
        return PostingDatabase.getInstance(this).updateTask(postingTask).c(QueryResult::getValue);
    }

    /**
     * Starts PostingTask processing. This function starts processing only if service has no
     * ongoing processing.
     */
    private void processReadyTasks(@NonNull Context context) {
        Logger.debug("PostingService", "processReadyTask() subscription = " + subscription);
        // The guard keeps a second intent from starting another chain while one is held; the new
        // task is picked up only after subscription is reset.
        if (subscription == null) {
            // Each stage receives the previous stage's output. syncRemote gets a ready task,
            // runPendingSteps gets the synced task, deleteTask gets a QueryResult from a social
            // step, and awaitTaskState gets a PostingTask. The final callbacks show the
            // notification, handle errors, or clear and stop.
            subscription =
                    PostingDatabase.getInstance(this)
                            .getReadyTasks()
                            .a(PostingService::logReadyTasks)
                            .b(this::syncRemote)
                            .a(PostingService::logUpdateAndPublish)
                            .b(task -> runPendingSteps(context, task))
                            .b(result -> deleteTask(context, result))
                            .b(this::awaitTaskState)
                            .b(e.g.e_2.a())
                            .a(e.a.b.a_2.a())
                            .a(this::showPublishedNotification, this::onProcessingError, this::restartTasks);
        }
    }

    @NonNull
    private e.c_2<Pair<PostingTask, Bitmap>> awaitTaskState(@NonNull PostingTask postingTask) {
        // Pairs the task with the first frame of its video file. Pair::new puts the task in first
        // and the bitmap in second, and showPublishedNotification reads the task back as
        // result.first.
        return e.c_2.b(e.c_2.a(postingTask),
                getFirstFrame(this, postingTask.getVideoFileUri()),
                Pair::new);
    }

    private static void logReadyTasks(@NonNull e.b_2 notification) {
        Logger.debug("PostingService", "processReadyTask::getReadyTasks() notification = " + notification.toString());
    }

    private static void logUpdateAndPublish(@NonNull e.b_2 notification) {
        Logger.debug("PostingService", "processReadyTask::updateAndPublishZalnomex notification = " + notification.toString());
    }

    @NonNull
    private static e.c_2<PostingTask> deleteTask(@NonNull Context context, @NonNull QueryResult result) {
        // The row id comes from the "_id" value of the ContentValues in the result. The
        // record*Result methods put this value under BaseColumns._ID, which is "_id".
        return PostingDatabase.getInstance(context)
                .deleteTask(((ContentValues) result.getValue()).getAsInteger("_id"));
    }

    private void onProcessingError(@NonNull Throwable error) {
        Logger.error("PostingService", error);
        // Clearing subscription lets a later intent start a new chain, and it lets stopIfIdle stop
        // the service.
        subscription = null;
        stopIfIdle();
    }

    @NonNull
    private e.c_2<QueryResult<ContentValues>> runPendingSteps(@NonNull final Context context, @NonNull final PostingTask task) {
        // Only networks in the PENDING state get a step. For example, Facebook PENDING, Twitter
        // DONE and Tumblr FAILED yield one step, the Facebook post.
        final List<e.c_2<QueryResult<ContentValues>>> steps = new ArrayList<>();
        switch (task.getFacebookState()) {
            case PENDING:
                steps.add(postToFacebook(context, task.getId(), task.getGfyName(), task.getVideoFileUri()));
                break;
        }
        switch (task.getTwitterState()) {
            case PENDING:
                steps.add(postToTwitter(context, task.getId(), task.getGfyName()));
                break;
        }
        switch (task.getTumblrState()) {
            case PENDING:
                steps.add(postToTumblr(context, task.getId(), task.getGfyName(), task.getVideoFileUri()));
                break;
        }
        return e.c_2.c(steps);
    }

    @NonNull
    private e.c_2<Bitmap> getFirstFrame(@NonNull final Context context,
                                        @NonNull final String videoPath) {
        Logger.debug("PostingService", "getFirstFrameForNotification");
        // The result object returned here is filled in asynchronously by the frame extraction
        // below.
        final e.h.b_2<Bitmap> result = e.h.b_2.i();
        final List<Long> times = new ArrayList<>();
        // A single requested time of 0 asks for the frame at the start of the video.
        times.add(0L);
        try {
            e.c_2<Pair<Long, Bitmap>> observable = FrameExtractor
                    .create(context, Uri.parse(videoPath), false)
                    .extractFrames(times, 300, 300)
                    .b(e.g.e_2.b())
                    .a(e.a.b.a_2.a());
            observable
                    .a(pair -> onFirstFrame(result, pair),
                            result::onError,
                            result::onCompleted);
        } catch (IOException | FrameExtractorException exception) {
            result.onError(exception);
        }
        return result;
    }

    private static void onFirstFrame(@NonNull e.h.b_2<Bitmap> subject, @NonNull Pair<Long, Bitmap> result) {
        Logger.debug("PostingService", "getFirstFrameForNotification : onNext");
        // Only the bitmap is forwarded; the frame time in result.first is dropped.
        subject.onNext(result.second);
    }

    @NonNull
    private e.c_2<QueryResult<ContentValues>> postToFacebook(@NonNull final Context context,
                                                          final int id,
                                                          @NonNull final String gfyName,
                                                          @NonNull final String gifUri) {
        // Facebook is given the video file URI as well as the gfy name, and its outcome is
        // recorded by recordFacebookResult.
        return SocialSharing.post(gifUri, new SocialPost(SocialNetwork.FACEBOOK, gfyName))
                .b(result -> recordFacebookResult(id, context, result));
    }

    static e.c_2<QueryResult<ContentValues>> recordFacebookResult(final int id,
                                                                @NonNull final Context context,
                                                                @NonNull final SocialPost result) {
        // POSTED and ALREADY_POSTED both become DONE, and every other status becomes FAILED. The
        // row is then updated by its _id. For example, ALREADY_POSTED for id 7 writes
        // social_facebook = "DONE" to row 7.
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, id);
        switch (result.getStatus()) {
            case POSTED:
            case ALREADY_POSTED:
                values.put("social_facebook", SocialState.DONE.name());
                break;
            default:
                values.put("social_facebook", SocialState.FAILED.name());
                break;
        }
        return PostingDatabase.getInstance(context).update(new Query("posting").where("_id = ?", String.valueOf(id)), values);
    }

    @NonNull
    private e.c_2<QueryResult<ContentValues>> postToTwitter(@NonNull final Context context,
                                                         final int id,
                                                         @NonNull final String gfyName) {
        // Twitter is shared by gfy name only; no file URI is passed.
        return SocialSharing.share(
                new SocialPost(SocialNetwork.TWITTER, gfyName),
                ((com.twitter.sdk.android.core.w) com.twitter.sdk.android.a_2.g().b()).d())
                .b(result -> recordTwitterResult(id, context, result));
    }

    static e.c_2<QueryResult<ContentValues>> recordTwitterResult(final int id,
                                                               @NonNull final Context context,
                                                               @NonNull final SocialPost result) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, id);
        switch (result.getStatus()) {
            case POSTED:
            case ALREADY_POSTED:
                values.put("social_twitter", SocialState.DONE.name());
                break;
            default:
                values.put("social_twitter", SocialState.FAILED.name());
                break;
        }
        return PostingDatabase.getInstance(context).update(new Query("posting").where("_id = ?", String.valueOf(id)), values);
    }

    @NonNull
    private e.c_2<QueryResult<ContentValues>> postToTumblr(@NonNull final Context context,
                                                        final int id,
                                                        @NonNull final String gfyName,
                                                        @NonNull final String gifUri) {
        // Tumblr is shared with the gfy name and the file URI, and its outcome is recorded by
        // recordTumblrResult.
        return SocialSharing.share(
                new SocialPost(SocialNetwork.TUMBLR, gfyName),
                gifUri)
                .b(result -> recordTumblrResult(id, context, result));
    }

    static e.c_2<QueryResult<ContentValues>> recordTumblrResult(final int id,
                                                              @NonNull final Context context,
                                                              @NonNull final SocialPost result) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, id);
        switch (result.getStatus()) {
            case POSTED:
            case ALREADY_POSTED:
                values.put("social_tumblr", SocialState.DONE.name());
                break;
            // ERROR logs the post's error and then falls through to the default branch, so it is
            // still stored as FAILED.
            case ERROR:
                Logger.error("PostingService", result.getError());
            default:
                values.put("social_tumblr", SocialState.FAILED.name());
                break;
        }
        return PostingDatabase.getInstance(context).update(new Query("posting").where("_id = ?", String.valueOf(id)), values);
    }

    private static void onTasksCleared(Integer ignored) {

    }

    /**
     * Called when the processing chain completes. It frees subscription first, so the stopIfIdle
     * passed as the completion callback of clearTasks can stop the service. onTasksCleared
     * discards the cleared count.
     */
    final void restartTasks() {
        subscription = null;
        clearTasks()
                .b(e.g.e_2.b())
                .a(e.a.b.a_2.a())
                .a(PostingService::onTasksCleared, PostingService::logError, this::stopIfIdle);
    }

    @NonNull
    private e.c_2<Integer> clearTasks() {
        Logger.debug("PostingService", "clearTasks");
        return PostingDatabase.getInstance(this).clearTasks();
    }

    private void showPublishedNotification(@NonNull Pair<PostingTask, Bitmap> result) {
        PostingTask task = result.first;
        // The notification is looked up by the id stored on the task, which is the one sent
        // through startUploadCompleted, and is rebuilt by configureNotification.
        NotificationsHelper.getInstance().updateNotification(this, task.getNotificationId(),
                builder -> configureNotification(task, builder));
    }

    private void configureNotification(@NonNull PostingTask task,
                                       @NonNull NotificationCompat.Builder builder) {
        builder.setContentTitle(getString(ResourceIds.StringIds.notification_gif_published));
        // setProgress(0, 0, false) removes the progress bar from the notification.
        builder.setProgress(0, 0, false);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationCompat.c_2 style = new NotificationCompat.c_2();
        style.a(getString(ResourceIds.StringIds.notification_gif_published));
        // Each network adds one line only for DONE or FAILED; other states, such as PENDING, add
        // none. For example, Facebook DONE and Twitter FAILED give two lines.
        switch (task.getFacebookState()) {
            case DONE:
                style.b(getString(ResourceIds.StringIds.notification_facebook_posted));
                break;
            case FAILED:
                style.b(getString(ResourceIds.StringIds.notification_facebook_not_posted));
                break;
            default:
                // Nothing to do.
                break;
        }
        switch (task.getTwitterState()) {
            case DONE:
                style.b(getString(ResourceIds.StringIds.notification_twitter_posted));
                break;
            case FAILED:
                style.b(getString(ResourceIds.StringIds.notification_twitter_not_posted));
                break;
            default:
                // Nothing to do.
                break;
        }
        switch (task.getTumblrState()) {
            case DONE:
                style.b(getString(ResourceIds.StringIds.notification_tumblr_posted));
                break;
            case FAILED:
                style.b(getString(ResourceIds.StringIds.notification_tumblr_not_posted));
                break;
            default:
                // Nothing to do.
                break;
        }
        builder.setStyle(style);
    }

    @NonNull
    private e.c_2<PostingTask> updateDescription2(@NonNull PostingTask postingTask) {
        // Pushes the local description for this gfy name; the response decides the next step in
        // onDescriptionUpdated.
        return ApiProvider.getApi()
                .updateDescription(postingTask.getGfyName(), UpdateZalnoMex.description(postingTask.getDescription()))
                .b(response -> onDescriptionUpdated(postingTask, response));
    }

    final e.c_2 onDescriptionUpdated(@NonNull PostingTask postingTask, @NonNull Response response) {
        // On success the local description column is cleared, so later syncRemote calls see it as
        // empty and do not send it again. On failure the HTTP code goes into the error.
        return response.isSuccessful()
                ? clearPostingField(postingTask, "description")
                : e.c_2.a(new IllegalStateException(
                "Can not update remote description. responseCode = " + response.code()));
    }

    @NonNull
    private e.c_2<PostingTask> updateTags(@NonNull PostingTask postingTask) {
        return ApiProvider.getApi()
                .addTags(postingTask.getGfyName(), UpdateZalnoMex.tags(postingTask.getTags()))
                .b(response -> onTagsUpdated(postingTask, response));
    }

    final e.c_2 onTagsUpdated(@NonNull PostingTask postingTask, @NonNull Response response) {
        return response.isSuccessful()
                ? clearPostingField(postingTask, "tags")
                : e.c_2.a(new IllegalStateException(
                "Can not update remote tags. responseCode = " + response.code()));
    }

    /**
     * Re-reads the stored rows for the task's creation URI through the default database instance.
     */
    private static e.c_2 fetchZalnomex(@NonNull PostingTask postingTask) {
        return PostingDatabase.getDefault().getTasks(postingTask.getCreationUri());
    }

    @NonNull
    private e.c_2<PostingTask> updateTitle2(@NonNull PostingTask postingTask) {
        return ApiProvider.getApi()
                .updateTitle(postingTask.getGfyName(), UpdateZalnoMex.title(postingTask.getTitle()))
                .b(response -> onTitleUpdated(postingTask, response));
    }

    private e.c_2 onTitleUpdated(@NonNull PostingTask postingTask, @NonNull Response response) {
        return response.isSuccessful() ?
                clearPostingField(postingTask, "title") :
                e.c_2.a(
                        new IllegalStateException("Can not update remote title. responseCode = " + response.code())
                );
    }

    @NonNull
    private e.c_2<PostingTask> clearPostingField(@NonNull PostingTask postingTask, @NonNull String field) {
        ContentValues values = new ContentValues();
        values.putNull(field);
        return PostingDatabase.getInstance(this).update(new Query("posting")
                .where("creation_uri = ?", postingTask.getCreationUri()), values)
                .b(result -> checkUpdateResult(postingTask, field, result));
    }

    // Emits the task when the result code is zero, an error otherwise.
    static e.c_2 checkUpdateResult(@NonNull PostingTask postingTask, @NonNull String field, @NonNull QueryResult result) {
        return result.getCode() != 0L ?
                e.c_2.a(new IllegalStateException("Can not update " + field + " for " + postingTask.getGfyName()))
                : e.c_2.a(postingTask);
    }

    /**
     * Empty titles, descriptions and tag lists count as nothing to sync. publishToZalnomex2 is
     * reached only when all three are empty, so remote fields are pushed before publishing.
     */
    @NonNull
    private e.c_2<PostingTask> syncRemote(@NonNull PostingTask postingTask) {
        // For example, title "Cat", description "" and an empty tag list produce a single
        // operation, updateTitle2.
        List<e.c_2<PostingTask>> operations = new ArrayList<>();

        if (!TextUtils.isEmpty(postingTask.getTitle())){
            operations.add(updateTitle2(postingTask));
        }
        if (!TextUtils.isEmpty(postingTask.getDescription())){
            operations.add(updateDescription2(postingTask));
        }
        if (postingTask.getTags() != null && !postingTask.getTags().isEmpty()){
            operations.add(updateTags(postingTask));
        }
        // With no operations the task goes on to publishToZalnomex2. Otherwise the remote updates
        // run and the chain continues with fetchZalnomex, which re-reads the stored rows after the
        // fields have been cleared.
        return operations.isEmpty() ? e.c_2.a(postingTask).b(this::publishToZalnomex2) : e.c_2.b(operations).e().b(
                PostingService::fetchZalnomex);
    }

    @NonNull
    private e.c_2<PostingTask> publishToZalnomex2(@NonNull final PostingTask postingTask) {
        Logger.debug("PostingService", "publishToZalnomex() postingTask = " + postingTask);
        final PublishState state = postingTask.getPublishState();
        // Only NEEDED calls the API; any other state passes the task through unchanged.
        if (!PublishState.NEEDED.equals(state)) {
            return e.c_2.a(postingTask);
        }
        return ApiProvider.getApi()
                .updatePublishState(postingTask.getGfyName().toLowerCase(Locale.US),
                        new UpdateZalnoMex(true))
                .b(response -> onPublishStateUpdated(postingTask, response));
    }

    private e.c_2 onPublishStateUpdated(@NonNull PostingTask postingTask, @NonNull Response response) {
        e.c_2 result;
        // On success the state becomes PUBLISHED and is saved, so a later pass no longer sees
        // NEEDED and skips the API call.
        if (response.isSuccessful()) {
            postingTask.setPublishState(PublishState.PUBLISHED);
            result = updateTask(postingTask);
        } else {
            result = e.c_2.a(new IllegalStateException("Can not updatePublishState " + postingTask.getGfyName()));
        }
        return result;
    }

}
