/*
 * Lets the home pager pass a search query to its current page.
 */
package com.zalnomex.homepager;

public interface SearchableFragment {
    void setQuery(String query);
}
