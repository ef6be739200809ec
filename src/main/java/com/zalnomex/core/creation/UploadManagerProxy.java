/*
 * Forwards each UploadManager call to a real manager that is supplied later through setManager.
 * Until then, every call blocks its thread while it waits for the manager; after that, each call
 * goes straight through to it.
 */
package com.zalnomex.core.creation;

import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.io.InputStream;

import rx.subjects.AsyncSubject;

public class UploadManagerProxy implements UploadManager {

    /**
     * Holds at most one manager; once completed, it replays that value to every later subscriber.
     */
    private AsyncSubject<UploadManager> delegate = AsyncSubject.create();

    /**
     * Only the first call takes effect; later calls are ignored because the subject has already
     * completed.
     */
    public void setManager(final UploadManager manager) {
        if (!delegate.hasCompleted()) {
            delegate.onNext(manager);
            delegate.onCompleted();
        }
    }

    @Override
    public String requestKey(final CreateZalnomexRequest createZalnomexRequest) throws CanNotCreateKeyException {
        final UploadManager manager = delegate.toBlocking().first();
        return manager.requestKey(createZalnomexRequest);
    }

    @Override
    public void upload(final String key, final InputStream srcInputStream, final UploadStateListener listener) throws CanNotUploadZalnomexException {
        final UploadManager manager = delegate.toBlocking().first();
        manager.upload(key, srcInputStream, listener);
    }

    @Override
    public Zalnomex getZalnomexStatus(final String gfyId) throws CanNotGetZalnomexStatusException, FailedToCreateZalnomexException, ZalnomexWasDeletedBeforeCompletionException {
        final UploadManager manager = delegate.toBlocking().first();
        return manager.getZalnomexStatus(gfyId);
    }
}
