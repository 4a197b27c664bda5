package com.baidu.travel.activity;

import android.widget.TextView;

/**
 * Caches a row's text views so recycled rows skip repeated findViewById lookups.
 */
class LocalTicketListActivity$LocalTicketListAdapter$ViewHolder {
    final LocalTicketListActivity$LocalTicketListAdapter adapter;
    public TextView mDistance;
    public TextView mName;
    public TextView mPrice;
    public TextView mSave;

    LocalTicketListActivity$LocalTicketListAdapter$ViewHolder(LocalTicketListActivity$LocalTicketListAdapter adapter) {
        this.adapter = adapter;
    }
}
