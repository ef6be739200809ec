/*
 * Turns Apollo query data into the sticker models. A search page becomes a StickerPage with its
 * end cursor and next-page flag. The featured groups are flattened into one deduplicated list of
 * packs with empty sticker lists. A pack looked up by id keeps its full sticker list. In all three
 * cases a sticker's tag is the name of its first tag edge, or null when it has none.
 */
package com.zalnomex.creation.edit.stickers.mojilala;

import com.apollographql.apollo.api.Response;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.edit.stickers.mojilala.model.PageInfo;
import com.zalnomex.creation.edit.stickers.mojilala.model.Sticker;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPage;
import com.zalnomex.featured.FeaturePackagesQuery;
import com.zalnomex.featured.PackageByIdQuery;
import com.zalnomex.featured.SearchStickersByNameQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResponseMapper {
    /**
     * Example: a response with three sticker edges, endCursor "c2" and hasNextPage true gives
     * StickerPage(PageInfo("c2", true), three stickers in edge order).
     */
    static StickerPage mapSearchPage(SearchStickersByNameQuery.Stickers stickersResponse) {
        // Passes IllegalStateException::new as the exception to use when this runs on the main
        // thread.
        ErrorReporter.assertNotMainThread(IllegalStateException::new);
        PageInfo pageInfo = new PageInfo(stickersResponse.getPageInfo().getEndCursor(), stickersResponse.getPageInfo().getHasNextPage());
        List<Sticker> stickers = AppUtils.mapList(stickersResponse.getEdges(), stickerEdge -> {
            // Only the first tag is kept; any further tags are dropped.
            String tag = !stickerEdge.getNode().getTags().getEdges().isEmpty() ? stickerEdge.getNode().getTags().getEdges().get(0).getNode().getName() : null;
            return new Sticker(stickerEdge.getNode().getId(), stickerEdge.getNode().getFileUrl(), tag);
        });
        return new StickerPage(pageInfo, stickers);
    }

    static List<StickerPack> mapFeaturedGroups(Response<FeaturePackagesQuery.Data> response) {
        ErrorReporter.assertNotMainThread(IllegalStateException::new);
        // Start time for the duration written to the debug log at the end.
        long timeStart = System.currentTimeMillis();
        Logger.debug("MojilalaMapping", "mapFeaturedGroups() start");
        // Keyed by pack id, so a repeated id is ignored. Insertion order is kept, so group A [p1,
        // p2] followed by group B [p2, p3] yields p1, p2, p3.
        Map<String, StickerPack> stickerPacks = new LinkedHashMap<>();
        for (FeaturePackagesQuery.FeaturedEdge node : response.data().getFeatured().getEdges()) {
            List<FeaturePackagesQuery.PackageEdge> edges = node.getNode().getPackages().getEdges();
            for (FeaturePackagesQuery.PackageEdge packageNode : edges) {
                // Animated packs are hidden (the query asks for is_animated; search asks for
                // isAnimated: false), but the same id can still be added from another group.
                if (!packageNode.getNode().isAnimated()) {
                    // a pack listed in several featured groups is added only once
                    if (!stickerPacks.containsKey(packageNode.getNode().getId())) {
                        String tag = null;
                        if (!packageNode.getNode().getDefaultSticker().getTags().getEdges().isEmpty()) {
                            tag = packageNode.getNode().getDefaultSticker().getTags().getEdges().get(0).getNode().getName();
                        }
                        // The sticker list is an immutable empty list. StickerPackLoader fills it
                        // in later through loadStickerPack.
                        stickerPacks.put(packageNode.getNode().getId(), new StickerPack(
                                packageNode.getNode().getId(),
                                packageNode.getNode().getName(),
                                new Sticker(packageNode.getNode().getDefaultSticker().getId(), packageNode.getNode().getDefaultSticker().getFileUrl(), tag),
                                Collections.emptyList()
                        ));
                    }
                }
            }
        }
        Logger.debug("MojilalaMapping", "mapFeaturedGroups(", stickerPacks.size(), ") end " + AppUtils.formatDuration(System.currentTimeMillis() - timeStart));
        // In the order of groups and packs in the response.
        return new ArrayList<>(stickerPacks.values());
    }

    /**
     * Unlike the other two mappers, this one has no thread check. Stickers keep their edge order,
     * and the default sticker is built separately from the list.
     */
    static StickerPack mapStickerPack(PackageByIdQuery.Package packResponse) {
        String tag = !packResponse.getDefaultSticker().getTags().getEdges().isEmpty() ? packResponse.getDefaultSticker().getTags().getEdges().get(0).getNode().getName() : null;
        return new StickerPack(
                packResponse.getId(),
                packResponse.getName(),
                new Sticker(packResponse.getDefaultSticker().getId(), packResponse.getDefaultSticker().getFileUrl(), tag),
                AppUtils.mapList(packResponse.getStickers().getEdges(), stickerEdge -> {
                    String stickerTag = !stickerEdge.getNode().getTags().getEdges().isEmpty() ? stickerEdge.getNode().getTags().getEdges().get(0).getNode().getName() : null;
                    return new Sticker(stickerEdge.getNode().getId(), stickerEdge.getNode().getFileUrl(), stickerTag);
                })
        );
    }

}
