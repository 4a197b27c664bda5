/*
 * Shows a ticket's booking details in a dialog: title, time limit, promotion, pay mode, price and
 * a list of HTML-formatted remarks. The constructors copy these fields either from a
 * SpecialTicket.TicketItem and its getOta() data or from a CurrentCityMode.CurrentCityTicketItem.
 * setupViews then inflates the layout, fills the header and remark rows, and hides views whose
 * values are blank. Confirm and cancel both dismiss by default, and setConfirmListener and
 * setCancelListener can replace those handlers after construction.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.CurrentCityMode;
import com.baidu.travel.model.SpecialTicket;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.WindowControl;

import java.util.ArrayList;

public class TicketBookDialog extends Dialog {

	private String title;
	private String timeLimit;
	private String promotion;
	private String payMode;
	private String price;
	private ArrayList<SpecialTicket.RemarkInfo> remarks;
	private LinearLayout contentLayout;
	private Context context;
	private ScrollView scrollView;
	private boolean hideActions;

	/**
	 * hideActions stays false here, so the action row is shown. Both myTicketItem and its getOta()
	 * result are dereferenced, so neither may be null.
	 */
	public TicketBookDialog(Context context, SpecialTicket.TicketItem myTicketItem) {
		super(context, R.style.DialogWithTitle_Theme);
		this.context = context;
		this.title = myTicketItem.getTitle();
		this.timeLimit = myTicketItem.getOta().getTime_limit();
		this.promotion = myTicketItem.getOta().getPromotion();
		this.payMode = myTicketItem.getOta().getPay_mode();
		this.price = myTicketItem.getOta().getPrice();
		this.remarks = myTicketItem.getOta().getRemark();
		setupViews();
	}

	public TicketBookDialog(Context context, SpecialTicket.TicketItem myTicketItem, CurrentCityMode.CurrentCityTicketItem currentCityTicketItem, boolean hideActions) {
		super(context, R.style.DialogWithTitle_Theme);
		this.hideActions = hideActions;
		this.context = context;
		// The ticket item takes priority when both items are given. If both are null, every field
		// stays null and setupViews runs with nothing to fill.
		if (myTicketItem != null && myTicketItem instanceof SpecialTicket.TicketItem) {
			this.title = myTicketItem.getTitle();
			this.timeLimit = myTicketItem.getOta().getTime_limit();
			this.promotion = myTicketItem.getOta().getPromotion();
			this.payMode = myTicketItem.getOta().getPay_mode();
			this.price = myTicketItem.getOta().getPrice();
			this.remarks = myTicketItem.getOta().getRemark();
		} else if (currentCityTicketItem != null
				&& currentCityTicketItem instanceof CurrentCityMode.CurrentCityTicketItem) {
			this.title = currentCityTicketItem.title;
			this.timeLimit = currentCityTicketItem.timeLimit;
			this.promotion = currentCityTicketItem.promotion;
			this.payMode = currentCityTicketItem.payMode;
			this.price = currentCityTicketItem.price;
			this.remarks = currentCityTicketItem.remark;
		}
		setupViews();
	}

	private void setupViews() {

		setContentView(R.layout.ticket_book_dialog);

		TextView priceView = (TextView) findViewById(R.id.ticket_price_textview);
		TextView unitView = (TextView) findViewById(R.id.ticket_unit_textview);
		TextView moneyView = (TextView) findViewById(R.id.ticket_money_textview);
		contentLayout = (LinearLayout) findViewById(R.id.ticket_book_remarks_content);
		scrollView = (ScrollView) findViewById(R.id.stub_book_remarks);

		// The header is inflated with contentLayout as the parent for layout params but is not
		// attached. It is added before any remark rows so that it stays on top.
		View header = LayoutInflater.from(getContext()).inflate(
				R.layout.ticket_book_detail_listitem_header, this.contentLayout,
				false);
		TextView titleTextView = (TextView) header.findViewById(R.id.remark_header_title);
		TextView timeLimitTextView = (TextView) header.findViewById(R.id.remark_header_content);
		TextView promotionTextView = (TextView) header.findViewById(R.id.remark_promotion);
		// The title is checked only for null, so an empty string is still set.
		if (this.title != null) {
			titleTextView.setText(title);
		}

		if (!SafeUtils.safeStringEmpty(timeLimit)) {
			timeLimitTextView.setText(timeLimit);
		} else {
			timeLimitTextView.setVisibility(View.GONE);
		}

		if (!SafeUtils.safeStringEmpty(promotion)) {
			promotionTextView.setText(promotion);
		} else {
			promotionTextView.setVisibility(View.GONE);
		}
		this.contentLayout.addView(header);

		// Remarks get a scroll area fixed at half the screen height; for example, 1920 pixels give
		// 960. Without remarks, the divider is hidden; the container stays, as it holds the header.
		if (remarks != null && remarks.size() != 0) {
			// The cast requires the scroll view to sit inside a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
			params.height = WindowControl.getScreenHeight(context) / 2;
			scrollView.setLayoutParams(params);
			for (SpecialTicket.RemarkInfo remark : remarks) {
				View remarkView = LayoutInflater.from(getContext()).inflate(
						R.layout.ticket_book_detail_listitem, this.contentLayout, false);
				TextView remarkTitle = (TextView) remarkView.findViewById(R.id.remark_title);
				TextView remarkContent = (TextView) remarkView.findViewById(R.id.remark_content);
				// Remark titles and contents are rendered as HTML; a null part leaves that text
				// view with its layout default.
				if (remark.getTitle() != null) {
					remarkTitle.setText(Html.fromHtml(remark.getTitle()));
				}
				if (remark.getContent() != null) {
					remarkContent.setText(Html.fromHtml(remark.getContent()));
				}
				this.contentLayout.addView(remarkView);
			}
		} else {
			findViewById(R.id.line_book_remark).setVisibility(View.GONE);
		}

		// The pay mode is logged and shown as HTML; if StringUtils.isEmpty reports it as empty,
		// its view is hidden instead.
		if (!StringUtils.isEmpty(payMode)) {
			LogUtil.i("TicketBookDialog", payMode);
			moneyView.setText(Html.fromHtml(payMode));
		} else {
			moneyView.setVisibility(View.GONE);
		}

		// The price and its unit are hidden together unless SafeUtils.safeString2int returns a
		// value above zero. A price that is shown is set as HTML from the original string.
		if (SafeUtils.safeString2int(price) > 0) {
			LogUtil.i("TicketBookDialog", price);
			priceView.setText(Html.fromHtml(price));
		} else {
			unitView.setVisibility(View.GONE);
			priceView.setVisibility(View.GONE);
		}

		findViewById(R.id.ticket_book_confirm).setOnClickListener(new ConfirmClickListener(this));

		findViewById(R.id.ticket_book_cancel).setOnClickListener(new CancelClickListener(this));
		
		// Runs after the listeners are attached, so the hidden buttons still carry them.
		if (hideActions) {
			findViewById(R.id.llyt_actions).setVisibility(View.GONE);
			findViewById(R.id.vDivider).setVisibility(View.GONE);
		}

	}

	/**
	 * Replaces the default dismissing listener, so the given listener must dismiss the dialog
	 * itself if that is wanted. setupViews has already run in the constructor, so the button
	 * exists.
	 */
	public void setConfirmListener(View.OnClickListener listener) {
		findViewById(R.id.ticket_book_confirm).setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.ticket_book_cancel).setOnClickListener(listener);
	}

	static class ConfirmClickListener implements android.view.View.OnClickListener {

		final TicketBookDialog dialog;

		ConfirmClickListener(TicketBookDialog dialog) {	
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// The default confirm does the same as cancel: it only dismisses.
			dialog.dismiss();
		}
	}

	static class CancelClickListener implements android.view.View.OnClickListener {

		final TicketBookDialog dialog;

		CancelClickListener(TicketBookDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
	}
}
