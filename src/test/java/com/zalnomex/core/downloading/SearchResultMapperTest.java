/*
 * Feeds SearchResultMapper with JSON parsed by Jackson into SearchResult, checking that a hit list
 * keeps its cursor and item fields and that a body with only an errorMessage becomes an empty page
 * with no cursor.
 */
package com.zalnomex.core.downloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalnomex.core.gfycatapi.pojo.SearchResult;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import org.junit.Test;

public class SearchResultMapperTest {

    @Test
    public void hitsPassThroughAndNoResultsBecomeAnEmptyPage() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The item's extra other field must not make parsing fail, so the test also covers an
        // unknown JSON property.
        ZalnomexList page = new SearchResultMapper().call(mapper.readValue(
                "{\"cursor\":\"next\",\"found\":1,\"gfycats\":[{\"gfyId\":\"abc\",\"width\":640,\"tags\":[\"cats\"],\"published\":1,\"other\":1}]}",
                SearchResult.class));
        assertEquals("next", page.getNextDataPartIdentifier());
        assertEquals("abc", page.getGfycats().get(0).getGfyId());
        assertEquals(640, page.getGfycats().get(0).getWidth());
        assertEquals(1, page.getGfycats().get(0).getPublished());

        ZalnomexList none = new SearchResultMapper().call(mapper.readValue("{\"errorMessage\":\"No search results\"}", SearchResult.class));
        assertEquals(0, none.getGfycats().size());
        assertNull(none.getNextDataPartIdentifier());
    }
}
