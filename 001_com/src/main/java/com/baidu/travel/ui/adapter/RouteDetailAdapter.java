/*
 * Shows a route's details as a list with three kinds of row, chosen by the class of each data
 * object: HeaderInfo, RouteContent and Pin. getView asks makeRow for an ICell that matches
 * getItemViewType, lets the cell inflate its view, keeps the cell as the view's tag and binds the
 * data object to it on every call. The adapter also feeds a pinned header that shows the day of
 * the current section and is pushed up when the next Pin row arrives. Scene place names in a route
 * open SceneOverviewActivity when tapped, carrying the parent id given at construction.
 */
package com.baidu.travel.ui.adapter;

import com.baidu.travel.model.RouteDetail;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.model.RouteDetail.HeaderInfo;
import com.baidu.travel.model.RouteDetail.Pin;
import com.baidu.travel.model.RouteDetail.Place;
import com.baidu.travel.model.RouteDetail.RouteContent;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.PinnedHeaderListView.PinnedHeaderAdapter;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RouteDetailAdapter extends ListBaseAdapter implements PinnedHeaderAdapter {

    static final String TAG = "RouteDetailAdapter";

    /**
     * Held weakly so the adapter does not keep the activity alive; RouteClickableSpan reads it
     * when a place is tapped.
     */
    WeakReference<Activity> mActivityWeak;
    String mParentId;

    public RouteDetailAdapter(Context context, ArrayList<Object> data, String parentId) {
        super(context, data);
        if(context != null) {
            // The context is cast to Activity, so any other non-null Context throws
            // ClassCastException; a null context leaves the reference null, and taps then start
            // nothing.
            mActivityWeak = new WeakReference<Activity>((Activity)context);
        }
        mParentId = parentId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ICell item = null;
        // A new cell is made only for a fresh view. A recycled view brings its cell back through
        // the tag, which works because recycling hands back only views of the same type.
        if (view == null) {
            item = makeRow(getItemViewType(position));
            // For type -1 makeRow returns null, so no view is created and nothing is bound.
            if (item != null) {
                view = item.newItemView(mLayoutInflater);
                view.setTag(item);
            }
        } else {
            item = (ICell) view.getTag();
        }

        if (item != null && mData != null && mData.size() > position) {
            item.bindData(mData.get(position));
        }
        return view;
    }

    /**
     * Type 1 maps to the header, 2 to route content and 3 to a pin title; any other type gives
     * null.
     */
    private ICell makeRow(int type) {
        ICell row = null;
        switch (type) {
            case 1:
                row = new HeaderRow(this);
                break;
            case 2:
                row = new RouteContentRow(this);
                break;
            case 3:
                row = new PinTitleRow(this);
                break;
            default:
                break;
        }
        return row;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows of an unknown class and positions
        // past the end are never recycled.
        int type = -1;
        if (mData != null && mData.size() > position) {
            Object object = mData.get(position);
            if (object instanceof RouteDetail.RouteContent) {
                type = 2;
            } else if (object instanceof RouteDetail.Pin) {
                type =  3;
            } else if (object instanceof RouteDetail.HeaderInfo) {
                type = 1;
            } else {
                type = -1;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Four slots cover the values 0 to 3 that getItemViewType may return besides -1; 0 is
        // never returned.
        return 4;
    }


    /**
     * The header is hidden over the HeaderInfo row and shown over a Pin row. Over any other row it
     * is pushed up when the next row is a Pin. With HeaderInfo, Pin, RouteContent, Pin, positions
     * 0 to 2 give gone, visible and pushed up. Past the end getItemViewType gives -1, so the last
     * row shows the header normally.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int viewType = getItemViewType(position);
        if ( 1 == viewType) return PINNED_HEADER_GONE;
        if ( 3 == viewType) return PINNED_HEADER_VISIBLE;
        return (3 == getItemViewType(position + 1)) ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        if (header != null && mData != null && mData.size() > position) {
            Object object = mData.get(position);
            // Same view id that PinTitleRow uses for its title; a null day leaves whatever text
            // the header showed before.
            TextView tvDay = (TextView) header.findViewById(2131626238);

            if (object instanceof RouteDetail.Pin) {
                RouteDetail.Pin pin = (RouteDetail.Pin) object;
                if (pin.day != null) {
                    tvDay.setText(pin.day);
                }
                LogUtil.i("routedev", pin.day);
            } else if (object instanceof RouteDetail.RouteContent) {
                RouteDetail.RouteContent rc = (RouteDetail.RouteContent) object;
                if (rc.day != null) {
                    tvDay.setText(rc.day);
                }
                LogUtil.i("routedev", rc.day);
            }
        }
    }

    @Override
    public int getHeadCount() {
        return 0;
    }

    static class HeaderRow implements ICell {
        final RouteDetailAdapter adapter;
        private TextView tvHighLight;
        private TextView tvSummary;

        HeaderRow(final RouteDetailAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public Object bindData(final Object object) {
            RouteDetail.HeaderInfo headerInfo = null;
            if (object != null) {
                headerInfo = (RouteDetail.HeaderInfo) object;
                // A null highlight hides its view, but a null summary leaves the text from the
                // previous bind of a recycled row.
                if (headerInfo.routeHighLight != null) {
                    this.tvHighLight.setVisibility(View.VISIBLE);
                    this.tvHighLight.setText(headerInfo.routeHighLight);
                }
                else {
                    this.tvHighLight.setVisibility(View.GONE);
                }
                if (headerInfo.routeSummary != null) {
                    this.tvSummary.setText(headerInfo.routeSummary);
                }
            }
            return headerInfo;
        }

        @Override
        public View newItemView(final LayoutInflater layoutInflater) {
            View inflate = null;
            if (layoutInflater != null) {
                inflate = layoutInflater.inflate(2130969169, null, false);
                final ViewTreeObserver viewTreeObserver = inflate.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // Registered on every inflated header so its height gets fixed after the first
                    // layout.
                    viewTreeObserver.addOnGlobalLayoutListener(new HeightFixListener(this, inflate));
                }
                this.tvHighLight = (TextView) inflate.findViewById(2131626234);
                this.tvSummary = (TextView) inflate.findViewById(2131626235);
            }
            return inflate;
        }

        static class HeightFixListener implements ViewTreeObserver.OnGlobalLayoutListener {
            final HeaderRow row;
            final View view;

            HeightFixListener(final HeaderRow row, final View view) {
                super();
                this.row = row;
                this.view = view;
            }

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the rest of the body run only once per
                // inflated view.
                CompatibilityUtils.removeOnGlobalLayoutListener(this.view.getViewTreeObserver(), this);
                ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
                // fix a wrap_content height to the measured height
                if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // getHeight is in pixels, so the row keeps the height measured at its first
                    // layout even if its text later changes.
                    layoutParams.height = this.view.getHeight();
                    this.view.setLayoutParams(layoutParams);
                }
                LogUtil.i("routedev", "height: " + this.view.getHeight() + " width:" + this.view.getWidth());
            }
        }
    }

    static class RouteContentRow implements ICell {
        final RouteDetailAdapter adapter;
        private TextView tvRoute;
        private TextView tvSummary;

        RouteContentRow(final RouteDetailAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public Object bindData(final Object object) {
            RouteDetail.RouteContent routeContent = null;
            if (object != null) {
                routeContent = (RouteDetail.RouteContent)object;
                this.showContent(routeContent);
                this.showRoute(routeContent);
            }
            return routeContent;
        }

        @Override
        public View newItemView(final LayoutInflater layoutInflater) {
            View inflate = null;
            if (layoutInflater != null) {
                inflate = layoutInflater.inflate(2130969170, null, false);
                this.tvSummary = (TextView)inflate.findViewById(2131626237);
                this.tvRoute = (TextView)inflate.findViewById(2131626236);
            }
            return inflate;
        }

        /**
         * An empty or null text hides the view. Otherwise the view is shown
         * with the text.
         */
        private void setText(final TextView textView, final CharSequence charSequence) {
            if (textView != null) {
                if (TextUtils.isEmpty(charSequence)) {
                    textView.setVisibility(View.GONE);
                }
                else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(charSequence);
                }
            }
        }

        private void showContent(final RouteDetail.RouteContent routeContent) {
            // Joins the summary with the dinning, accordination and tips parts, each non-empty one
            // preceded by a blank line and a label string from resources. Summary "A" and tips "T"
            // give "A", a blank line, the tips label and "T". With no summary but dinning set, the
            // text starts with the two line breaks. If every part is empty, the view is hidden.
            String s = "";
            if (routeContent != null) {
                if (!TextUtils.isEmpty(routeContent.summary)) {
                    s = routeContent.summary;
                }
                if (!TextUtils.isEmpty(routeContent.dinning)) {
                    s = s + "\n\n" + this.adapter.mContext.getString(2131691085) + routeContent.dinning;
                }
                if (!TextUtils.isEmpty(routeContent.accordination)) {
                    s = s + "\n\n" + this.adapter.mContext.getString(2131691080) + routeContent.accordination;
                }
                if (!TextUtils.isEmpty(routeContent.tips)) {
                    s = s + "\n\n" + this.adapter.mContext.getString(2131691086) + routeContent.tips;
                }
            }
            this.setText(this.tvSummary, s);
        }

        private void showRoute(final RouteDetail.RouteContent routeContent) {
            SpannableStringBuilder builder = null;
            // A null route list leaves builder null, which hides the view through setText.
            if (routeContent.route != null) {
                builder = new SpannableStringBuilder();
                final int size = routeContent.route.size();
                // n counts only the places actually printed, while size counts every entry, null
                // ones included.
                int n = 0;
                for (final RouteDetail.Place place : routeContent.route) {
                    if (place == null || place.name == null) {
                        continue;
                    }
                    ++n;
                    final int length = builder.length();
                    builder.append(place.name);
                    final int n2 = length + place.name.length();
                    if (place.isScene) {
                        // Only scene places get a clickable span.
                        // Others get a plain colour when a context exists.
                        builder.setSpan(new RouteClickableSpan(this.adapter, place), length, n2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else if (this.adapter.mContext != null) {
                        builder.setSpan(new ForegroundColorSpan(this.adapter.mContext.getResources().getColor(2131558776)), length, n2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // arrow image between consecutive places
                    if (size > n) {
                        // An arrow follows a place while fewer places have been printed than the
                        // list size, so three named places get arrows after the first and second
                        // only. The appended text is two spaces, "-", ">" and two spaces. The
                        // image covers the four characters from n3 to n4, leaving one plain space
                        // on each side. After "A", the text is "A  ->  " and indexes 2 to 6 are
                        // replaced.
                        final int n3 = builder.length() + 1;
                        builder.append("  ->  ");
                        final int n4 = n3 + 4;
                        if (this.adapter.mContext != null) {
                            builder.setSpan(new ImageSpan(this.adapter.mContext, 2130839075, ImageSpan.ALIGN_BASELINE), n3, n4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Without LinkMovementMethod the TextView would not pass taps on to the
                // ClickableSpans.
                this.tvRoute.setMovementMethod(LinkMovementMethod.getInstance());
            }
            this.setText(this.tvRoute, builder);
        }
    }

    static class PinTitleRow implements ICell {
        final RouteDetailAdapter adapter;
        private TextView tvTitle;

        PinTitleRow(final RouteDetailAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public Object bindData(final Object object) {
            RouteDetail.Pin pin = null;
            if (object != null) {
                pin = (RouteDetail.Pin)object;
                // A null day keeps the title from the previous bind of a recycled row.
                if (pin.day != null) {
                    this.tvTitle.setText(pin.day);
                }
            }
            return pin;
        }

        @Override
        public View newItemView(final LayoutInflater layoutInflater) {
            View inflate = null;
            if (layoutInflater != null) {
                inflate = layoutInflater.inflate(2130969172, null, false);
                this.tvTitle = (TextView)inflate.findViewById(2131626238);
            }
            return inflate;
        }
    }

    static class RouteClickableSpan extends ClickableSpan {
        final RouteDetailAdapter adapter;
        private RouteDetail.Place place;

        public RouteClickableSpan(final RouteDetailAdapter adapter, final RouteDetail.Place place) {
            super();
            this.adapter = adapter;
            this.place = place;
        }

        @Override
        public void onClick(final View view) {
            LogUtil.i("RouteDetailAdapter", "RouteClickableSpan");
            if (this.place == null) {
                LogUtil.e("RouteDetailAdapter", "place is null.");
            }
            else {
                final Intent intent = new Intent();
                // Each extra is added only when its value is non-null; the parent id comes from
                // the adapter's constructor.
                if (this.place.sid != null) {
                    intent.putExtra("sid", this.place.sid);
                }
                if (this.place.name != null) {
                    intent.putExtra("sname", this.place.name);
                }
                if (this.adapter.mParentId != null) {
                    intent.putExtra("scene_parent_id", this.adapter.mParentId);
                }
                if (this.adapter.mActivityWeak != null) {
                    final Activity activity = this.adapter.mActivityWeak.get();
                    // If the activity has been collected, or the adapter had no context, the tap
                    // does nothing beyond logging.
                    if (activity != null) {
                        intent.setClass(activity, SceneOverviewActivity.class);
                        activity.startActivity(intent);
                        StatisticsHelper.onEvent(activity.getApplicationContext(), "V2_route_page", "\u7ebf\u8def\u9014\u5f84\u70b9\u70b9\u51fb\u91cf");
                    }
                }
            }
        }

        @Override
        public void updateDrawState(final TextPaint textPaint) {
            // super is not called, so the default link colour is not applied; the name keeps the
            // TextView's colour and shows no underline.
            textPaint.setUnderlineText(false);
        }
    }

    static class AccessTag {
    }
}
