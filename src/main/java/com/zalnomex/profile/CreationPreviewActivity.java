package com.zalnomex.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalnomex.R;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creation.DefaultCreationManager;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one local creation (by id) from the profile: its preview picture.
 */
public class CreationPreviewActivity extends AppCompatActivity {
    private static final String CREATION_ID_KEY = "CREATION_ID";

    public static void startPreview(Activity activity, long creationId) {
        activity.startActivity(new Intent(activity, CreationPreviewActivity.class).putExtra(CREATION_ID_KEY, creationId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_preview);
        ImageView previewView = (ImageView) findViewById(R.id.creation_preview);
        DefaultCreationManager.get(this).load(getIntent().getLongExtra(CREATION_ID_KEY, -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> {
                    if (!TextUtils.isEmpty(task.getBitmapPath())) {
                        Picasso.with(this).load(new File(task.getBitmapPath())).into(previewView);
                    }
                }, ErrorReporter::report);
    }
}
