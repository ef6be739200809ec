/*
 * Serves a local creation's GIF to the drawable player. Width, height and placeholder colour are
 * fixed by the constructor, with gray as the placeholder. The still frame is the file at filePath,
 * decoded as a plain bitmap. The animated sequence is built only once
 * CreationTasks.whenFileUploaded yields the task: the lambdas along that chain take the task's
 * local GIF URI to a File and wrap it in a GifFrameSequence.
 */
package com.zalnomex.profile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;

import com.zalnomex.common.KeyValue;
import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creation.CreationFiles;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationTasks;
import com.zalnomex.player.FrameSequence;
import com.zalnomex.framesequence.drawable.DrawableSource;

import java.io.File;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public class LocalGifSource implements DrawableSource {
    private final Context context;
    private final int width;
    private final int height;
    private final String filePath;
    private final long creationId;

    public LocalGifSource(Context context, int width, int height, String filePath, long creationId) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.filePath = filePath;
        this.creationId = creationId;
    }

    @Override
    public KeyValue getDetails() {
        // The creation id is the only detail reported, under the key "source".
        return new KeyValue(Pair.create("source", "local_creation=" + creationId));
    }

    @Override
    public int getPlaceholderColor() {
        return Color.GRAY;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Observable<Drawable> getFrameObservable() {
        // The File is created when the Observable is built, but decoding happens only when it is
        // subscribed to, once per subscriber.
        return Observable
                .just(new File(filePath))
                .map(file -> BitmapFactory.decodeFile(file.getPath()))
                .map(bitmap -> new BitmapDrawable(context.getResources(), bitmap));
    }

    @Override
    public Single<FrameSequence> createSequence() {
        return CreationTasks.whenFileUploaded(context, creationId)
                .c(CreationTask::getLocalGifUri)
                .c((Func1<Uri, File>) CreationFiles::getFileFromUriPath)
                .a(sourceFile -> {
                    // GifFrameSequence throws IllegalStateException for a file it cannot decode.
                    // That throw is turned into a Single error carrying a LoggedException with the
                    // file and the creation id, instead of escaping the lambda.
                    try {
                        return Single.just(new GifFrameSequence(sourceFile));
                    } catch (IllegalStateException e) {
                        return Single.error(new LoggedException("Can not instantiate GifFrameSequence with "
                                + sourceFile + " creationId = " + creationId, e));
                    }
                });
    }

    @Override
    public void onError(Throwable throwable) {
        // Failures are reported through ErrorReporter, wrapped with the creation id, and not
        // rethrown.
        ErrorReporter.report(new IllegalStateException("Can not play GIF from local creation creationUri = " + creationId, throwable));
    }
}
