/*
 * Builds a vertical list of history and culture rows, one inflated row per CultureItem. Each row
 * shows the item's key and its description converted from HTML, hides empty parts, and hides the
 * divider on the last row.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.SceneSchematicData.CultureItem;
import com.baidu.travel.util.StringUtils;

import java.util.List;

public class HistoryCultureView extends LinearLayout {
    public HistoryCultureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCultureList(List<CultureItem> list) {
        setupSubView(list);
    }

    /**
     * Rows are appended after any existing children, and nothing here removes earlier rows, so
     * each call adds a full set. A null list adds nothing.
     */
    public void setupSubView(List<CultureItem> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CultureItem item = list.get(i);
                // Inflates with the application context and a null parent, so the row uses the
                // application's theme and the layout_ attributes on the row's root are not
                // applied.
                View view = LayoutInflater.from(BaiduTravelApp.getContext()).inflate(
                        R.layout.scene_history_culture_item, null);
                TextView key = (TextView) view.findViewById(R.id.text_key);
                TextView desc = (TextView) view.findViewById(R.id.text_desc);
                setText(key, item.key);
                if (!TextUtils.isEmpty(item.desc)) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(StringUtils.convertHtmlFromString(item.desc));
                } else {
                    desc.setVisibility(View.GONE);
                }
                // no divider after the last item
                if (i == list.size() - 1) {
                    view.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                // Each row is added in list order.
                addView(view);
            }
        }
    }

    private void setText(TextView view, String str) {
        if (!TextUtils.isEmpty(str)) {
            view.setVisibility(View.VISIBLE);
            view.setText(str);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
