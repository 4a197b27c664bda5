package com.baidu.travel.activity;

import android.content.DialogInterface;

import com.baidu.travel.model.PlanSelectDestination.DestinationItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final MyAdapter adapter;
    final DestinationItem item;

    DeleteConfirmListener(MyAdapter adapter, DestinationItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.notSupportList.remove(item.sid);
        adapter.mList.remove(item);
        adapter.mMap.remove(item.sid);
        adapter.notifyDataSetChanged();
    }

}
