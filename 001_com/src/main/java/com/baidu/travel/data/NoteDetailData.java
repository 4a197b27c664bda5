/*
 * Loads a travel note one post at a time. The first successful reply builds the Note header
 * (metadata, offline package info, destinations, albums and the catalogue of post titles) and
 * stores it in mNote; each reply, that first one included, then turns the first element of its
 * posts array into title, text and image cells stored in mNote.posts under the current index mPn.
 * setPn chooses the index, and requestData skips the network when that index is already cached.
 * getCells and hasMore walk the cached posts from a given index, and clear drops the header so the
 * next reply rebuilds it.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.R;
import com.baidu.travel.model.Album;
import com.baidu.travel.model.CompanionInfo;
import com.baidu.travel.model.Note;
import com.baidu.travel.model.Note.Catalogue;
import com.baidu.travel.model.NotesPost;
import com.baidu.travel.model.NotesPost.ImageCell;
import com.baidu.travel.model.NotesPost.PostCell;
import com.baidu.travel.model.NotesPost.TextCell;
import com.baidu.travel.model.NotesPost.TitleCell;
import com.baidu.travel.model.People;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteDetailData extends LvyouData {
    private static final String TAG = "NoteDetailData";

    private Context mContext;
    private String mNoteId;
    private String mPid;
    /**
     * Post index: sent as pn, used as the key into mNote.posts and as the index into the catalogue
     * when a post arrives.
     */
    private int mPn;
    private int mRn;
    private String mNSource;
    private String mParentId;
    private Note mNote = null;
    private int mPostContentCnt = 0;
    private String mPackageUrl;
    private int mPackageSize;
    private boolean mPackageExist;
    private boolean mIsNewest = false;
    private static final long serialVersionUID = -3385140231073700947L;

    public CompanionInfo mCompanionInfo;

    /**
     * Arguments map by position, not by name: the first is sent as nid, the second as pid, the
     * third becomes the post index mPn, the fourth is sent as rn, and the last is what getParentId
     * returns.
     */
    public NoteDetailData(Context context, String parentId, String nodeId, int reloadItemId, int groupSize,
            String nSource, String packageId) {
        super(context);
        mContext = context;
        mNoteId = parentId;
        mPid = nodeId;
        mPn = reloadItemId;
        mRn = groupSize;
        mNSource = nSource;
        mParentId = packageId;
    }

    public String getUrl() {
        return RequestHelper.getUrl(6);
    }

    public DataRequestParam getParams() {
        DataRequestParam queryKeys = new DataRequestParam();
        queryKeys.put("nid", mNoteId);
        queryKeys.put("pid", mPid);
        queryKeys.put("pn", String.valueOf(mPn));
        queryKeys.put("rn", String.valueOf(mRn));
        queryKeys.put("source", mNSource);
        return queryKeys;
    }

    /**
     * Set this before requestData so that the query's pn and the key the reply is stored under
     * both point at the wanted post.
     */
    public void setPn(int position) {
        mPn = position;
    }

    public long requestData() {
        long ret = 0;
        // Goes to the network unless the note and the post at mPn are already held; a cached post
        // is reported as success at once with a null task, and the return value is then 0.
        if (mNote == null || mNote.posts == null || mNote.posts.get(mPn) == null) {
            ret = super.requestData();
        } else {
            updateStatus(null, DATA_SUCCESS, 0);
        }
        return ret;
    }

    boolean canOfflinePackage() {
        return true;
    }

    /**
     * Returns the last constructor argument, not the note id sent as nid.
     */
    String getParentId() {
        return mParentId;
    }

    /**
     * Resets the header and package state so the next DataDownloaded rebuilds mNote from scratch;
     * mCompanionInfo is not touched here.
     */
    public void clear() {
        mNote = null;
        mPostContentCnt = 0;
        mPackageUrl = null;
        mPackageSize = 0;
        mPackageExist = false;
        mIsNewest = false;
    }

    public void DataDownloaded(RequestTask requestTask) {
        // A null task returns without reporting any status.
        if (requestTask == null) {
            return;
        }

        JSONObject mJsonObj = requestTask.getObject();
        if (mJsonObj == null) {
            updateStatus(requestTask, DATA_NET_ERROR, 20489);
            return;
        }

        try {
            // The header is parsed only from the first reply after construction or clear; later
            // replies only add posts.
            if (mNote == null) {
                Note notes = new Note();
                notes.total = mJsonObj.optInt("total");
                // Companion info is parsed from the whole reply re-serialised to a string, not
                // from the notes object.
                mCompanionInfo = CompanionInfo.parseCompanionInfo(mJsonObj.toString(), true);
                JSONObject notesObj = mJsonObj.optJSONObject("notes");
                if (notesObj != null) {
                    JSONObject packageObj = notesObj.optJSONObject("package");
                    if (packageObj != null) {
                        mPackageUrl = packageObj.optString("package_url");
                        mPackageSize = packageObj.optInt("package_size");
                        // Each flag is true only for the value 1; 0, a missing key or any other
                        // number gives false.
                        mPackageExist = (packageObj.optInt("package_exist") == 1);
                        mIsNewest = (packageObj.optInt("is_newest") == 1);
                    }

                    notes.isFavorite = notesObj.optInt("is_favorite");
                    notes.favorite_id = notesObj.optString("favorite_id");
                    notes.nid = notesObj.optString("nid");
                    notes.title = notesObj.optString("title");
                    notes.departure = notesObj.optString("departure");
                    notes.createTime = notesObj.optLong("create_time");
                    notes.startTime = notesObj.optLong("start_time");
                    notes.time = notesObj.optInt("time");
                    notes.timeUnitType = notesObj.optString("time_unit");
                    notes.picUrl = getFullPath(notesObj.optString("pic_url"));
                    notes.avatar_pic = getFullPath(notesObj.optString("user_avatar_pic"));

                    notes.people = new People();
                    notes.people.nickname = notesObj.optString("user_nickname");
                    notes.people.id = notesObj.optString("user_uid");

                    JSONArray destinationListObj = notesObj.optJSONArray("destinations");
                    if (destinationListObj != null) {
                        // The array has one slot per JSON entry; an entry that is not an object
                        // leaves its slot null rather than shifting later names.
                        notes.destinations = new String[destinationListObj.length()];
                        for (int i = 0; i < destinationListObj.length(); i++) {
                            JSONObject joi = destinationListObj.optJSONObject(i);
                            if (joi != null) {
                                notes.destinations[i] = joi.optString("sname");
                            }
                        }
                    }

                    JSONArray albumsArrays = notesObj.optJSONArray("albums");
                    if (albumsArrays != null) {
                        for (int i = 0; i < albumsArrays.length(); i++) {
                            JSONObject album = albumsArrays.optJSONObject(i);
                            if (album != null) {
                                Album arm = new Album();
                                arm.id = album.optString("aid");
                                arm.count = album.optInt("pic_count", 0);
                                notes.albums.add(arm);
                            }
                        }
                    }
                }

                JSONArray title_listObj = mJsonObj.optJSONArray("title_list");
                if (title_listObj != null) {
                    // Catalogue entries line up with post indexes: entry mPn later supplies the
                    // title and route for the post stored at mPn.
                    notes.titleLists = new ArrayList<Catalogue>();
                    for (int i = 0; i < title_listObj.length(); i++) {
                        JSONObject jo = title_listObj.optJSONObject(i);
                        if (jo != null) {
                            Catalogue catalogue = new Catalogue();
                            catalogue.pid = jo.optString("pid");
                            catalogue.title = jo.optString("title");
                            JSONArray stepoArr = jo.optJSONArray("steps");
                            if (stepoArr != null) {
                                catalogue.steps = new String[stepoArr.length()];
                                for (int j = 0; j < stepoArr.length(); j++) {
                                    catalogue.steps[j] = stepoArr.optString(j);
                                }
                            }
                            notes.titleLists.add(catalogue);
                        }
                    }
                }

                mNote = notes;
            }

            if (mNote != null) {
                JSONArray jPoststArray = mJsonObj.optJSONArray("posts");
                JSONObject jpost = null;
                if (jPoststArray != null) {
                    // Only the first element of posts is read, and it is stored under mPn whatever
                    // pid it carries.
                    jpost = jPoststArray.optJSONObject(0);
                }

                LogUtil.d(TAG, "jpost=" + jpost);
                if (jpost != null) {
                    NotesPost post = new NotesPost();
                    post.pid = jpost.optString("pid");
                    String title = jpost.optString("title");
                    int typeId = jpost.optInt("type_id", -1);

                    JSONArray jPostContentsArray = jpost.optJSONArray("contents");
                    JSONObject jDestStructs = jpost.optJSONObject("struct_content");
                    // The title cell goes first, ahead of cost and content cells; its text and
                    // route are overwritten from the catalogue before the post is stored.
                    if (title != null) {
                        TitleCell titleCell = new TitleCell().setTitle(title)
                                .setRoute(Note.getSpannableDestination(post.steps)).setPid(post.pid);
                        post.cells.add(titleCell);
                    }

                    // Type 4 posts carry a costs table, and each named row becomes one text cell
                    // built from the destination, cost and remark resource strings that have
                    // values. For a row with a name and a cost but no remark, the cell holds the
                    // two formatted strings separated by a space, with the trailing space trimmed.
                    if (typeId == 4 && jDestStructs != null) {
                        JSONArray jDestArrays = jDestStructs.optJSONArray("costs");
                        if (jDestArrays != null) {
                            for (int i = 0; i < jDestArrays.length(); i++) {
                                // getJSONObject throws for a non-object row, which drops into the
                                // outer catch and reports the whole reply as a network error.
                                JSONObject dest = jDestArrays.getJSONObject(i);
                                if (dest != null) {
                                    String step = "";

                                    String name = dest.optString("name");
                                    String cost = dest.optString("cost");
                                    String remark = dest.optString("remark");

                                    if (TextUtils.isEmpty(name)) {
                                        continue;
                                    }

                                    if (!TextUtils.isEmpty(name)) {
                                        step += mContext.getString(R.string.note_struct_dest, name) + " ";
                                    }

                                    if (!TextUtils.isEmpty(cost)) {
                                        step += mContext.getString(R.string.note_struct_cost, cost) + " ";
                                    }

                                    if (!TextUtils.isEmpty(remark)) {
                                        step += mContext.getString(R.string.note_struct_remarkt, remark);
                                    }

                                    if (!TextUtils.isEmpty(step.trim())) {
                                        TextCell tc = new TextCell().setContent(step.trim()).setPid(post.pid);
                                        post.cells.add(tc);
                                    }
                                }
                            }
                        }
                    }

                    // add text and pic contents
                    if (jPostContentsArray != null) {
                        // Counts every content entry, including types that produce no cell.
                        mPostContentCnt = jPostContentsArray.length();
                        for (int j = 0; j < jPostContentsArray.length(); j++) {
                            JSONObject content = jPostContentsArray.optJSONObject(j);
                            if (content != null) {
                                int type = content.optInt("type", -1);
                                switch (type) {
                                    case 0:
                                    case 2:
                                        String text = content.optString("content");
                                        // consecutive text contents are merged into the previous text cell
                                        if (post.cells.size() > 0) {
                                            // The last cell can be a cost row's TextCell, so text
                                            // that directly follows the costs table is appended to
                                            // that row's cell; the title cell never takes text.
                                            // The merge happens before the blank check, so
                                            // whitespace-only text is appended to an existing text
                                            // cell but never starts a new one.
                                            PostCell cc = post.cells.get(post.cells.size() - 1);
                                            if (cc instanceof TextCell) {
                                                ((TextCell) cc).appendContent(text);
                                                break;
                                            }
                                        }

                                        if (!TextUtils.isEmpty(text.trim())) {
                                            TextCell cell = new TextCell().setContent(text).setPid(post.pid);
                                            post.cells.add(cell);
                                        }
                                        break;

                                    case 1:
                                        JSONObject picExt = content.optJSONObject("pic_ext");

                                        // Sizes stay strings and default to "0" when pic_ext or
                                        // its keys are missing.
                                        String width = "0";
                                        String height = "0";
                                        if (picExt != null) {
                                            width = picExt.optString("width", "0");
                                            height = picExt.optString("height", "0");
                                        }

                                        String url = getFullPath(content.optString("pic_url"));
                                        ImageCell imageCell = new ImageCell().setPicId(content.optString("pic_id"))
                                                .setPicLargeUrl(content.optString("pic_url_large"))
                                                .setPicLocation(content.optString("pic_location"))
                                                .setPicTitle(content.optString("pic_title")).setPicUrl(url)
                                                .setPicSize(width, height).setPid(post.pid);
                                        post.cells.add(imageCell);
                                        // backupCoverUrl takes the first non-empty image URL of
                                        // whichever post loads first, and later images never
                                        // replace it.
                                        if (TextUtils.isEmpty(mNote.backupCoverUrl) && !TextUtils.isEmpty(url)) {
                                            mNote.backupCoverUrl = url;
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    List<PostCell> postCells = post.cells;
                    // If titleLists is null or has no entry at mPn, this throws; the catch then
                    // reports a network error and the post is not stored.
                    Catalogue cata = mNote.titleLists.get(mPn);
                    for (PostCell cell : postCells) {
                        if (cell instanceof TitleCell) {
                            TitleCell titleCell = (TitleCell) cell;
                            titleCell.setTitle(cata.title);
                            titleCell.setRoute(cata.getRoute());
                        }
                    }
                    // Storing under mPn is what requestData checks next time, so a repeat request
                    // for this index becomes a cache hit.
                    mNote.posts.put(mPn, post);
                }
            }
            // Success is reported even when the reply had no post object, in which case nothing is
            // added for mPn.
            updateStatus(requestTask, DATA_SUCCESS, 0);
        } catch (Exception e) {
            // Any exception, including the ones noted above, maps to code 20489; a header already
            // assigned to mNote earlier in this call stays when the failure comes from the post
            // part.
            updateStatus(requestTask, DATA_NET_ERROR, 20489);
        }
    }

    public Note getNote() {
        return mNote;
    }

    /**
     * Concatenates the cells of consecutive cached posts from index up to total, stopping at the
     * first missing post. With total 5 and posts 0, 1 and 3 cached, index 0 yields the cells of
     * posts 0 and 1 only. Returns null before any header has been loaded.
     */
    public List<PostCell> getCells(int index) {
        if (mNote != null && mNote.posts != null) {
            ArrayList<PostCell> cellList = null;
            cellList = new ArrayList<PostCell>();

            for (int i = index; i < mNote.total; i++) {
                NotesPost post = mNote.posts.get(i);
                if (post == null) {
                    break;
                }

                if (post.cells == null) {
                    break;
                }

                cellList.addAll(post.cells);
            }

            return cellList;
        }

        return null;
    }

    /**
     * True when any index from index up to total has no cached post, or when no note is loaded
     * yet. With total 5 and posts 0, 1 and 3 cached, index 0 gives true because post 2 is missing;
     * if posts 3 and 4 were both cached, index 3 would give false.
     */
    public boolean hasMore(int index) {
        if (mNote != null && mNote.posts != null) {
            boolean has = false;
            for (int i = index; i < mNote.total; i++) {
                NotesPost post = mNote.posts.get(i);
                if (post == null) {
                    has = true;
                    break;
                }
            }

            return has;
        } else {
            return true;
        }
    }

    /**
     * True only when getDataWithOfflinePackage returns a package whose id is set and differs from
     * this note's id; no package or a null id gives false.
     */
    public boolean isPortionOffline() {
        NewOfflinePackage data = getDataWithOfflinePackage();
        if (data != null) {
            String id = data.getId();
            if (id != null && !id.equals(mNoteId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPackageExist() {
        return mPackageExist;
    }

    public String getPackageUrl() {
        return mPackageUrl;
    }

    public int getPackageSize() {
        return mPackageSize;
    }
}
