/*
 * Provides an input field for promo codes that sends the code for verification through an
 * OrderInputVoucherData request once exactly 15 characters have been typed. While the request
 * runs, the field is disabled and any supplied ProgressBar is shown. The DataChangedListener then
 * re-enables the field; on success it marks the code valid, shows the voucher icon and asks the
 * optional OrderInputPriceData to recompute with the code. The right compound drawable doubles as
 * a clear button that appears only while there is text, and tapping it empties the field unless
 * the code has been validated.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.OrderInputPriceData;
import com.baidu.travel.data.OrderInputVoucherData;
import com.baidu.travel.util.DialogUtils;

public class PromoEditText extends EditText {
    private Drawable voucherDrawable;
    private Drawable clearDrawable;
    public boolean getIsCheckSuccess() {
        return checkSuccess;
    }
    protected void setClearDrawableVisible(boolean visible) {
        try {
            setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? clearDrawable : null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void clearDrawables(){
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
    protected void setValidDrawable() {
        try {
            setCompoundDrawablesWithIntrinsicBounds(null, null, voucherDrawable, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    ProgressBar progressBar;
    public void setProgressBar(ProgressBar bar){
        progressBar = bar;
    }
    OrderInputPriceData priceData;
    public void setPriceData(OrderInputPriceData data){
        this.priceData = data;
    }
    /**
     * True only after a successful check. Any edit resets it in beforeTextChanged, so a validated
     * code stays validated only while it is unchanged.
     */
    boolean checkSuccess;
    private OrderInputVoucherData voucherData;
    /**
     * Sends the current text for verification. voucherData is created in setupListeners, so this
     * relies on a constructor having run it.
     */
    final void getCheckPromoCode() {
        String code = this.getText().toString();
        this.setEnabled(false);
        voucherData.setPromocode(code);
        voucherData.requestData();
        // The progress bar replaces the trailing icon while the request is pending.
        if(progressBar !=null){
            progressBar.setVisibility(VISIBLE);
            clearDrawables();
        }
    }
    private LvyouData.DataChangedListener dataChangedListener = new LvyouData.DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int errorcode) {
            // Every result re-enables the field, including statuses that the switch ignores.
            PromoEditText.this.setEnabled(true);
            switch (status) {
                case LvyouData.DATA_SUCCESS:
                    checkSuccess = true;
                    setValidDrawable();
                    // The price request carries the validated code as its voucher info.
                    if(priceData!=null){
                        priceData.setVouchersInfo(getText().toString());
                        priceData.postRequest();
                    }
                    break;
                // On a network error the spinner is swapped back for the clear icon, and the
                // response message is shown as a toast.
                case LvyouData.DATA_NET_ERROR:
                    if(progressBar != null) {
                        progressBar.setVisibility(GONE);
                        setClearDrawableVisible(true);
                    }
                    DialogUtils.showToast(task.getResponseMsg());
                    break;
                default:
                    break;
            }
        }
    };
    boolean focused;
    private void setupListeners(Context context) {
        voucherDrawable = getResources().getDrawable(R.drawable.icon_dikou_left);
        clearDrawable = getResources().getDrawable(R.drawable.icon_clear);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                focused = hasfocus;
                if (focused) {
                    // Gaining focus shows the clear icon only when there is text, and losing focus
                    // hides it. In both cases a validated code keeps its voucher icon.
                    boolean visible = getText().toString().length() < 1 ? false : true;
                    setClearDrawableVisible(visible);
                } else {
                    setClearDrawableVisible(false);
                }
                if (checkSuccess) {
                    setValidDrawable();
                }
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int i2) {
                // Runs before every edit, including the setText("") from a clear tap.
                checkSuccess = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String promoCode = editable.toString();
                int length = promoCode.length();
                boolean visible = (length >= 1);
                setClearDrawableVisible((visible));
                // Only the exact length 15 triggers a check. Typing the 15th character sends one
                // request, a 16th character sends none, and deleting back to 15 sends another.
                if(length ==15) {
                    getCheckPromoCode();
                }
            }
        });
        // Registered once per view; this listener handles every check the field makes.
        voucherData = new OrderInputVoucherData(context);
        voucherData.registerDataChangedListener(dataChangedListener);
    }

    public PromoEditText(Context context) {
        super(context);
        setupListeners(context);
    }

    public PromoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners(context);
    }

    public PromoEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Hit test for the right drawable: with width 300, right padding 10 and total
                // right padding 50, only an x between 250 and 290 counts. A validated code cannot
                // be cleared this way, and the event still passes on to EditText.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if(touchable && !checkSuccess){
                    setText("");
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
