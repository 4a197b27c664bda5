/*
 * Fetches the travel-note list for one scene page by page over the network, or rebuilds it from
 * downloaded note packages, and collects the notes in one shared list. getParams reads the scene
 * id and the pn/rn paging fields. DataDownloaded parses each reply, merges items by nid and sets
 * the more-data flag. requestMore moves pn forward before it forces a new request.
 * requestOfflineNotes clears the list and starts a worker thread that parses each package's index
 * JSON, appends the items and records how many there are in mOfflineCount. setSceneId must run
 * before any request. The list is locked on itself wherever it is read or appended, and getData
 * hands out a copy.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.NoteList;
import com.baidu.travel.model.NoteList.NoteDestination;
import com.baidu.travel.model.NoteList.NotesListItem;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteListData extends LvyouData {

    private static final long serialVersionUID = -1735409255828244578L;
    private static final String TAG = "NoteListData";
    /**
     * The same value serves as the rn page size, the step requestMore adds to pn, and the
     * full-page threshold that sets mMoreData for ordinary network replies.
     */
    private static final int PAGE_COUNT = 10; // '攻略'普通游记列表每次请求返回的游记数量为10

    private Context mContext;
    /**
     * Item offset, not page index: it is 0 for the first page and grows by PAGE_COUNT with each
     * requestMore, giving 0, 10, 20 and so on.
     */
    private int mPn;
    private int mRn;
    /**
     * Sent as sid and used to look up the scene's offline packages, so it has to be set through
     * setSceneId before requestFirst, requestMore or requestOfflineNotes.
     */
    String mSceneId;
    /**
     * Both the request callback and the offline loader thread append here, so reads and appends
     * lock on the list itself.
     */
    private ArrayList<NotesListItem> mNotesList;
    private boolean mMoreData;
    
    /**
     * Number of entries at the head of mNotesList that count as offline notes; isOfflineNote scans
     * only this prefix.
     */
    int mOfflineCount;

    public NoteListData(Context context) {
        this(context, 1);
    }

    public NoteListData(Context context, int cacheType) {
        super(context, cacheType);
        mContext = context;
        mPn = 0;
        mRn = PAGE_COUNT;

        mNotesList = new ArrayList<NotesListItem>();
        mMoreData = false;
        
        mOfflineCount = 0;
        // The field is declared further down; starting false lets the first requestOfflineNotes
        // launch a loader.
        mIsLoadingOfflinePackage = false;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(5);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", mSceneId);
        param.put("apiv", "v1");
        param.put("mod", "notes");
        param.put("pn", String.valueOf(mPn));
        param.put("rn", String.valueOf(mRn));
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // A null task or an empty body sends no status update at all.
        if (task != null) {
            String content = task.getData();
            if (!SafeUtils.safeStringEmpty(content)) {
                NoteList note = new NoteList();
                note.data = NoteList.fromJsonEx(content);
                if (note.data != null) {
                    NotesListItem[] items = note.data.notes_list;
                    if (items != null && items.length > 0) {
                        for (NotesListItem item : items) {
                            if (item != null) {
                                // Notes are merged by nid. A new note gets full image paths and is
                                // appended. A repeat keeps the entry already in the list and only
                                // fills its pic_url if that is empty.
                                NotesListItem oldInfo = getNoteItem(item);
                                if (oldInfo == null) {
                                    item.pic_url = getFullPath(item.pic_url);
                                    item.avatar_pic = getFullPath(item.avatar_pic);
                                    addNoteItem(item);
                                } else if(SafeUtils.safeStringEmpty(oldInfo.pic_url)){
                                    oldInfo.pic_url = getFullPath(item.pic_url);
                                }
                            }
                        }
                        // The more-data threshold depends on the task's data target. When it is 2,
                        // six or more items mean more data, and mOfflineCount is set to the whole
                        // list. Otherwise a full page is needed: 10 items sets true and 9 sets
                        // false. An empty or missing notes array leaves mMoreData and
                        // mOfflineCount unchanged.
                        if (task.getDataTarget() == 2) {
                            if (items.length >= 6) {
                                mMoreData = true;
                            } else {
                                mMoreData = false;
                            }
                            mOfflineCount = getNotesCount();
                        } else {
                            if (items.length >= PAGE_COUNT) {
                                mMoreData = true;
                            } else {
                                mMoreData = false;
                            }
                        }
                    }
                    LogUtil.v(TAG, "Total: " + note.data.total + " count = " + mNotesList.size() + " more = " + mMoreData);
                    updateStatus(task, DATA_SUCCESS, 0);
                } else {
                    // If parsing fails on the first page while notes are already listed, for
                    // example ones loaded from packages, the call still reports success so those
                    // notes stay on screen. Otherwise it reports a network error.
                    if (mPn == 0 && getNotesCount() > 0) {
                        updateStatus(task, DATA_SUCCESS, 0);
                    } else {
                        updateStatus(task, DATA_NET_ERROR, 20489);
                    }
                }
            }
        }
    }

    public long requestFirst() {
        return requestData();
    }

    public long requestMore() {
        // pn is raised before the request because getParams reads it when the request is built.
        // After the first page, one call sends pn=10.
        mPn += PAGE_COUNT;
        return forceRequest(1);
    }

    public ArrayList<NotesListItem> getData() {
        // ArrayList.clone is shallow, so callers can walk the copy without the lock, but the
        // NotesListItem objects are shared with this list.
        synchronized (mNotesList) {
            return (ArrayList<NotesListItem>) mNotesList.clone();
        }
    }

    public int getNotesCount() {
        synchronized (mNotesList) {
            return mNotesList.size();
        }
    }

    public boolean requestOfflineNotes() {
        // While a loader thread is running, this returns true without starting a second one.
        if (mIsLoadingOfflinePackage) {
            return true;
        }
        // Network results are dropped even when no offline notes exist and false is returned. This
        // lets the offline items form the head of the list that mOfflineCount measures.
        mNotesList.clear();
        NewOfflinePackageManager mgr = NewOfflinePackageManager.getInstance(mContext);
        if (mgr != null) {
            // The loader starts only when the manager reports at least one offline note for the
            // scene. With a null manager or a zero count, the call returns false.
            if (mgr.getOfflineNotesCount(mSceneId) > 0) {
                mIsLoadingOfflinePackage = true;
                loadOfflineNotesInfo();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Parsing the package index data runs on a new thread. Completion is signalled through
     * updateStatus rather than a return value.
     */
    private void loadOfflineNotesInfo() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<NewOfflinePackage> notesPackageInfo = NewOfflinePackageManager.getInstance(BaiduTravelApp.getContext())
                        .getSceneNotesPackages(mSceneId);
                if (notesPackageInfo != null && notesPackageInfo.size() > 0) {
                    for (NewOfflinePackage nop : notesPackageInfo) {
                        NotesListItem item = loadNoteInfo(nop);
                        if (item != null) {
                            addNoteItem(item);
                        }
                    }
                }
                // Taken after the list was cleared and only package items were added, so the count
                // covers exactly the offline notes at the head of the list.
                mOfflineCount = getNotesCount();
                
                // Success is reported with a null task even if no package parsed. The loading flag
                // is cleared only after this, so a requestOfflineNotes call made during the report
                // still returns early.
                updateStatus(null, DATA_SUCCESS, 0);
                mIsLoadingOfflinePackage = false;
            }
        }.start();
    }

    /**
     * Turns one package into a list item. Image fields are prefixed with the package picture
     * directory only when they are non-empty, so blank fields stay blank. A directory P and
     * pic_url "a.jpg" give P + "a.jpg".
     */
    protected NotesListItem loadNoteInfo(NewOfflinePackage nop) {
        NotesListItem item = null;
        if (nop != null) {
            item = getNoteInfo(nop.getIndexData());
            if (item != null) {
                String path = nop.getPicPath();
                if (path != null) {
                    if (!SafeUtils.safeStringEmpty(item.pic_url)) {
                        item.pic_url = path + item.pic_url;
                    }
                    if (!SafeUtils.safeStringEmpty(item.avatar_pic)) {
                        item.avatar_pic = path + item.avatar_pic;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Expects an object with data.notes. getJSONObject and getJSONArray throw on a missing key, so
     * a note without "data", "notes" or "destinations" ends in the catch and yields null. Scalar
     * fields use opt getters and fall back to empty strings or 0.
     */
    private NotesListItem getNoteInfo(String content) {
        NotesListItem item = null;
        if (!SafeUtils.safeStringEmpty(content)) {
        	try {
                JSONObject js = new JSONObject(content);
                JSONObject node = js.getJSONObject("data");
                if (node != null) {
                    node = node.getJSONObject("notes");
                    if (node != null) {
                        item = new NotesListItem();
                        item.type = 0;
                        item.nid = node.optString("nid");
                        item.title = node.optString("title");
                        item.departure = node.optString("departure");
                        NoteDestination[] destinations = null;
                        JSONArray jsonArray = node.getJSONArray("destinations");
                        if (jsonArray != null) {
                            int nCount = jsonArray.length();
                            if (nCount > 0) {
                                // An empty destinations array leaves item.destinations null, not a
                                // zero-length array.
                                destinations = new NoteDestination[nCount];
                                for (int i = 0; i < nCount; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (obj != null) {
                                        NoteDestination dest = new NoteDestination();
                                        dest.sid = obj.optString("sid");
                                        dest.sname = obj.optString("sname");
                                        destinations[i] = dest;
                                    }
                                }
                            }
                        }
                        item.destinations = destinations;

                        item.time = node.optInt("time");
                        item.time_unit = node.optString("time_unit");
                        item.start_month = node.optInt("start_month");
                        item.start_time = node.optLong("start_time");
                        item.is_praised = node.optInt("is_praised");
                        item.is_good = node.optInt("is_good");
                        item.is_set_guide = node.optInt("is_set_guide");
                        item.pic_url = node.optString("pic_url");
                        item.create_time = node.optLong("start_time");
                        item.user_nickname = node.optString("user_nickname");
                        item.avatar_pic = node.optString("user_avatar_pic");
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // a partly parsed note is not returned
                item = null;
            }
        }
        return item;
    }
    
    final void addNoteItem(NotesListItem item) {
        synchronized (mNotesList) {
            mNotesList.add(item);
        }
    }
    
    /**
     * Linear search for the first entry with an equal nid. It returns null when the item or its
     * nid is null or the list is empty.
     */
    private NotesListItem getNoteItem(NotesListItem item) {
        synchronized (mNotesList) {
            NotesListItem oldNote = null;
            if (item != null && item.nid != null && mNotesList != null && mNotesList.size() > 0) {
                for (NotesListItem notes : mNotesList) {
                    if (notes != null && notes.nid != null && notes.nid.equals(item.nid)) {
                        oldNote = notes;
                        break;
                    }
                }
            }
            return oldNote;
        }
    }

    /**
     * Asks the package manager for the note's package. The note counts as downloaded only when a
     * package exists and its status equals 1.
     */
    public static boolean isNoteDownloaded(String guideId, String noteId) {
        NewOfflinePackageManager mgr = NewOfflinePackageManager.getInstance(BaiduTravelApp.getContext());
        if (mgr != null) {
            NewOfflinePackage pkg = mgr.getOfflineNote(guideId, noteId);
            return pkg != null && (pkg.getStatus() == 1);
        }
        return false;
    }

    @Override
    boolean canOfflinePackage() {
        return true;
    }

    public boolean hasMore() {
        return mMoreData;
    }

    /**
     * First checks the offline prefix of the list, bounded by the current size in case the list
     * has shrunk. The lock is released before the package-manager lookup that serves as the
     * fallback.
     */
    public boolean isOfflineNote(NotesListItem item) {
        synchronized (mNotesList) {
            if (item == null || item.nid == null) {
                return false;
            }

            int count = getNotesCount();
            for (int i = 0; i < mOfflineCount && i < count; i++) {
                NotesListItem note = mNotesList.get(i);
                if (note != null && note.nid != null && note.nid.equals(item.nid)) {
                    return true;
                }
            }
        }

        return isNoteDownloaded(mSceneId, item.nid);
    }

    public void setSceneId(String sceneId) {
        mSceneId = sceneId;
    }
    
    /**
     * Set in requestOfflineNotes before the loader starts and cleared by the loader thread after
     * its status update.
     */
    boolean mIsLoadingOfflinePackage;
    

    /**
     * Scans the whole list, unlike isOfflineNote. An empty or null nid returns false.
     */
    public boolean isNoteInList(String nid) {
        synchronized (mNotesList) {
            if (SafeUtils.safeStringEmpty(nid)) {
                return false;
            }

            int count = getNotesCount();
            for (int i = 0; i < count; i++) {
                NotesListItem note = mNotesList.get(i);
                if (note != null && note.nid != null && note.nid.equals(nid)) {
                    return true;
                }
            }
        }

        return false;
    }
}
