/*
 * Shows a drawable from attribute index 0 of R.styleable.RemarkSucItem beside two text views
 * inflated from R.layout.remark_item. The constructor inflates and binds the views, after which
 * setView() fills the number and description texts.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;

/**
 * Compound item with an icon, a number and a description.
 */
public class RemarkSucItem extends RelativeLayout {
    private TextView num_tv;
    private TextView total_tv;

    public RemarkSucItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The only constructor takes an AttributeSet; the first styleable entry is read as the
        // icon, and a null drawable leaves the image empty.
        final TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.RemarkSucItem);
        Drawable drawable=ta.getDrawable(0);
        initView(drawable);
    }

    /**
     * Shows the values in the text views right away.
     */
    public void setView(final String num, final String desc) {
        // num_tv and total_tv are bound in the constructor, so this works right after
        // construction.
        num_tv.setText(num);
        total_tv.setText(desc);
    }

    private void initView(Drawable drawable) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this layout, so the inflated views become children of this RelativeLayout
        // and findViewById() below can find them.
        inflater.inflate(R.layout.remark_item, this, true);
        ImageView total_iv = (ImageView)findViewById(R.id.total_iv);
        num_tv = (TextView)findViewById(R.id.num_tv);
        total_tv = (TextView)findViewById(R.id.total_tv);
        
        total_iv.setImageDrawable(drawable);
    }
}
