/*
 * Contract for a list cell: create its item view from an inflater, and bind a data object to it.
 */
package com.baidu.travel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ICell {
    Object bindData(Object data);

    View newItemView(LayoutInflater inflater);
}
