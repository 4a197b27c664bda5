/*
 * Keeps the fragment's list rows as an insertion-ordered list of untyped items and has the owning
 * FilterBaseFragment build each row through setupView, so subclasses decide how an item looks.
 * Every change to the list calls notifyDataSetChanged so the attached ListView redraws.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterBaseFragment$FilterBaseAdapter extends BaseAdapter {

        /**
         * Owning fragment; getView forwards every row to its setupView.
         */
        final FilterBaseFragment mFragment;
        private List<Object> mObjects = null;

        public FilterBaseFragment$FilterBaseAdapter(FilterBaseFragment fragment) {
            mFragment = fragment;
            mObjects = new ArrayList<Object>();
        }

        public void clear() {
            mObjects.clear();
            notifyDataSetChanged();
        }

        /**
         * A null or empty array is ignored without notifying; otherwise all elements are appended
         * in array order.
         */
        public void add(Object[] objects) {
            if (objects != null && objects.length > 0) {
                mObjects.addAll(Arrays.asList(objects));
                notifyDataSetChanged();
            }
        }

        public void add(Object object) {
            if (object != null) {
                mObjects.add(object);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions yield null instead of throwing.
            if (position >= 0 && position < mObjects.size())
                return mObjects.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mFragment.setupView(position, convertView, parent);
        }

    }
