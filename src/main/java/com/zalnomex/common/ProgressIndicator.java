package com.zalnomex.common;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows and hides a progress bar while something loads.
 */
public class ProgressIndicator {

    private final ProgressBar progressBar;

    public ProgressIndicator(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressBar.setVisibility(View.GONE);
    }
}
