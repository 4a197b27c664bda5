/*
 * Requests one page of notes. In pager mode it also turns each entry of the answer's list array
 * into a Discover note card. In both modes it records whether the page was empty.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.DiscoverModel;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One page (pn, PAGE_SIZE notes) of the notes that the Local and Discover tabs show. Callers read
 * the answer through getDataJson; a pager (setPager) also gets the page as Discover cards in
 * subItems.
 */
public class LocalNotesData extends LvyouData {

    public static final int PAGE_SIZE = 8;

    /**
     * Starts at 1 and is sent as given, with rn always 8.
     */
    private int mPageNum = 1;
    private boolean mPager = false;
    private boolean mListEmpty = true;

    /** The notes of the last page as cards (pager only). */
    public ArrayList<DiscoverModel.SubItem> subItems = new ArrayList<DiscoverModel.SubItem>();

    public LocalNotesData(Context context) {
        super(context);
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public void setPager(boolean pager) {
        mPager = pager;
    }

    /** Whether the last page had no notes. */
    public boolean listIsEmpty() {
        return mListEmpty;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(255);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("pn", String.valueOf(mPageNum));
        params.put("rn", String.valueOf(PAGE_SIZE));
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null || task.getObject() == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        JSONArray list = task.getObject().optJSONArray("list");
        // Worked out before the pager branch, so it is updated in both modes. A missing list
        // counts as empty.
        mListEmpty = list == null || list.length() == 0;
        if (mPager) {
            ArrayList<DiscoverModel.SubItem> items = new ArrayList<DiscoverModel.SubItem>();
            // Each entry is read as a string and parsed as a NoteItem. Entries that fail to parse
            // are dropped, so subItems can be shorter than the list.
            for (int i = 0; list != null && i < list.length(); i++) {
                DiscoverModel.SubItem item = DiscoverModel.SubItem.loadData(list.optString(i),
                        DiscoverModel.NoteItem.class);
                if (item != null) {
                    item.itemKey = DiscoverModel.TYPE_NOTES;
                    items.add(item);
                }
            }
            // The list is replaced as a whole, not added to, so it holds only the last page.
            // Outside pager mode it keeps whatever it held before.
            subItems = items;
        }
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
