/*
 * Offers three formats in a bottom sheet and saves the chosen one to device media storage.
 * download wraps the sheet in a Runnable. It runs that at once when storage permission is granted,
 * and otherwise hands it to permissionGate. A selection maps the menu id to a StorageType.
 * downloadZalnomex then resolves the target file and either only shows a toast, when that file
 * exists, or runs downloadToFile. downloadToFile fetches the file, copies it in place, registers
 * it with the media store on the main thread and then shows the toast.
 */
package com.zalnomex.feed.single;

import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalnomex.R;
import com.zalnomex.common.KeyValue;
import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MediaUtils;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.NetworkErrors;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.feed.single.sharing.targets.DownloadCallback;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;

import java.io.File;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Downloads a zalnomex in a format the user picks from a bottom sheet. It asks permissionGate first
 * when storage permission is missing. A file that already exists is not downloaded again.
 */
public class ZalnomexDownloadDelegate implements DownloadCallback {

    private final StoragePermissionGate permissionGate;
    /**
     * Time of the last toast, from System.currentTimeMillis. It starts at 0 and is set in
     * openDownloaded.
     */
    private long lastToastTime;

    public ZalnomexDownloadDelegate(StoragePermissionGate permissionGate) {
        this.permissionGate = permissionGate;
    }

    @Override
    public void download(AppCompatActivity activity, Zalnomex zalnomex) {
        // Wrapping the sheet in a Runnable lets the same action run now or later, once
        // permissionGate allows it.
        Runnable downloadAction = () -> {
            new BottomSheet.Builder(activity)
                    .addMenuItem(new BottomSheetMenuItem(activity, 0, activity.getString(R.string.high_quality_video), null))
                    .addMenuItem(new BottomSheetMenuItem(activity, 1, activity.getString(R.string.high_quality_gif), null))
                    .addMenuItem(new BottomSheetMenuItem(activity, 2, activity.getString(R.string.messaging_optimised_gif), null))
                    .setListener(new BottomSheetListener() {
                        @Override
                        public void onSheetShown() {

                        }

                        @Override
                        public void onSheetItemSelected(MenuItem item) {
                            StorageType storageType = null;
                            switch (item.getItemId()) {
                                // Cases 0, 1 and 2 must match the ids given to the menu items
                                // above: video, high-quality gif and messaging gif.
                                case 0:
                                    storageType = StorageType.MP4;
                                    break;
                                case 1:
                                    storageType = StorageType.GIF5;
                                    break;
                                case 2:
                                    storageType = StorageType.GIF1;
                                    break;
                                default:
                                    ErrorReporter.report(new Throwable("Unknown sheet item id!"));
                            }

                            downloadZalnomex(activity, zalnomex, storageType);
                        }

                        @Override
                        public void onSheetDismissed(int id) {

                        }
                    }).show();
        };

        // Without permission no sheet appears until the gate calls run on downloadAction.
        if (!AppUtils.isStoragePermissionGranted(activity)) {
            permissionGate.runWhenPermitted(downloadAction);
        } else {
            downloadAction.run();
        }
    }

    private void downloadZalnomex(AppCompatActivity activity, Zalnomex zalnomex, StorageType storageType) {
        try {
            File file = resolveFile(zalnomex, storageType);
            // An existing file of this name is taken as already downloaded. Only the toast is
            // shown and no network request is made.
            if (file.exists()) {
                openDownloaded(activity, storageType);
            } else {
                downloadToFile(activity, zalnomex, storageType, file);
            }
        } catch (MediaUtils.CanNotCreateMediaFile e) {
            ErrorReporter.report(e);
        }
    }


    private void downloadToFile(AppCompatActivity activity, Zalnomex zalnomex, StorageType storageType, File file) {
        // The download request is tagged with source "SingleViewDownloadZalnomexDelegate". Download
        // and copy errors go to NetworkErrors.reportError.
        GfyCore.getStorage()
                .downloadFile(zalnomex, storageType, new KeyValue(Pair.create("source", "SingleViewDownloadZalnomexDelegate")))
                .subscribeOn(Schedulers.io())
                .flatMap(new FileCopyFunction(file))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file1 -> {
                    try {
                        if (storageType.isVideo()) {
                            MediaUtils.registerVideo(activity, file1.getAbsolutePath());
                        } else {
                            MediaUtils.registerImage(activity, file1.getAbsolutePath());
                        }
                        openDownloaded(activity, storageType);
                    } catch (RuntimeException exception) {
                        NetworkErrors.reportError(new LoggedException("Failed to registerVideoInDeviceMediaDB() for " +
                                "zalnomex = " + zalnomex.getGfyId() +
                                " mediaType = " + storageType.getTypeName(), exception));
                    }
                }, NetworkErrors::reportError);
    }

    /**
     * The name depends only on gfyId and type. For example, gfyId "abc" with type name "Gif5"
     * gives "Zalnomex_abc_gif5". This makes a repeat download of the same format find the existing
     * file.
     */
    private File resolveFile(Zalnomex zalnomex, StorageType storageType) throws MediaUtils.CanNotCreateMediaFile {
        // Video types go through createVideoFile and all other types through createImageFile,
        // using the same name pattern.
        return storageType.isVideo() ? MediaUtils.createVideoFile("Zalnomex_" + zalnomex.getGfyId() + "_" + storageType.getTypeName().toLowerCase()) :
                MediaUtils.createImageFile("Zalnomex_" + zalnomex.getGfyId() + "_" + storageType.getTypeName().toLowerCase());
    }

    private void openDownloaded(AppCompatActivity activity, StorageType storageType) {
        if (System.currentTimeMillis() - lastToastTime >= 0) {
            Toast.makeText(activity,
                    storageType.isVideo() ? activity.getString(R.string.video_downloaded) :
                            activity.getString(R.string.gif_downloaded), Toast.LENGTH_SHORT).show();
            // The time is recorded only when a toast was actually shown.
            lastToastTime = System.currentTimeMillis();
        }
    }

    // Copies the downloaded file to the given destination and emits the destination.
    private class FileCopyFunction implements Func1<File, Observable<File>> {

        private final File destination;

        FileCopyFunction(File destination) {
            this.destination = destination;
        }


        @Override
        public Observable<File> call(File file) {
            // fromCallable defers the copy until subscription and turns a thrown exception into an
            // onError that reaches NetworkErrors.reportError.
            return Observable.fromCallable(() -> {
                try {
                    FileUtils.copyFile(file, destination);
                } catch (Exception e) {
                    // The partial destination is removed so that a later attempt's exists check in
                    // downloadZalnomex does not treat a half-written file as complete. It is then
                    // rethrown so the stream still fails.
                    FileUtils.deleteQuietly(destination);
                    throw e;
                }
                return destination;
            });
        }
    }
}
