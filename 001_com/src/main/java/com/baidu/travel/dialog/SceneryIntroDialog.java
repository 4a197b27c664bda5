/*
 * Shows a titled dialog whose body is built from a JSON string. setContent parses the string into
 * a title and a list of SubContent entries, then renders each entry as inflated title and text
 * views inside the content layout. The constructor must run first, because it inflates the layout
 * and looks up the views that setContent fills. The close button dismisses the dialog.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneryIntroDialog extends Dialog{

	private ImageView closeButton;
	private TextView titleView;
	private String title;
	private LinearLayout contentLayout;
	private ArrayList<SubContent> subContents;

	public SceneryIntroDialog(Context context) {
		super(context, R.style.SceneryIntroDialog_Theme);

		LvStatistics.getInstance().logSrc(context, "hotel_filter");

		getWindow().setWindowAnimations(R.style.SubjectBottomDialogAnim);
		setContentView(R.layout.scenery_intro_dialog);

		closeButton = (ImageView) findViewById(R.id.scenery_intro_close_button);
		titleView = (TextView) findViewById(R.id.textview_header);
		contentLayout = (LinearLayout) findViewById(R.id.view_content);

		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Can be called more than once: old child views are removed first, so entries from an earlier
	 * call do not stack under the new ones.
	 */
	public void setContent(String content)
	{
		if(contentLayout.getChildCount()>0)
		{
			contentLayout.removeAllViews();
		}
		parseContent(content);
		renderContent();
	}

	private void renderContent()
	{
		titleView.setText(title);
		if(subContents != null && subContents.size()>0)
		{
			for(int i=0; i<subContents.size(); i++)
			{
				SubContent content = subContents.get(i);
				// A title or content that SafeUtils.safeStringEmpty reports as blank adds no view,
				// so an entry with both parts blank adds nothing.
				if(!SafeUtils.safeStringEmpty(content.title))
				{
					TextView title = (TextView) View.inflate(getContext(), R.layout.subcontent_title, null);
					title.setText(content.title);
					contentLayout.addView(title);
				}
				
				if(!SafeUtils.safeStringEmpty(content.content))
				{
					TextView subContent = (TextView) View.inflate(getContext(), R.layout.subcontent_item, null);
					subContent.setText(content.content);
					contentLayout.addView(subContent);
				}
			}
		}
	}

	private void parseContent(String content) {
		try {
			// Invalid JSON throws here, before title and subContents are reassigned, so the render
			// that follows shows the values left from any earlier call.
			JSONObject jsonObject = new JSONObject(content);
			title = jsonObject.optString("title");
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			subContents = new ArrayList<SubContent>();
			// A missing list makes jsonArray null and the loop throws into the catch, which leaves
			// subContents empty. A non-object item throws partway through, keeping the entries
			// added before it.
			for(int i=0; i<jsonArray.length(); i++)
			{
				JSONObject listItem = jsonArray.optJSONObject(i);
				SubContent subContent = new SubContent(this);
				subContent.title = listItem.optString("title");
				subContent.content = listItem.optString("content");
				subContents.add(subContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 详情
	 */
	static class SubContent {

		String title;
		String content;
		final SceneryIntroDialog owner;

		SubContent(SceneryIntroDialog dialog) {
			super();
			owner = dialog;
		}
	}

	static class CloseClickListener implements View.OnClickListener {

		final SceneryIntroDialog dialog;

		CloseClickListener(SceneryIntroDialog sceneryintrodialog) {
			super();
			dialog = sceneryintrodialog;
		}

		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
	}

}
