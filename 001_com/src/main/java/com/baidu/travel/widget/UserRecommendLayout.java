/*
 * Shows an expert recommendation block: a title, a description that folds to a fixed number of
 * lines behind an expand toggle, up to two expert rows and a button that opens the full list.
 * initViews inflates the layout into this view and wires every click handler once, then bindExpert
 * fills the rows and passes the description to setText. setText leaves the fold decision to a
 * one-shot layout listener, because the line count is only known after layout. The toggle
 * listeners, the layout listener and expand/collapse share the expanded flag, the collapsedLines
 * limit, and the activity and expertInfo stored by bindExpert.
 */
package com.baidu.travel.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.activity.DarenListActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ExpertInfo;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.util.CompatibilityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class UserRecommendLayout extends RelativeLayout {

    private CircularImageView firstAvatar;
    private TextView titleText;
    private TextView firstNickname;
    private TextView firstWorks;
    private RelativeLayout firstUserLayout;

    private CircularImageView secondAvatar;
    private TextView secondNickname;
    private TextView secondWorks;
    private RelativeLayout secondUserLayout;

    private LinearLayout expertLayout;
    TextView descText;
    ImageView expandButton;

    private ImageView moreButton;

    /**
     * Set by bindExpert and read by the click listeners; until bindExpert runs it is null, and the
     * expert row listener then does nothing.
     */
    Activity activity;
    ExpertInfo expertInfo;
	
	String sourcePage;

    /**
     * True while the description shows all its lines; the toggle and description clicks flip it
     * through expand and collapse, while setText and the layout listener reset it to false.
     */
    boolean expanded;

    /**
     * Image options shared by both avatars: a transparent drawable stands in while loading, for an
     * empty address and on failure, and loaded images are cached in memory and on disc.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.transparent)
            .showImageOnFail(R.drawable.transparent)
            .showStubImage(R.drawable.transparent)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    /**
     * Line limit of the folded description; text that lays out in more lines than this gets the
     * expand toggle.
     */
    int collapsedLines = 3;

    public UserRecommendLayout(Context context) {
        super(context);
        initViews();
    }

    public UserRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserRecommendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the returned view is this layout and each findViewById below
        // searches the inflated children; all three constructors call initViews, so every view
        // field is set before any public method runs.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_recommend_item_layout, this, true);
        firstAvatar = (CircularImageView) view.findViewById(R.id.avatar);
        titleText = (TextView) view.findViewById(R.id.title);
        firstNickname = (TextView) view.findViewById(R.id.nickname_text);
        firstWorks = (TextView) view.findViewById(R.id.works_text);
        firstUserLayout = (RelativeLayout) view.findViewById(R.id.first_layout);

        secondAvatar = (CircularImageView) view.findViewById(R.id.second_avatar);
        secondNickname = (TextView) view.findViewById(R.id.second_nickname_text);
        secondWorks = (TextView) view.findViewById(R.id.second_works_text);
        secondUserLayout = (RelativeLayout) view.findViewById(R.id.second_layout);

        expertLayout = (LinearLayout) view.findViewById(R.id.expert_layout);

        descText = (TextView) view.findViewById(R.id.desc_text);
        expandButton = (ImageView) view.findViewById(R.id.expand_button);

        moreButton = (ImageView) view.findViewById(R.id.more_button);
        moreButton.setOnClickListener(new MoreClickListener(this));

        expandButton.setOnClickListener(new ExpandClickListener(this));

        descText.setOnClickListener(new DescClickListener(this));

        // itemClickListener is a field initializer, which runs after super() and before the
        // constructor calls initViews, so it is not null here; both rows share it and tell their
        // users apart by view tag.
        firstUserLayout.setOnClickListener(itemClickListener);

        secondUserLayout.setOnClickListener(itemClickListener);
    }

    /**
     * Lifts the line limit and switches the toggle to its up arrow; collapse undoes both, and the
     * click listeners are the only callers.
     */
    final void expand() {
        expandButton.setSelected(true);
        expandButton
                .setImageResource(R.drawable.route_list_select_up_default);
        descText.setMaxLines(Integer.MAX_VALUE);
        expanded = true;
    }

    final void collapse() {
        expandButton.setSelected(false);
        expandButton
                .setImageResource(R.drawable.route_list_select_down_default);
        descText.setMaxLines(collapsedLines);
        expanded = false;
    }

    private OnClickListener itemClickListener = new ExpertItemClickListener(this);

    /**
     * expanded is reset at once, while the line limit and the toggle's visibility are left to
     * DescLayoutListener.
     */
    public void setText(String text) {
        descText.setText(text);
        expanded = false;

        ViewTreeObserver vto = descText.getViewTreeObserver();
        if (vto != null) {
            // Shows the expand button only once the text is laid out and exceeds the collapsed line count
            vto.addOnGlobalLayoutListener(new DescLayoutListener(this));
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * activity and sourcePage are stored even when expertInfo is null; in that case no view
     * changes and the previously bound expert stays on screen.
     */
    public void bindExpert(Activity activity, ExpertInfo expertInfo ,String sourcePage) {
        this.activity = activity;
		this.sourcePage = sourcePage;
        if (expertInfo != null) {
            this.expertInfo = expertInfo;

            // With no users the whole expert area is hidden, but the description is still set from
            // expertInfo.desc below.
            if (expertInfo.ExpertUsers == null
                    || expertInfo.ExpertUsers.size() <= 0) {
                expertLayout.setVisibility(GONE);
            } else {
                expertLayout.setVisibility(VISIBLE);
                // Both rows are hidden first so a row filled by an earlier bind does not linger;
                // binding two users and then one leaves only the first row visible.
                firstUserLayout.setVisibility(GONE);
                secondUserLayout.setVisibility(GONE);

                // Uses the reported expertCount, not the list size, so expertCount 3 shows the
                // more button even when the list holds only two users.
                if (expertInfo.expertCount > 2) {
                    moreButton.setVisibility(VISIBLE);
                } else {
                    moreButton.setVisibility(GONE);
                }

                if (expertInfo.ExpertUsers.size() > 0) {
                    ExpertInfo.ExpertUserInfo userInfo = expertInfo.ExpertUsers.get(0);
                    firstNickname.setText(userInfo.nickname);
                    firstWorks.setText(userInfo.worksToString());
                    ImageUtils.displayImage(userInfo.avatar_pic, firstAvatar, displayOptions, 2);
                    firstUserLayout.setVisibility(VISIBLE);
                    // The tag carries the user to ExpertItemClickListener, which opens that user's
                    // page from it.
                    firstAvatar.setTag(userInfo);
                    firstUserLayout.setTag(userInfo);
                }

                if (expertInfo.ExpertUsers.size() > 1) {
                    ExpertInfo.ExpertUserInfo userInfo = expertInfo.ExpertUsers.get(1);
                    secondNickname.setText(userInfo.nickname);
                    secondWorks.setText(userInfo.worksToString());
                    ImageUtils.displayImage(userInfo.avatar_pic, secondAvatar, displayOptions, 2);
                    secondUserLayout.setVisibility(VISIBLE);
                    secondAvatar.setTag(userInfo);
                    secondUserLayout.setTag(userInfo);
                }
            }

            setText(expertInfo.desc);
        }
    }
	
    /**
     * Opens the full expert list with the stored activity, source page, group name and user list;
     * it reads expertInfo directly, so it relies on bindExpert having set one.
     */
    static class MoreClickListener
        implements View.OnClickListener
    {
        final UserRecommendLayout layout;

        MoreClickListener(UserRecommendLayout layout)
        {
            this.layout = layout;
        }

        @Override
        public void onClick(View view) {
            DarenListActivity.start(this.layout.activity, this.layout.sourcePage, this.layout.expertInfo.name, (ArrayList) this.layout.expertInfo.ExpertUsers);
        }
    }

    /**
     * Toggles the description between all lines and collapsedLines; DescClickListener does the
     * same for taps on the text itself.
     */
    static class ExpandClickListener
        implements View.OnClickListener
    {
        final UserRecommendLayout layout;

        ExpandClickListener(UserRecommendLayout layout)
        {
            this.layout = layout;
        }

        @Override
        public void onClick(View view) {
            if (this.layout.expanded)
                this.layout.collapse();
            else
                this.layout.expand();
        }
    }

    static class DescClickListener
        implements View.OnClickListener
    {
        final UserRecommendLayout layout;

        DescClickListener(UserRecommendLayout layout)
        {
            this.layout = layout;
        }

        @Override
        public void onClick(View view) {
            if (this.layout.expanded)
                this.layout.collapse();
            else
                this.layout.expand();
        }
    }

    /**
     * Reads the user from the tapped row's tag and opens that user's page by uid; it returns
     * without action when no activity is bound or the row carries no tag yet.
     */
    static class ExpertItemClickListener
        implements View.OnClickListener
    {
        final UserRecommendLayout layout;

        ExpertItemClickListener(UserRecommendLayout layout)
        {
            this.layout = layout;
        }

        @Override
        public void onClick(View view) {
            ExpertInfo.ExpertUserInfo info = (ExpertInfo.ExpertUserInfo)view.getTag();
            if ((this.layout.activity == null) || (info == null))
                return;
            DarenActivity.start(this.layout.activity, info.uid, null);
        }
    }

    /**
     * Runs once per setText: it removes itself first, so later layout passes don't repeat the
     * check.
     */
    static class DescLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener
    {
        final UserRecommendLayout layout;

        DescLayoutListener(UserRecommendLayout layout)
        {
            this.layout = layout;
        }

        @Override
        public void onGlobalLayout() {
            CompatibilityUtils.removeOnGlobalLayoutListener(this.layout.descText.getViewTreeObserver(), this);
            // Example with collapsedLines 3: five laid-out lines show the toggle and clamp the
            // text to three; two lines hide the toggle and drop the text's click listener, so
            // tapping the text no longer toggles.
            if (this.layout.descText.getLineCount() > this.layout.collapsedLines) {
                this.layout.expandButton.setVisibility(View.VISIBLE);
                this.layout.descText.setMaxLines(this.layout.collapsedLines);
                this.layout.expanded = false;
            } else {
                this.layout.expandButton.setVisibility(View.GONE);
                this.layout.descText.setOnClickListener(null);
            }
        }
    }
}
