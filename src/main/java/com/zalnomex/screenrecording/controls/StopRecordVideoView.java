/*
 * Stop button for the recording overlay: an image view showing the stop icon, with an
 * accessibility description, on the accent background color.
 */
package com.zalnomex.screenrecording.controls;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;

import com.zalnomex.screenrecording.R;

public class StopRecordVideoView extends AppCompatImageView {



    public StopRecordVideoView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setImageResource(R.drawable.ic_record_stop);
        setContentDescription(context.getString(R.string.home_art_stop));

        setBackgroundColor(ContextCompat.getColor(context, R.color.controlsAccent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixed width and height from dimension resources replace whatever size the measure specs
        // allow.
        setMeasuredDimension(getResources().getDimensionPixelSize(R.dimen.stop_record_video_width),
                getResources().getDimensionPixelSize(R.dimen.stop_record_video_height));
    }
}
