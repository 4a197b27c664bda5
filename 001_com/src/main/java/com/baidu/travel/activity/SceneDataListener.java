/*
 * Stores the nearby-scenes result on CurrentCityActivity: on success it copies mSceneData's scene
 * list into mSceneList, which gotoMap reads. Other statuses are ignored, so mSceneList keeps its
 * earlier value and stays null before the first success.
 */
package com.baidu.travel.activity;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

class SceneDataListener implements DataChangedListener {
    final CurrentCityActivity activity;


    SceneDataListener(CurrentCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int errroCode) {
        switch (status) {
            case LvyouData.DATA_SUCCESS: {
                activity.mSceneList = activity.mSceneData.getSceneList();
                break;
            }
            default:
                break;
        }
    }
}
