/*
 * Shared base for search requests: it holds the search text, a result flag, a search type fixed at
 * construction and the PoiSug that subclasses fill in mData.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PoiSug;

public abstract class SearchRequestData extends LvyouData {
    public static final String PN = "0";
    private static final long serialVersionUID = -3130105367518410060L;
    
    protected PoiSug mData;
    protected String mSearchText;
    protected boolean mIsSearchResult;
    protected int mSearchType;
    
    public SearchRequestData(Context context, int searchType) {
        super(context);
        mSearchType = searchType;
    }

    public PoiSug getData() {
        return mData;
    }

    public void setSearchText(String text) {
        mSearchText = text;
    }

    public String getSearchText() {
        return mSearchText;
    }
    
    /**
     * Sets only the boolean mIsSearchResult; mSearchType is set only by the constructor.
     */
    public void setSearchType(boolean isSearchResult){
        mIsSearchResult = isSearchResult;
    }

}
