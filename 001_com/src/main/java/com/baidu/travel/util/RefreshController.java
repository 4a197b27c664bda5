/*
 * Merges a freshly fetched page of model objects into a list the caller owns, matching items by an
 * id string taken from each supported model type. The array overloads and the short overloads wrap
 * or default their arguments and end in the ArrayList form. That form places the new page by
 * finding its first and last ids in the old list. addDataWithoutDuplicate instead replaces old
 * items by id one at a time. Both change oldDataList in place and return nothing.
 */
package com.baidu.travel.util;

import android.text.TextUtils;

import com.baidu.travel.model.Journal;
import com.baidu.travel.model.NotesPost;
import com.baidu.travel.model.People;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.model.Reply;
import com.baidu.travel.model.Scene;
import com.baidu.travel.model.SceneCommentList;
import com.baidu.travel.model.UserListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source updates and the controller.
 * 
 * After the data acquisition, merges the new data into the old list
 * and avoids repetition, matching items by their ids.
 */
public final class RefreshController {
    private static final String TAG = "RefreshController";
    /**
     * Default minReturnedDataNum used by the short addData overloads.
     */
    private static final int DEFAULT_MIN_RETURNED_DATA_NUM = 10;

    private RefreshController() {};

    /**
     * Gets the id of the object
     * 
     * @param t Generic
     * @return the object id, or null for unsupported types
     */
    private static <T> String getId(T t) {
        // Dispatches on the runtime type to the matching overload, since each type keeps its id in
        // its own field, such as remark_id, ptid or pid. Any other type, and null, gives null,
        // which the merge code treats as never matching.
        if (t instanceof Scene) {
            return getId((Scene) t);
        }
        if (t instanceof People) {
            return getId((People) t);
        }
        if (t instanceof Reply) {
            return getId((Reply) t);
        }
        if (t instanceof Journal) {
            return getId((Journal) t);
        }
        if (t instanceof NotesPost) {
            return getId((NotesPost) t);
        }
        if (t instanceof PictureAlbumAbstract) {
            return getId((PictureAlbumAbstract) t);
        }
        if (t instanceof UserListData) {
            return getId((UserListData) t);
        }
        if (t instanceof SceneCommentList.CommentItem) {
            return getId((SceneCommentList.CommentItem) t);
        }
        if (t instanceof RaiderSceneData) {
            return getId((RaiderSceneData) t);
        }
        return null;
    }

    private static String getId(final SceneCommentList.CommentItem commentItem) {
        return (commentItem != null) ? commentItem.remark_id : null;
    }

    private static String getId(final UserListData userListData) {
        return (userListData != null) ? userListData.id : null;
    }

    private static String getId(final PictureAlbumAbstract pictureAlbum) {
        return (pictureAlbum != null) ? pictureAlbum.ptid : null;
    }

    private static String getId(final Scene scene) {
        return (scene != null) ? scene.id : null;
    }

    /**
     * @param people
     * @return the People object id
     */
    private static String getId(final People people) {
        return (people != null) ? people.id : null;
    }

    /**
     * @param reply
     * @return the Reply object id
     */
    private static String getId(final Reply reply) {
        return (reply != null) ? reply.reply_id : null;
    }

    /**
     * @param journal
     * @return the Journal object id
     */
    private static String getId(final Journal journal) {
        return (journal != null) ? journal.id : null;
    }

    private static String getId(final NotesPost notes) {
        return (notes != null) ? notes.pid : null;
    }

    private static String getId(final RaiderSceneData raiderSceneData) {
        return (raiderSceneData != null) ? raiderSceneData.getId() : null;
    }

    public static <T> void addData(final T[] newDataArray, final ArrayList<T> oldDataList,
            final boolean isFirstPage) {
        addData(newDataArray, oldDataList, isFirstPage, DEFAULT_MIN_RETURNED_DATA_NUM);
    }

    /**
     * Add the data after the http
     * 
     * @param newDataArray
     * @param oldDataList
     * @param isFirstPage
     * @param minReturnedDataNum
     */
    public static <T> void addData(final T[] newDataArray, final ArrayList<T> oldDataList,
            final boolean isFirstPage, final int minReturnedDataNum) {
        // Copies the array into an ArrayList in order. A null array does nothing, and an empty one
        // reaches the list form and returns there.
        if (newDataArray != null) {
            ArrayList<T> newDataList = new ArrayList<T>();
            for (T t : newDataArray) {
                newDataList.add(t);
            }

            addData(newDataList, oldDataList, isFirstPage, minReturnedDataNum);
        }
    }

    public static <T> void addData(final ArrayList<T> newDataList, final ArrayList<T> oldDataList,
            final boolean isFirstPage) {
        addData(newDataList, oldDataList, isFirstPage, DEFAULT_MIN_RETURNED_DATA_NUM);
    }

    /**
     * Merges the new data into the old list. If neither end of the new data
     * is found in the old list, the new data replaces the old data when
     * isFirstPage is true and is appended otherwise.
     * 
     * @param newDataList
     * @param oldDataList
     * @param isFirstPage
     * @param minReturnedDataNum
     */
    public static <T> void addData(final ArrayList<T> newDataList, final ArrayList<T> oldDataList,
            final boolean isFirstPage, final int minReturnedDataNum) {

        // An empty new page or a null old list leaves everything unchanged.
        if (newDataList == null || newDataList.size() == 0) {
            return;
        }
        if (oldDataList == null) {
            return;
        }

        LogUtil.d(TAG, "oldData.size() 1: " + oldDataList.size());
        LogUtil.d(TAG, "newData.size() 1: " + newDataList.size());

        // read the id of the head and tail
        String currentHeadDataId = getId(newDataList.get(0));
        String currentTailDataId = getId(newDataList.get(newDataList.size() - 1));

        // read the head and tail position
        int headPos = -1;
        int tailPos = -1;
        // Scans the old list for the positions of the page's head and tail ids, stopping once both
        // are found. Empty or null old ids never match.
        for (int i = 0; i < oldDataList.size(); i++) {
            T oldData = oldDataList.get(i);
            String oldDataId = getId(oldData);

            if (!TextUtils.isEmpty(oldDataId) && oldDataId.equals(currentHeadDataId)) {
                headPos = i;
            }

            if (!TextUtils.isEmpty(oldDataId) && oldDataId.equals(currentTailDataId)) {
                tailPos = i;
            }

            if (headPos != -1 && tailPos != -1) {
                break;
            }
        }

        // special processing
        if (headPos == -1 && tailPos == -1) {
            if (!isFirstPage) {
                oldDataList.addAll(newDataList);
            } else {
                oldDataList.clear();
                oldDataList.addAll(newDataList);
            }
        } else if (headPos == -1 && tailPos != -1) {
            // Only the tail overlaps, so the page holds newer items ahead of the old head. For
            // example, old [C,D,E] and new [A,B,C] give tailPos 0 and iLength 3-0-1=2, so A and B
            // are inserted at 0 and 1, making [A,B,C,D,E].
            int iLength = newDataList.size() - tailPos - 1;
            for (int i = 0; i < iLength; i++) {
                oldDataList.add(i, newDataList.get(i));
            }
        } else if (headPos != -1 && tailPos == -1) {
            // Only the head overlaps, so the page runs on past the old tail. For example, old
            // [A,B,C] and new [B,C,D,E] give headPos 1 and iLength 3-1=2, so new[2] D and new[3] E
            // are appended, making [A,B,C,D,E].
            int iLength = oldDataList.size() - headPos;
            for (int i = iLength; i < newDataList.size(); i++) {
                oldDataList.add(newDataList.get(i));
            }
        }

        LogUtil.d(TAG, "oldData.size() 2: " + oldDataList.size());
        LogUtil.d(TAG, "newData.size() 2: " + newDataList.size());
    }

    /**
     * Adds the new data to the old list, replacing old items with the same id
     * 
     * @param newDataList
     * @param oldDataList
     */
    public static <T> void addDataWithoutDuplicate(List<T> newDataList, List<T> oldDataList) {
        // oldDataList must not be null. An empty old list takes the whole new list, including
        // items with no id.
        if (newDataList == null || newDataList.size() == 0) {
            return;
        }

        // The old length is read once, so items appended during this call are not searched. Two
        // new items sharing an id that was not in the old list are therefore both appended.
        int iOldDataLength = oldDataList.size();
        if (iOldDataLength == 0) {
            oldDataList.addAll(newDataList);
        } else {
            for (T newData : newDataList) {
                String newId = getId(newData);
                // With a non-empty old list, new items whose type yields no id are dropped.
                if (newId == null) {
                    continue;
                }
                int index = -1;
                for (int i = 0; i < iOldDataLength; i++) {
                    T oldData = oldDataList.get(i);
                    String oldId = getId(oldData);
                    if (newId.equals(oldId)) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    oldDataList.add(newData);
                } else {
                    // Replaces in place so the item keeps its position; old [x1,y1] with new [y2]
                    // gives [x1,y2].
                    oldDataList.remove(index);
                    oldDataList.add(index, newData);
                }
            }
        }
    }
}
