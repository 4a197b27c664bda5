/*
 * Plain package-only holder of a row position and its kind, either a data row or the load-more
 * row.
 */
package com.baidu.travel.fragment;

/**
 * Tag that DataAdapter puts on a row's view at bind time: the row position and whether the row
 * is a data row or the load-more footer.
 */
class ViewTag {
    int pos;
    ViewType type;

    enum ViewType {
        NORMAL, LOAD_MORE
    }
}
