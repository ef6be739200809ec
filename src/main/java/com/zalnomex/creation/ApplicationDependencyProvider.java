/*
 * Holds one process-wide CreationSharer that the application installs through setDependency. Any
 * instance forwards share and getName to whichever sharer is installed at the moment of the call,
 * so instances created earlier still reach a sharer set later. Until one is installed, the default
 * sharer throws UnsupportedOperationException from both methods. setDependency must therefore run
 * before any sharing and before CreationFiles.getShareUri, which builds its provider authority
 * from getName().
 */
package com.zalnomex.creation;

import com.zalnomex.creation.sharing.options.ShareOption;

import rx.Completable;

public class ApplicationDependencyProvider implements CreationSharer {
    private static CreationSharer dependency = new UnconfiguredDependency();

    public static CreationSharer getDependency() {
        return dependency;
    }

    public static void setDependency(CreationSharer dependency) {
        ApplicationDependencyProvider.dependency = dependency;
    }

    @Override
    public Completable share(android.support.v7.app.AppCompatActivity activity, long taskId, ShareOption shareOption) {
        return dependency.share(activity, taskId, shareOption);
    }

    @Override
    public String getName() {
        return dependency.getName();
    }

    private static class UnconfiguredDependency implements CreationSharer {
        @Override
        public Completable share(android.support.v7.app.AppCompatActivity activity, long taskId, ShareOption shareOption) {
            throw new UnsupportedOperationException("Please implement ApplicationDependency at application level.");
        }

        @Override
        public String getName() {
            throw new UnsupportedOperationException("Please implement ApplicationDependency at application level.");
        }
    }
}
