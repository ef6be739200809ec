/*
 * Base for paged sticker lists. Subclasses only say how to fetch the first page and the page after
 * a cursor. refresh and loadMore run those fetches on the io scheduler and apply the result on the
 * main thread. The accumulated list, cursor and next-page flag change only on the main thread, and
 * a copy of the list is pushed through a BehaviorSubject after each applied fetch. refresh
 * replaces the list, and loadMore appends only when the cursor has not moved since the request
 * began.
 */
package com.zalnomex.creation.edit.stickers.mojilala;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.edit.stickers.mojilala.model.Sticker;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Single;
import rx.Observable;

public abstract class StickerLoader implements StickerSource {
    /**
     * The accumulated stickers. Only copies are handed out.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Replays the latest list to each new observer.
     */
    private final rx.subjects.BehaviorSubject<List<Sticker>> stickersSubject;

    /**
     * Cursor of the last applied page. It is null until the first page lands, so a loadMore before
     * refresh asks for a null cursor, which for search is the first page.
     */
    private String cursor;
    /**
     * Starts false, so isExhausted reports true until a page says more exist.
     */
    private boolean hasNextPage;

    /**
     * The subject's first value is initialList itself. Every later value is a copy.
     */
    protected StickerLoader(List<Sticker> initialList) {
        stickers.addAll(initialList);
        stickersSubject = rx.subjects.BehaviorSubject.create(initialList);
    }

    protected StickerLoader() {
        stickersSubject = rx.subjects.BehaviorSubject.create(Collections.emptyList());
    }

    /**
     * Reached through doOnSuccess after observeOn, so it runs on the main thread.
     */
    private void resetStickers(StickerPage stickerPage) {
        stickers.clear();
        stickers.addAll(stickerPage.getStickers());
        cursor = stickerPage.getPageInfo().cursor;
        hasNextPage = stickerPage.getPageInfo().hasNextPage;

        publishStickers();
    }

    private void mergeStickers(String requestCursor, StickerPage stickerPage) {
        ErrorReporter.assertMainThread(IllegalStateException::new);
        Logger.debug("SearchStickersLoader", "mergeStickers(", requestCursor, ") ", stickerPage.getPageInfo());

        // a page is only appended if no refresh happened while it was loading
        if (AppUtils.areEqual(cursor, requestCursor)) {
            stickers.addAll(stickerPage.getStickers());
            cursor = stickerPage.getPageInfo().cursor;
            hasNextPage = stickerPage.getPageInfo().hasNextPage;
        }
        publishStickers();
    }

    protected abstract Single<StickerPage> fetchFirstPage();

    protected abstract Single<StickerPage> fetchPage(String cursor);

    private void publishStickers() {
        // A copy, so observers never see later mutations of the internal list.
        stickersSubject.onNext(new ArrayList<>(stickers));
    }

    @Override
    public Completable refresh() {
        // Cold: nothing is fetched until the Completable is subscribed. If the fetch fails, the
        // error reaches the subscriber and the state is left unchanged.
        return fetchFirstPage()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(this::resetStickers)
                .toCompletable();
    }

    @Override
    public Completable loadMore() {
        ErrorReporter.assertMainThread(IllegalStateException::new);
        // The cursor is read when loadMore is called, not when the result is subscribed.
        String requestCursor = this.cursor;
        return fetchPage(requestCursor)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(stickerPage -> mergeStickers(requestCursor, stickerPage))
                .toCompletable();
    }

    @Override
    public boolean isExhausted() {
        return !hasNextPage;
    }

    @Override
    public Observable<List<Sticker>> observeStickers() {
        return stickersSubject
                .asObservable();
    }
}
