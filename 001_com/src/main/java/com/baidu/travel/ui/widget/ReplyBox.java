/*
 * A reply input built from an EditText, a send button, an emotion button and an EmotionPanel, all
 * inflated in loadResources, which both constructors call. A TextWatcher restyles the send button
 * after every edit, recomputes mTranslatedTextLength through EmotionUtils and rebuilds the length
 * filter. Picking an emotion calls back onClick(int), which inserts the emotion text at the
 * cursor. Editor focus, editor clicks and the emotion button decide whether the panel or the soft
 * keyboard shows. The send click is passed to the listener given to
 * setOnReplyButtonClickedListener.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.travel.R;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.KeyboardUtils;

public class ReplyBox extends LinearLayout implements EmotionPanel.EmotionButtonEventListener {
	Context mContext;
	EditText mEdtReply;
	Button mBtnReply;
	
	private ImageButton mBtnEmotion;
	EmotionPanel mEmotionPanel;
	Handler mHandler = new Handler();
	
	TextWatcher mTextWatcher;
	/**
	 * The limit counts the value returned by EmotionUtils.translateEmotions, not raw characters,
	 * so the length filters below add the difference between the two.
	 */
	public static final int WORDS_MAX = 140;	
	OnClickListener mOnReplyButtonClickedListener;
	
	/**
	 * Updated by the watcher after every edit and by onClick(int) before it inserts text; the
	 * length filters and the 3-unit headroom check both read it.
	 */
	int mTranslatedTextLength = 0;
	
	public ReplyBox(Context context) {
		super(context);
		this.mContext = context;
		loadResources();
	}
	
	public ReplyBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		loadResources();
	}
	
	protected void loadResources() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.view_reply_box, this, true);
		mTextWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String txt = mEdtReply.getText().toString();				
				
				// The green style with white text marks a non-empty editor; an empty one gets the
				// opaque style, but the button stays clickable either way.
				if (!(TextUtils.isEmpty(txt))) {
					mBtnReply.setBackgroundResource(R.drawable.newui_btn_green_selector);
					mBtnReply.setTextColor(getResources().getColor(R.color.white));
				} else {
					mBtnReply.setBackgroundResource(R.drawable.newui_btn_green_opaque_selector);
					mBtnReply.setTextColor(getResources().getColor(R.color.plus_bottom_text_color));
				}
				
				SpannableString ss = new SpannableString(txt);
	        	mTranslatedTextLength = EmotionUtils.translateEmotions(ss, txt);
	            
	            // A pure deletion (no inserted characters, some removed) rewrites the editor with
	            // its own plain string and puts the cursor back at the deletion point. The watcher
	            // is detached first, because setText would otherwise call onTextChanged again from
	            // inside itself.
	            if (count < before && count == 0) {
	            	mEdtReply.removeTextChangedListener(mTextWatcher);
	            	mEdtReply.setText(txt);
	            	if (start < 0) start = 0;
	            	mEdtReply.setSelection(start);
	            	mEdtReply.addTextChangedListener(mTextWatcher);
	            }
	            // Runs after the reset above, so the filter is sized from the final text.
	            setEditorMaxLength();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		};
		
		mEdtReply = (EditText) findViewById(R.id.edt_reply);
		mEdtReply.addTextChangedListener(mTextWatcher);
		setEditorMaxLength();
		mEdtReply.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setEmotionPanelVisibility(false);
				}
			}
		});
		mEdtReply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setEmotionPanelVisibility(false);
			}
		});
				
		mBtnReply = (Button) findViewById(R.id.btn_reply);
		mBtnReply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mOnReplyButtonClickedListener != null) {
					mOnReplyButtonClickedListener.onClick(v);
				}
			}
		});
		mBtnEmotion = (ImageButton) findViewById(R.id.btn_emotion);
		mBtnEmotion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				KeyboardUtils.setKeyboardVisibility(mContext, mEdtReply, false);
				// Hiding takes effect at once, but showing is posted 200 ms after the
				// keyboard-hide request is issued.
				if (mEmotionPanel.isShown()) {
					setEmotionPanelVisibility(false);
				} else {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							setEmotionPanelVisibility(true);
						}
					}, 200);
				}
			}
		});
		
		mEmotionPanel = (EmotionPanel) findViewById(R.id.panel_emotion);
		mEmotionPanel.setVisibility(View.GONE);
		mEmotionPanel.setListener(this);
	}
	
    /**
     * The cap is the raw length plus whatever the translated count still allows. For example, a
     * raw length of 20 and a translated count of 12 give a cap of 148, which leaves room for 128
     * more typed characters.
     */
    final void setEditorMaxLength() {
    	mEdtReply.setFilters(new InputFilter[] {
    			new InputFilter.LengthFilter(mEdtReply.getText().length() + WORDS_MAX - mTranslatedTextLength)
    	});
    }
    
    /**
     * Called in onClick(int) before setText, while the editor still holds the old text. Adding the
     * inserted emotion's length therefore gives the same cap that the no-argument version computes
     * once the new text is in place.
     */
    private void setEditorMaxLength(final int emotionTxtLen) {
    	mEdtReply.setFilters(new InputFilter[] {
    			new InputFilter.LengthFilter(mEdtReply.getText().length() + WORDS_MAX + emotionTxtLen - mTranslatedTextLength)
    	});
    }
	
	@Override
	public void onClick(int emotionResource) {
		// Emotions are refused unless 3 units of room remain under WORDS_MAX. The filter is
		// widened to 280 first so that setText below cannot truncate the longer text. The
		// translated count is then recomputed on the new text, and the cursor is placed just after
		// the inserted emotion.
		if ((mTranslatedTextLength + 3) <= WORDS_MAX) {
			// 默认先将最大长度扩大一倍。
			mEdtReply.setFilters(new InputFilter[] {
	    			new InputFilter.LengthFilter(2 * WORDS_MAX)
	    	});
			String oldTxt = mEdtReply.getText().toString();
			int curPos = mEdtReply.getSelectionStart();
			String emotionTxt = EmotionUtils.getEmotionText(emotionResource);
			StringBuilder sb = new StringBuilder(oldTxt);
			sb.insert(curPos, emotionTxt);
			String newTxt = sb.toString();						
			SpannableString ss = new SpannableString(newTxt);
			mTranslatedTextLength = EmotionUtils.translateEmotions(ss, newTxt);
			setEditorMaxLength(emotionTxt.length());
			mEdtReply.setText(newTxt);
			mEdtReply.setSelection(curPos + emotionTxt.length());					
		}
	}
	
	/**
	 * Acts only when the request differs from isShown(), keeping the emotion button's selected
	 * state in step with the panel.
	 */
	final void setEmotionPanelVisibility(boolean visible) {
		if (visible != mEmotionPanel.isShown()) {
			mBtnEmotion.setSelected(visible);
			mEmotionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
    
    public void setReplyButtonEnabled(boolean enabled) {
    	mBtnReply.setEnabled(enabled);
    }
    
    public void setOnReplyButtonClickedListener(OnClickListener listener) {
    	this.mOnReplyButtonClickedListener = listener;
    }
    
    public String getText() {
    	return mEdtReply.getText().toString();
    }
    
    public void clearText() {
    	mEdtReply.setText("");
    }
	
	public void setEditTextFocused(boolean cmtFocused) {
	    if (cmtFocused) {
	        if (!mEdtReply.isFocused()) {
	            mEdtReply.requestFocus();
	        }	        
	        KeyboardUtils.setKeyboardVisibility(mContext, mEdtReply, true);
	        setEmotionPanelVisibility(false);
	    } else {
	        if (mEdtReply.isFocused()) {
	            mEdtReply.clearFocus();
	        }
	        KeyboardUtils.setKeyboardVisibility(mContext, mEdtReply, false);
	    }
	}
}
