package com.baidu.travel.ui.adapter;

import com.baidu.travel.model.RouteDetail;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.model.RouteDetail.Place;
import com.baidu.travel.model.RouteDetail.RouteContent;

/**
 * Cell for one day's route: a summary text plus a chain of place names separated by arrow images.
 */
class RouteDetailAdapter$RouteContentRow implements ICell {
    final RouteDetailAdapter adapter;
    private TextView tvRoute;
    private TextView tvSummary;

    RouteDetailAdapter$RouteContentRow(final RouteDetailAdapter adapter) {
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
     * An empty or null text hides the view (8 is View.GONE). Otherwise the view is shown (0 is
     * View.VISIBLE) with the text.
     */
    private void setText(final TextView textView, final CharSequence charSequence) {
        if (textView != null) {
            if (TextUtils.isEmpty(charSequence)) {
                textView.setVisibility(8);
            }
            else {
                textView.setVisibility(0);
                textView.setText(charSequence);
            }
        }
    }

    /**
     * Present sections are appended with a blank line before each, and each gets a label from
     * resources. If all are empty, the view is hidden.
     */
    private void showContent(final RouteDetail.RouteContent routeContent) {
        String s = "";
        if (routeContent != null) {
            if (!TextUtils.isEmpty(routeContent.summary)) {
                s = routeContent.summary;
            }
            if (!TextUtils.isEmpty(routeContent.dinning)) {
                s = s + "\n\n" + ((RouteDetailAdapter)this.adapter).mContext.getString(2131691085) + routeContent.dinning;
            }
            if (!TextUtils.isEmpty(routeContent.accordination)) {
                s = s + "\n\n" + ((RouteDetailAdapter)this.adapter).mContext.getString(2131691080) + routeContent.accordination;
            }
            if (!TextUtils.isEmpty(routeContent.tips)) {
                s = s + "\n\n" + ((RouteDetailAdapter)this.adapter).mContext.getString(2131691086) + routeContent.tips;
            }
        }
        this.setText(this.tvSummary, s);
    }

    /**
     * routeContent must be non-null here; bindData checks it. A null route leaves builder null,
     * which hides tvRoute.
     */
    private void showRoute(final RouteDetail.RouteContent routeContent) {
        SpannableStringBuilder builder = null;
        if (routeContent.route != null) {
            builder = new SpannableStringBuilder();
            final int size = routeContent.route.size();
            int n = 0;
            for (final RouteDetail.Place place : routeContent.route) {
                // Skipped places are not counted in n.
                if (place == null || place.name == null) {
                    continue;
                }
                ++n;
                final int length = builder.length();
                builder.append(place.name);
                final int n2 = length + place.name.length();
                if (place.isScene) {
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Only scene places get a clickable span.
                    // Others get a plain colour when a context exists.
                    builder.setSpan(new RouteDetailAdapter$RouteClickableSpan(this.adapter, place), length, n2, 33);
                }
                else if (((RouteDetailAdapter)this.adapter).mContext != null) {
                    builder.setSpan(new ForegroundColorSpan(((RouteDetailAdapter)this.adapter).mContext.getResources().getColor(2131558776)), length, n2, 33);
                }
                // arrow image between consecutive places
                if (size > n) {
                    // With the builder at length 10, "  ->  " spans 10 to 16. The image covers 11
                    // to 15, which is " -> ", leaving one space on each side.
                    final int n3 = builder.length() + 1;
                    builder.append("  ->  ");
                    final int n4 = n3 + 4;
                    if (((RouteDetailAdapter)this.adapter).mContext != null) {
                        builder.setSpan(new ImageSpan(((RouteDetailAdapter)this.adapter).mContext, 2130839075, 1), n3, n4, 33);
                    }
                }
            }
            // Without LinkMovementMethod the clickable spans would not receive taps.
            this.tvRoute.setMovementMethod(LinkMovementMethod.getInstance());
        }
        this.setText(this.tvRoute, builder);
    }
}
