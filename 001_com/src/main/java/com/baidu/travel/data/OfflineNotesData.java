/*
 * Lists every downloaded note package without any network call: getParams and getUrl return null
 * and DataDownloaded does nothing. requestOfflineNotes works on a new thread. It builds an item
 * from each package's metadata, adds flags read from the package's index JSON, appends the item
 * under the list lock, and then reports success with a null task. Items are only ever appended,
 * and clearList is the only way to empty the list.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.NoteList.NotesListItem;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineNotesData extends LvyouData {

    private static final long serialVersionUID = -9172108175094915595L;
    Context mContext;
    private ArrayList<NotesListItem> mNotesList;

    public OfflineNotesData(Context context) {
        super(context);
        mContext = context;
        mNotesList = new ArrayList<NotesListItem>();
    }

    @Override
    public void DataDownloaded(RequestTask task) {

    }

    @Override
    public DataRequestParam getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    public void clearList() {
        if (mNotesList != null) {
            mNotesList.clear();
        }
    }

    /**
     * Returns the live list, not a copy, so callers also see items a running loader thread is
     * still adding.
     */
    public ArrayList<NotesListItem> getmNotesList() {
        return mNotesList;
    }

    public void requestOfflineNotes() {

        new Thread() {
            @Override
            public void run() {
                NewOfflinePackageManager mgr = NewOfflinePackageManager.getInstance(mContext);
                if (mgr != null) {
                    ArrayList<NewOfflinePackage> notesPackageInfo = mgr.getAllNotesPackages();
                    if (notesPackageInfo != null && notesPackageInfo.size() > 0) {
                        for (NewOfflinePackage nop : notesPackageInfo) {
                            NotesListItem item = loadNoteInfo(nop);
                            if (item != null) {
                                addNoteItem(item);
                            }
                        }
                    }
                }
                // Success is reported even when the manager is null or has no packages, and the
                // list is then simply left as it was.
                updateStatus(null, DATA_SUCCESS, 0);
            }
        }.start();

    }

    /**
     * A package with an empty description is skipped (null is returned). Otherwise the title,
     * cover, avatar, nickname and formatted size come from package metadata, not from the index
     * JSON.
     */
    final NotesListItem loadNoteInfo(NewOfflinePackage nop) {
        NotesListItem item = null;
        if (nop != null && !TextUtils.isEmpty(nop.getDesc())) {
            item = new NotesListItem();
            item.nid = nop.getId();
            item.title = nop.getDesc();
            item.pic_url = nop.getCoverPic();
            item.pkg_size = StringUtils.getPkgSize(nop.getPackageLength());
            item.avatar_pic = nop.getAvatarPic();
            item.user_nickname = nop.getNickName();
            // If the index data is missing or does not parse, the item is still returned with its
            // metadata and with the flags and type left at their defaults.
            getNoteInfo(nop.getIndexData(), item);
        }
        return item;
    }

    final void addNoteItem(NotesListItem item) {
        synchronized (mNotesList) {
            mNotesList.add(item);
        }
    }

    private void getNoteInfo(String content, NotesListItem item) {
        if (!SafeUtils.safeStringEmpty(content)) {
            try {
                JSONObject js = new JSONObject(content);
                JSONObject node = js.getJSONObject("data");
                if (node != null) {
                    node = node.getJSONObject("notes");
                    if (node != null) {
                        item.type = 0;
                        item.is_praised = node.optInt("is_praised");
                        item.is_good = node.optInt("is_good");
                        item.is_set_guide = node.optInt("is_set_guide");
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
