package com.baidu.travel.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;

import java.util.List;

/**
 * Adapter over destination groups. A group with no children has its header act as a destination
 * itself.
 */
class PlanSelectDestinationDomesticFragment$PlanSelectAdapter extends BaseExpandableListAdapter {
	
	private List<PlanSelectDestination.DestinationGroup> mGroups;
	private LayoutInflater mInflater;
	
	private View.OnClickListener mListener;
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<PlanSelectDestination.DestinationGroup> getGroup(){
		return mGroups;
	}
	
	public PlanSelectDestinationDomesticFragment$PlanSelectAdapter(Context context, View.OnClickListener listener, List<PlanSelectDestination.DestinationGroup> groups) {
		this.mListener = listener;
		this.mGroups = groups;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// A null group list shows as empty.
		return mGroups != null ? mGroups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A position out of range or a null group reports zero children.
		if (null == mGroups || groupPosition < 0 || groupPosition >= mGroups.size()) {
			return 0;
		}
		PlanSelectDestination.DestinationGroup group = mGroups.get(groupPosition);
		if (null == group || null == group.list) {
			return 0;
		}
		return group.list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (null == mGroups || groupPosition < 0 || groupPosition >= mGroups.size()) {
			return null;
		}
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		PlanSelectDestination.DestinationGroup item = (PlanSelectDestination.DestinationGroup) getGroup(groupPosition);
		// Returns null when the group is missing or has no children.
		if (null == item || null == item.list || item.list.size() <= 0) {
			return null;
		}
		return item.list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean bIsExpanded, View convertView, ViewGroup parent) {
		PlanSelectDestination.DestinationGroup item = (PlanSelectDestination.DestinationGroup) getGroup(groupPosition);
		if (null == item) {
			// A missing group yields no view.
			return null;
		}
		PlanSelectDestinationDomesticFragment$PlanSelectAdapter$GroupView gv = null;
		// Inflates and looks up views only for a new row. A reused row gets its holder back from
		// the tag.
		if (null == convertView) {
			convertView = mInflater.inflate(2130969128, parent, false);
			gv = new PlanSelectDestinationDomesticFragment$PlanSelectAdapter$GroupView();
			gv.name = (TextView) convertView.findViewById(R.id.name);
			gv.count = (TextView) convertView.findViewById(R.id.count);
			gv.expandView = (ImageView) convertView.findViewById(R.id.expand);
			convertView.setTag(gv);
		} else {
			gv = (PlanSelectDestinationDomesticFragment$PlanSelectAdapter$GroupView) convertView.getTag();
		}
		gv.name.setText(item.key);
		int count = 0;
		if (null != item.list) {
			count = item.list.size();
		}
		gv.count.setText((null !=  item.list ?  String.valueOf(item.list.size()) : "0"));
		gv.count.setText(String.valueOf(count));
		gv.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		gv.expandView.setSelected(bIsExpanded);
		// The count and the arrow are hidden for childless groups, since nothing can expand.
		gv.expandView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// a group without children is itself a selectable destination
		if(count == 0){
			gv.name.setTag(item.getDestinationItem());
			gv.name.setOnClickListener(this.mListener);
			gv.name.setSelected(PlanSelectDestinationDomesticFragment.selectedSid.contains(item.sid) ? true : false);
		}else{
			// A parent group is highlighted when any of its children is selected. Its header text
			// is not clickable.
			boolean selected = hasChildSelected(item);
			gv.name.setSelected(selected);
			gv.name.setClickable(false);
		}
		return convertView;
	}
	
    /**
     * Called only when count is above zero, so group.list is not null.
     */
    private boolean hasChildSelected(PlanSelectDestination.DestinationGroup group){
    	for(PlanSelectDestination.DestinationItem item : group.list){
    		if(PlanSelectDestinationDomesticFragment.selectedSid.contains(item.sid)){
    			return true;
    		}
    	}
    	return false;
    }

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean bIsLastChild, View convertView, ViewGroup parent) {
		PlanSelectDestination.DestinationItem item = (PlanSelectDestination.DestinationItem) getChild(groupPosition, childPosition);
		if (null == item) {
			return null;
		}
		// For a reused row, this holder is replaced by the one in the row's tag.
		PlanSelectDestinationDomesticFragment$PlanSelectAdapter$ChildView cv = new PlanSelectDestinationDomesticFragment$PlanSelectAdapter$ChildView();
		if (null == convertView) {
			convertView = mInflater.inflate(2130969127, parent, false);
			cv.text = (TextView) convertView.findViewById(2131624538);
			convertView.setTag(cv);
		} else {
			cv = (PlanSelectDestinationDomesticFragment$PlanSelectAdapter$ChildView) convertView.getTag();
		}
		cv.text.setText(item.sname);
		// The tag carries the item to the shared click listener, which reads it back to toggle
		// selection.
		cv.text.setTag(item);
		cv.text.setOnClickListener(mListener);
		// Highlight comes from the static sid set shared with the fragment.
		cv.text.setSelected(PlanSelectDestinationDomesticFragment.selectedSid.contains(item.sid) ? true : false);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
