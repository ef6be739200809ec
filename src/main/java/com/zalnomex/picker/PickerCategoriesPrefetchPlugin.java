/*
 * Initialization plugin that refreshes the shared picker categories. When initialize runs, it
 * subscribes to the core categories manager and calls updateCategories on an IO-scheduler thread.
 */
package com.zalnomex.picker;

import android.content.Context;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.InitializationPlugin;
import com.zalnomex.core.downloading.CategoriesManager;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PickerCategoriesPrefetchPlugin implements InitializationPlugin {
    private final static String LOG_TAG = "PickerCategoriesPrefetchPlugin";

    @Override
    public void initialize(Context context) {
        Logger.debug(LOG_TAG, "initialize()");
        GfyCore.getCategoriesManager()
                .observeOn(Schedulers.io())
                .subscribe(new Action1<CategoriesManager>() {
                    @Override
                    public void call(CategoriesManager categoriesAccessor) {
                        categoriesAccessor.updateCategories();
                    }
                });
    }
}
