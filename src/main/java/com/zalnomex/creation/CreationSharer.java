package com.zalnomex.creation;

import com.zalnomex.creation.sharing.options.ShareOption;

import rx.Completable;

/**
 *
 * Class which can perform share operation for specific share process.
 */

public interface CreationSharer {

    /**
     *
     * @return the name of this sharer.
     */
    String getName();

    /**
     * Completion or failure of the share is signalled through the returned Completable.
     */
    Completable share(android.support.v7.app.AppCompatActivity activity, long creationId, ShareOption option);
}
