/*
 * Shows a month page of day cells for picking a check-in and check-out range, limited to days from
 * today through the month five months ahead, and reports each finished range to registered
 * listeners. The constructor sizes cells from the screen width, builds a header, a weekday row and
 * a 6x7 grid, then works out the first shown day and fills the cells. Touches are mapped from raw
 * screen coordinates to cell indices: pressing starts a one-day range or grabs an existing end,
 * moving drags that end, and releasing widens a zero-night range to one night, marks the ends and
 * notifies. The selection lives both as two Calendars and as two cell indices, and setNewSelection
 * and updateCalendar keep them in step. Holding a dragged end on the first or last cell for 1.5
 * seconds turns the page.
 */
package com.baidu.travel.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.WindowControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Extends RelativeLayout so the dragging guide and its toast, added after layoutMain, can be
 * placed over the grid with margins.
 */
public class HotelSelectCalendarView extends RelativeLayout {
	private final static String TAG = "HotelSelectCalendarView"; 
	public final static int SELECT_DATE_REQUEST = 111;	
	/** horizontal padding of the calendar */ 
	private static final int HORZ_PADDING = 0;
	//number of vertical cells
	private static final int CALENDAR_ROWS = 6;
    // number of horizon cells
    private static final int CALENDAR_COLUMN = 7;
    /**
     * -1 serves both as "no drag in progress" for mSelectionStart and as "not on this page" for
     * the two selection indices.
     */
    private static final int CHANGE_NOSTART = -1;
    /**
     * TILE means the end index (mSelEndIndex) is being dragged; HEAD means the start index is
     * being dragged.
     */
    private static final int CHANGE_SELECTION_TILE= 0;
    private static final int CHANGE_SELECTION_HEAD= 1;
    /**
     * Fixed 86,400,000 ms day length, used to widen the selected range in isSelectedDay and to
     * count nights in getDays.
     */
    private static final long DAY_MILLIS = 24*60*60*1000;	// 24 hours
    /**
     * The context this instance was built with.
     */
    private Context mContext = null;
    /**
     * Flat, row-major list of the 42 grid cells, so the cell at row r and column c has index
     * r*7+c.
     */
    private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
    /**
     * Date of the top-left cell: the week start on or before the 1st of the displayed month.
     */
    private Calendar calStartDate = Calendar.getInstance();
    /**
     * Refreshed only in getCalendarStartDate; isValidDay measures every cell against it.
     */
    private Calendar calToday = Calendar.getInstance();
    /**
     * Both ends are null until getCalendarStartDate creates them during construction. After a
     * drag, start can be later than end, so readers such as isSelectedDay, getDays and
     * setCheckinoutMark order the two themselves.
     */
    private Calendar calSelectedStart = null;
    private Calendar calSelectedEnd = null;

    private View mPrevMonth = null;
    private View mNextMonth = null;

    LinearLayout layoutMain = null;
    LinearLayout layContent = null;

    private TextView monthTitleView;
    private int iFirstDayOfWeek = Calendar.MONDAY;
    /**
     * Displayed month, 0-11 as in Calendar.MONTH, together with its year.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iMonthViewCurrentYear = 0;
    
    /**
     * Month and year of today, the earliest page the previous-month button may reach.
     */
    private int iMinValidMonth = 0;
    private int iMinValidYear = 0;
    
    /**
     * Month and year five months after today, the latest page the next-month button may reach.
     */
    private int iMaxValidMonth = 0;
    private int iMaxValidYear = 0;

    /**
     * Pixel sizes tuned for a 44-pixel cell; calcCellSize replaces the cell size and scales the
     * other values by cellSize/44.
     */
    private int iDayCellSize=44;
    private int iTotalWidth=iDayCellSize*CALENDAR_COLUMN;
    private int iMarginCell=5;
    private int iMarginToast=10;
    private int iDraggingGuideWidth=iMarginCell*2+44;
    private int iDraggingGuideHeight=103;
    
    /**
     * Grid index of each selected end: -1 if the date falls before this page, days.size() if it
     * falls after.
     */
    private int mSelStartIndex=CHANGE_NOSTART;
    private int mSelEndIndex=CHANGE_NOSTART;

    private Handler mDelayCheckHandler = null;
    private Runnable mCheckRunable = null;
    /**
     * Drag state: CHANGE_NOSTART when idle, otherwise tells which end the finger is moving.
     */
    private int mSelectionStart = CHANGE_NOSTART;
    
    /**
     * Cells currently flagged as check-in and check-out, kept so clearCheckinoutMark can unflag
     * them before the marks move.
     */
    private DateWidgetDayCell mCheckinCell = null;
    private DateWidgetDayCell mCheckoutCell = null;
    
    /**
     * Floating guide over the dragged cell and a hint toast above it, hidden whenever no drag is
     * in progress.
     */
    private DateDraggingGuide mDraggingGuide = null;
    private View mDraggingToast = null;
    
    
    /**
     * the listener of calendar selected changed
     */
    public interface CalendarSelectedChangedListener{
    	/**
    	 * days is the whole number of nights between the two dates, always non-negative.
    	 */
    	public void CalendarSelectedChanged(Calendar calStartSelected, Calendar calEndSelected, int days);
    }
    /**
     * Every access synchronizes on this list itself.
     */
    protected List<CalendarSelectedChangedListener> mSelectedChangedListeners = null;
	public HotelSelectCalendarView(Context context) {
		this(context,null);
	}

	public HotelSelectCalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters here. Cells are created with iDayCellSize, so calcCellSize must run first.
	 * generateContentView sets mPrevMonth and mNextMonth, which getCalendarStartDate needs through
	 * updateHeaderControl. getCalendarStartDate also creates the default selection calendars
	 * before updateCalendar reads them. The context must be an Activity, because getScreenWidth
	 * casts it.
	 */
	public HotelSelectCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		mSelectedChangedListeners = new ArrayList<CalendarSelectedChangedListener>();
		
		 layoutMain = createLayout(LinearLayout.VERTICAL);
		 addView(layoutMain);
		
		//手机屏幕的密度是各异的，需要计算每个日历单元（正方形）的边长
		calcCellSize();
		generateContentView();
		//取得日历首页的开始时间
		calStartDate = getCalendarStartDate();
		updateCalendar();	// 更新日期列表
		
		if(mDraggingGuide == null){
			mDraggingGuide = new DateDraggingGuide(mContext, iDraggingGuideWidth, iDraggingGuideHeight,iDayCellSize);
			// Added after layoutMain, so the guide is drawn over the grid.
			addView(mDraggingGuide);
		}
		if(mDraggingToast == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDraggingToast = inflater.inflate(R.layout.hotel_query_detail_toast, this,false);
			addView(mDraggingToast);
		}
		
		updateControlsState();
		updateHeaderControl(iMonthViewCurrentMonth, iMonthViewCurrentYear);
		
        setClickable(true);
	}
	
	@Override
	public void requestLayout() {
		// Any layout pass while no drag is running hides the guide and toast. The null checks
		// cover layout requests made before those views exist.
		super.requestLayout();
		
		if(mSelectionStart == CHANGE_NOSTART){
			if(mDraggingGuide != null){
				mDraggingGuide.setVisibility(View.GONE);
			}
			if(mDraggingToast != null){
				mDraggingToast.setVisibility(View.GONE);
			}
		}
    }
	
	
	// 增加 日历选择时间变化 监听器
	public void addSelectedChangedListener(CalendarSelectedChangedListener listener) {
		synchronized (mSelectedChangedListeners) {
			// Removing first means a listener registered twice is held once and moved to the end
			// of the notify order.
			mSelectedChangedListeners.remove(listener);
			mSelectedChangedListeners.add(listener);
		}
	}
	// 移除 日历选择时间变化 监听器
	public void removeSelectedChangedListener(CalendarSelectedChangedListener listener) {
		synchronized (mSelectedChangedListeners) {
			mSelectedChangedListeners.remove(listener);
		}
	}
	
	/**
	 *  设置  日历选择的 起始时间
	 * @param startMills 起始时间 毫秒 Y M D 格式
	 * @param endMills 结束时间 毫秒
	 */
    public void setSelection(long startMills, long endMills){
    	if(startMills != 0 && endMills != 0){
    		if(startMills < endMills){
    			calSelectedStart.setTimeInMillis(startMills);
    			calSelectedEnd.setTimeInMillis(endMills);
    		}else{
    			calSelectedStart.setTimeInMillis(endMills);
    			calSelectedEnd.setTimeInMillis(startMills);
    		}
    		
    		clearTime(calSelectedStart);
    		clearTime(calSelectedEnd);
        	calStartDate = getCalendarStartDate();
    		updateCalendar();
    		selectedChangedNotify();
    	}
    }
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if(layoutMain != null){
			View viewHead = layoutMain.getChildAt(0);
			int iHeadHeight = 0;
			if(viewHead != null){
				iHeadHeight = viewHead.getHeight();
			}
			View viewTitle = layoutMain.getChildAt(1);
			int iTitleHeight = 0;
			if(viewTitle != null){
				iTitleHeight = viewTitle.getHeight();
			}
			
			// Runs only when the guide is taller than one cell plus the header and weekday rows.
			// The header's calendar_content is then resized to guideHeight - cellSize -
			// weekdayHeight - 2dp. For example, with a guide of 360, a cell of 154 and a weekday
			// row of 40, the content height becomes 166 minus 2dp.
			if(viewHead != null && viewTitle != null && iDraggingGuideHeight > iDayCellSize + iHeadHeight + iTitleHeight){
				int iHeight = iDraggingGuideHeight - iDayCellSize - iTitleHeight;
				View content = viewHead.findViewById(R.id.calendar_content); 
				if(content != null){
					iHeight -= WindowControl.dip2px(mContext, 2);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)content.getLayoutParams();
					params.height = iHeight;
					content.setLayoutParams(params);
				}
			}
		}
	}
	/**
	 * Listeners receive the view's own Calendar fields, not copies, and the night count is
	 * recomputed for each listener.
	 */
	private void selectedChangedNotify() {
		synchronized (mSelectedChangedListeners) {
			for (CalendarSelectedChangedListener listener : mSelectedChangedListeners) {
				int days = getDays(calSelectedStart, calSelectedEnd);
				listener.CalendarSelectedChanged(calSelectedStart, calSelectedEnd, days);
			}
		}
	}
    /**
     * create a linear layout, and set to wrap content both width and height
     * @param iOrientation -- linearLayout orientation
     * @return
     */
    private LinearLayout createLayout(int iOrientation){
    	LinearLayout layoutLocal = new LinearLayout(mContext);
    	layoutLocal.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    	layoutLocal.setOrientation(iOrientation);
    	return layoutLocal;
    }

    /**
     * 
     * @param strValue 按钮要显示的文字信息
     * @param iWidth 按钮宽
     * @param iHeight 按钮高
     * @return 生成的按钮
     */
    private Button createButton(String strValue, int iWidth, int iHeight){
    	Button btn = new Button(mContext);
    	btn.setText(strValue);
    	btn.setLayoutParams(new LayoutParams(iWidth, iHeight));
    	return btn;
    }



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		final float x = event.getRawX();
		final float y = event.getRawY();

		local_color_detail:
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// start a new selection, or drag an end of the current one
				int iSelectIndex = getPositionCellIndex(x,y);
                if(iSelectIndex != -1){
                	// Pressing an existing end grabs it and hides the marks while it moves.
                	// Pressing any other cell makes a one-day range there, and selectStart then
                	// makes its end the dragged one.
                	if(iSelectIndex == mSelEndIndex || iSelectIndex == mSelStartIndex){
						if(iSelectIndex == mSelEndIndex){
							mSelectionStart = CHANGE_SELECTION_TILE;
	                    	clearCheckinoutMark();
						}else{
							mSelectionStart = CHANGE_SELECTION_HEAD;
	                    	clearCheckinoutMark();
						}
                    }else if(	setNewSelection(iSelectIndex,iSelectIndex)){
                    	selectStart();
                    }
                	
                    showDraggingGuide(iSelectIndex);
                }

				break local_color_detail;
			}

			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				// Drops any pending page turn before settling the dragged end at the release
				// point. Releasing on the other end is allowed; it leaves a zero-night range,
				// which selectComplete widens.
				cancelCheckForNextMonth();
				if(mSelectionStart != CHANGE_NOSTART){
					int iSelectIndex = getPositionCellIndex(x,y);
					if(mSelectionStart == CHANGE_SELECTION_TILE){
						if(iSelectIndex != -1 && iSelectIndex != mSelEndIndex){
							if(setNewSelection(mSelStartIndex, iSelectIndex)){
								showDraggingGuide(iSelectIndex);
							}
						}
					}else{
						if(iSelectIndex != -1 && iSelectIndex != mSelStartIndex){
							if(setNewSelection(iSelectIndex, mSelEndIndex)){
								showDraggingGuide(iSelectIndex);
							}
						}
					}
					selectComplete();
				}
				break local_color_detail;
			}
			
		    case MotionEvent.ACTION_MOVE:
		    {
		    	if(mSelectionStart != CHANGE_NOSTART){
		    		int iSelectIndex = getPositionCellIndex(x,y);
		    		// The dragged end follows the finger. If it sits on the last cell (41) or the
		    		// first cell (0), a page turn is armed. Because delayCheckForNextMonth only
		    		// arms when nothing is pending, repeated moves on the edge do not restart the
		    		// 1.5-second wait.
		    		if(mSelectionStart == CHANGE_SELECTION_TILE){
		    			if(iSelectIndex != -1 && iSelectIndex != mSelEndIndex){
	    					if(setNewSelection(mSelStartIndex, iSelectIndex)){
	    						showDraggingGuide(iSelectIndex);
							}
						}
		    			
		    			if(mSelEndIndex == days.size()-1){
	    					delayCheckForNextMonth(1);
	    				}else if(mSelEndIndex == 0){
	    					delayCheckForNextMonth(-1);
	    				}else{
	    					cancelCheckForNextMonth();
	    				}
		    		}else{
		    			if(iSelectIndex != -1 && iSelectIndex != mSelStartIndex){
	    					if(setNewSelection(iSelectIndex, mSelEndIndex)){
	    						showDraggingGuide(iSelectIndex);
							}
						}
		    			
		    			if(mSelStartIndex == days.size()-1){
		    				delayCheckForNextMonth(1);
	    				}else if(mSelStartIndex == 0){
	    					delayCheckForNextMonth(-1);
	    				}else{
	    					cancelCheckForNextMonth();
	    				}
		    		}
		    	}
		        break local_color_detail;
		    }

		}
		return true;
	}
	
    /**
	 * 生成日历的主要内容
	 */
    private void generateContentView(){
    	//----- Part 1: Year and month text view   
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header must be layoutMain child 0 and the weekday row child 1, because onLayout
		// reads them by position.
		View viewHeader = inflater.inflate(R.layout.hotel_select_calendar_header, this,false);
		layoutMain.addView(viewHeader);
		mPrevMonth = viewHeader.findViewById(R.id.prevMonth);
        mPrevMonth.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setPrevMonthViewItem();
			}
        	
        });
        mNextMonth = viewHeader.findViewById(R.id.nextMonth);
        mNextMonth.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setNextMonthViewItem();
			}
        	
        });
        monthTitleView = (TextView) viewHeader.findViewById(R.id.monthTitle);

		// ----- Part 2: Week day text view
    	View viewWeekDay = inflater.inflate(R.layout.hotel_select_calendar_weekday, this,false);
    	layoutMain.addView(viewWeekDay);
    	
		// ----- Part 3: Calendar widget view
        layContent = createLayout(LinearLayout.VERTICAL);
        generateCalendar(layContent);
        layoutMain.addView(layContent);
    }
    
    /**
    *@return a row of cell, there is 7 cells in a line
    *@Note  the day cell view is generated dynamically
    */
   private View generateCalendarRow(){
   	// Cells are appended to days as they are created, which gives the row-major indexing that the
   	// touch and selection code relies on.
   	LinearLayout layout = createLayout(LinearLayout.HORIZONTAL);
   	DateWidgetDayCell day_cell;
   	for(int count=0;count< CALENDAR_COLUMN ;count++){
   		day_cell = new DateWidgetDayCell(mContext, iDayCellSize, iDayCellSize);
   		days.add(day_cell);
   		layout.addView(day_cell);
   	}				
   	return layout;			
   }
   
   	//生成日历的所有行
    private void generateCalendar(LinearLayout layContent){
    	// days is cleared first so the 6 rows of 7 cells fill indices 0 to 41.
    	days.clear();
    	
    	for (int i=0;i<CALENDAR_ROWS;i++){
    		layContent.addView(generateCalendarRow());
    	}
    }

    /**
     *现在位置calStartDate变量 指定为第一个 日历页的开始时间
     */
    
    private Calendar getCalendarStartDate(){
    	// set month and year; valid range is from today to 5 months later
    	calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		
		// The maximum is five months after today's month, wrapping into the next year. For
		// example, today's month 9 (October) gives 14, which becomes month 2 (March) of the
		// following year.
		iMinValidMonth = calToday.get(Calendar.MONTH);
		iMinValidYear = calToday.get(Calendar.YEAR);
		
		int piTmpMonth = iMinValidMonth;
		int piTmpYear = iMinValidYear;
		piTmpMonth += 5;
		iMaxValidMonth = piTmpMonth;
		iMaxValidYear = piTmpYear;
		if (piTmpMonth >= 12)
		{
			iMaxValidMonth = piTmpMonth-12;
			iMaxValidYear = piTmpYear + 1;
		}	

		// When a selection exists, the page opens on its start month; otherwise it opens on today
		// and the selection defaults to today through tomorrow at midnight.
		if (calSelectedStart!=null && calSelectedStart.getTimeInMillis() != 0){
			calStartDate.setTimeInMillis(calSelectedStart.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		else{
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
			
			// 默认的 日历 选择时间 为今天 到 明天
			calSelectedStart = Calendar.getInstance();
			calSelectedEnd = Calendar.getInstance();
			calSelectedEnd.add(Calendar.DAY_OF_MONTH, 1);
			clearTime(calSelectedStart);
			clearTime(calSelectedEnd);
		}

		// Moves calStartDate from the chosen date back to the grid's first cell. The returned
		// object is the calStartDate field itself.
		updateStartDateForMonth();
		
    	return calStartDate;
    	
    }
    
    /** 
     * set date text view
     */
    private void updateCalendar(){
    	// Indices are reset to -1 so the walk below can record the first cells whose dates match
    	// the two ends.
    	clearCheckinoutMark();
    	mSelStartIndex = -1;
    	mSelEndIndex = -1;
    	
    	// The walk starts from calStartDate and keeps its time of day. isSelectedDay therefore
    	// treats the range as half-open, running to one day past the end.
    	Calendar calIterator = Calendar.getInstance();
    	calIterator.setTimeInMillis(calStartDate.getTimeInMillis());
		int iDay = 0;
		int iMonth = 0;
		int iYear = 0;
		
		for ( int i=0; i < days.size() ; i++){
			iYear = calIterator.get(Calendar.YEAR);
			iMonth = calIterator.get(Calendar.MONTH);
			iDay  = calIterator.get(Calendar.DAY_OF_MONTH);
			
			DateWidgetDayCell dayCell = days.get(i);
			dayCell.setData(iYear,iMonth, iDay, isValidDay(iYear, iMonth, iDay));
			boolean isSelected = isSelectedDay(calIterator);
			dayCell.setSelected(isSelected);
			
			if(isSelected){
				if(mSelStartIndex == CHANGE_NOSTART && isSelectedStart(calIterator)){
					mSelStartIndex = i;
				}
				
				if(mSelEndIndex == CHANGE_NOSTART && isSelectedEnd(calIterator)){
					mSelEndIndex = i;
				}
			}
			
			calIterator.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		// Ends that did not appear on the page get -1 or days.size(). Then, when idle, the
		// check-in and check-out marks are redrawn; during a drag (such as an automatic page
		// turn), the guide moves to the dragged end's new cell.
		setRealSelectedIndex();
		if(mSelectionStart == CHANGE_NOSTART){
			setCheckinoutMark();
		}
		else if (mSelectionStart == CHANGE_SELECTION_TILE){
			showDraggingGuide(mSelEndIndex);
		}
		else {
			showDraggingGuide(mSelStartIndex);
		}
		
		layContent.invalidate();
    }
    
    /**
     * Runs only for ends that no cell matched. For example, if the last cell is 5 November and the
     * end is 10 November, the end index becomes 42. That keeps it off the grid for marking and
     * highlighting, while still placing it after every shown cell when ordering.
     */
    private void setRealSelectedIndex(){
    	Calendar calLastDay = days.get(days.size()-1).getDate();
    	if(mSelStartIndex == CHANGE_NOSTART){
    		if(calSelectedStart.after(calLastDay)){
    			mSelStartIndex = days.size();
    		}
    		else {
    			mSelStartIndex = CHANGE_NOSTART;
    		}
    	}
    	if(mSelEndIndex == CHANGE_NOSTART){
    		if(calSelectedEnd.after(calLastDay)){
    			mSelEndIndex = days.size();
    		}
    		else {
    			mSelEndIndex = CHANGE_NOSTART;
    		}
    	}
    }
    
    /**
     *updates the start date of the calendar month view (End of the previous month/first of the next month)
     */
    private void updateStartDateForMonth(){
		// The displayed month is taken before the date is moved back to the week start, since that
		// step can cross into the previous month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// With firstDayOfWeek Monday, DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the
		// step back is DAY_OF_WEEK - 2, and a Sunday (-1) becomes 6. For example, if the 1st is a
		// Wednesday (4), the grid starts 2 days earlier. Any month fits in 42 cells, since 6 + 31
		// = 37.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		UpdateCurrentMonthDisplay();
		updateHeaderControl(iMonthViewCurrentMonth,iMonthViewCurrentYear);
		
		int iStartDayOfWeek = 0;
		int iDiffDay = 0;
		switch(iFirstDayOfWeek){
        case Calendar.SUNDAY:
        		iDiffDay = calStartDate.get(Calendar.DAY_OF_WEEK)-1;
            if(iDiffDay < 0) iDiffDay = 6;
        		break;
        case Calendar.MONDAY:
        		iStartDayOfWeek = 2;
        		iDiffDay = calStartDate.get(Calendar.DAY_OF_WEEK) - iStartDayOfWeek;
            if(iDiffDay < 0) iDiffDay = 6;
        		break;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDiffDay);    
   }
   
   /**
    * Update month and year title, show current calendar display
    */
   private void UpdateCurrentMonthDisplay(){
	   // Month is stored 0-based, so 1 is added for display.
	   String strMonthText = mContext.getString(R.string.date_duration,	(iMonthViewCurrentMonth + 1),  iMonthViewCurrentYear);	   
       monthTitleView.setText(strMonthText);
   }
   
    /**
     *The actions performed by clicking the previous month  
     */
    final void setPrevMonthViewItem(){      

    	iMonthViewCurrentMonth--;  // Month range in terms of the value is 0-11
    	if(-1 == iMonthViewCurrentMonth)
    	{
    		iMonthViewCurrentMonth = 11; // 12 months a year
    		iMonthViewCurrentYear--;
    	}
    	// The day is set to 1 before the month, so a date such as 31 March does not roll past a
    	// shorter target month.
    	calStartDate.set(Calendar.DAY_OF_MONTH, 1);
        calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
        calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
        
        updateDate();
        updateHeaderControl(iMonthViewCurrentMonth,iMonthViewCurrentYear);
    }

    /**
     *The actions performed by clicking the next month
     */
    final void setNextMonthViewItem(){   

    	iMonthViewCurrentMonth++; // Month range in terms of the value is 0-11
    	if( 12 == iMonthViewCurrentMonth) //12 months a year
    	{
    		iMonthViewCurrentMonth = 0;
    		iMonthViewCurrentYear++;
    	}
		
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		
		updateDate();
        updateHeaderControl(iMonthViewCurrentMonth,iMonthViewCurrentYear);
    }
    
    /**
     *Shows the given month in the calendar view
     */
    private void setNewMonthViewItem(int iYear, int iMonth){
    	
    	iMonthViewCurrentMonth = iMonth; // Month range in terms of the value is 0-11
    	iMonthViewCurrentYear = iYear;
		
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		
		updateDate();
        updateHeaderControl(iMonthViewCurrentMonth,iMonthViewCurrentYear);
    }
    
    private void updateHeaderControl(int iMonth, int iYear)
    {
    	// A navigation button is disabled only on the exact boundary month; the checks compare for
    	// equality.
    	boolean bEnable = (!(iYear == iMinValidYear && iMonth == iMinValidMonth));
    	mPrevMonth.setEnabled(bEnable);
    	
    	bEnable = (!(iYear == iMaxValidYear && iMonth == iMaxValidMonth));
    	mNextMonth.setEnabled(bEnable);
    }
     
    private void updateDate()
    {
    	// The grid start has to be recomputed from the 1st of the new month before updateCalendar
    	// reads calStartDate.
    	updateStartDateForMonth();
    	updateCalendar();
    	updateControlsState();
    }



    private void updateControlsState(){
    	
    }
    
    
    private String format(int x)
    {
    	String s = ""+x;
    	if(s.length()==1) s = "0"+s;
    	return s;
    }

	/**
	 * Calculate the size of each cell
	 * 
	 *   |<---------------------------screen width (1) ----------------------------->|
	 *   |<HORZ_PADDING>|<---sum of cells' width (2)--->|<Margin>|<HORZ_PADDING>|
	 *   |              |<--- (3) --->|                |        |               
	 * ----------------------------------------------------------------------------------
	 *   |<   cell 1  >|<   cell 2  >|<   cell 3   >| ...|<  cell 7   >|        |               
	 * ----------------------------------------------------------------------------------
	 * 
	 * <Note>: the sum of all 7 cells is so-called (2). in order to let each cell in equal width, we use (3).
	 *            meanwhile the "right border" of cell3 is actually the "left border" of cell 4. the 
	 *            width of these border lines are counted in Margin.
	 * 
	 */
    private void calcCellSize(){
    	// Integer division sets the cell size; the margins are scaled by multiplying before
    	// dividing. For example, a 1080-pixel screen gives a 154-pixel cell, a 17-pixel cell
    	// margin (5*154/44), a 188-pixel guide width, a 360-pixel guide height (103*154/44) and a
    	// 35-pixel toast margin. The fields are scaled from their current values, so this must run
    	// only once.
    	iTotalWidth = getScreenWidth();
    	iTotalWidth += HORZ_PADDING;
        iDayCellSize = iTotalWidth/CALENDAR_COLUMN;
        iTotalWidth = (iDayCellSize + 2)*CALENDAR_COLUMN;

        // the margin Dragging Guide used
        iMarginCell = iMarginCell * iDayCellSize / 44;
        iDraggingGuideWidth = iDayCellSize + iMarginCell *2;
        iDraggingGuideHeight = iDraggingGuideHeight * iDayCellSize / 44;
        iMarginToast = iMarginToast * iDayCellSize / 44;
    }
   
   /**
     * Get screen width
     * @return screen width in pixel 
     */
    private int getScreenWidth()
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
     	return dm.widthPixels;
    }
    
    private void selectStart(){
    	// After a fresh one-day selection, moving the finger drags the end, so the range grows
    	// from the pressed day.
    	mSelectionStart = CHANGE_SELECTION_TILE;
    	clearCheckinoutMark();
    	setNewSelectedStartCalendar();
    }

    private void clearCheckinoutMark(){
    	if(mCheckinCell != null){
    		mCheckinCell.setCheckin(false);
    		mCheckinCell = null;
    	}
    	if(mCheckoutCell != null){
    		mCheckoutCell.setCheckout(false);
    		mCheckoutCell = null;
    	}
    }
    
    private void selectComplete(){
    	int iCalStartMonth = 0;
    	int iCalEndMonth = 0;
    	
    	// A zero-night range becomes one night. The next cell becomes the end, unless that cell is
    	// not a valid day; then the previous cell becomes the start and the pressed cell becomes
    	// the end. For example, pressing and releasing cell 10 gives (10,11), or (9,10) if cell 11
    	// is past the valid range. On cell 41 there is no next cell, so only calSelectedEnd moves
    	// forward a day.
    	if(mSelStartIndex == mSelEndIndex)
    	{
    		iCalStartMonth = calSelectedStart.get(Calendar.MONTH);
    		
    		int iEndIndex = mSelStartIndex;
			int iStartIndex = iEndIndex + 1;
			if (iStartIndex < days.size()){
				if(!days.get(iStartIndex).isValidDay()){
					iEndIndex = iEndIndex - 1;
					iStartIndex = iEndIndex + 1;
				}
				
				setNewSelection(iEndIndex, iStartIndex);
			}
			else {
				calSelectedEnd.add(Calendar.DAY_OF_MONTH, 1);
			}
			iCalEndMonth = iCalStartMonth;
    	}
    	else{
    		if(calSelectedStart != null && calSelectedEnd != null){
        		iCalStartMonth = calSelectedStart.get(Calendar.MONTH);
        		iCalEndMonth = calSelectedEnd.get(Calendar.MONTH);
    		}
    	}
    	

    	setCheckinoutMark();
    	mSelectionStart = CHANGE_NOSTART;
    	HideDraggingGuide();
    	
		// If both ends lie in the same month and the page shows another month, the view pages to
		// the range's month.
		if(iCalStartMonth == iCalEndMonth){
			if(iCalStartMonth != iMonthViewCurrentMonth){
				setNewMonthViewItem(calSelectedStart.get(Calendar.YEAR), iCalStartMonth);
			}
		}

    	selectedChangedNotify();
    }
    
    private void setCheckinoutMark(){
    	int iEndIndex = 0;
    	int iStartIndex = 0;
    	// When both indices are on or after the page, they are ordered so check-in is the earlier
    	// cell. For example, a start of 20 and an end of 12 mark check-in at 12 and check-out at
    	// 20. A -1 or 42 index is simply not drawn by the range checks below.
    	if(mSelStartIndex >= 0 && mSelEndIndex >= 0){
    		if(mSelStartIndex > mSelEndIndex){
    			iEndIndex = mSelEndIndex;
        		iStartIndex = mSelStartIndex;
    		}
    		else{
    			iEndIndex = mSelStartIndex;
        		iStartIndex = mSelEndIndex;
    		}
    	}
    	else{
    		iEndIndex = mSelStartIndex;
    		iStartIndex = mSelEndIndex;
    	}
    		
    	if(iEndIndex >= 0 && iEndIndex < days.size()){
    		mCheckinCell = days.get(iEndIndex);
    		if(mCheckinCell != null){
    			mCheckinCell.setCheckin(true);
    		}
    	}

    	if(iStartIndex >= 0 && iStartIndex < days.size()){
    		mCheckoutCell = days.get(iStartIndex);
    		if(mCheckoutCell != null){
    			mCheckoutCell.setCheckout(true);
    		}
    	}

    }

    
    /**
     * Find the day cell under the given screen position.
     * @return index of the cell, or -1 if there is none or it is not a valid day
     */
    private int getPositionCellIndex(float x, float y){
    	int iResultIndex = -1;
    	
		int offset;
		View dayCell;
        int[] screenPos = new int[2];
        int leftBorder;
        int rightBorder;
        int topBorder;
        int downBorder;
        
        // The first cell of each row gives that row's vertical bounds. The first row containing y
        // decides the result: a hit column gives its index (or -1 if that day is not valid), and a
        // miss gives -1. The bounds are inclusive, so a point on a shared border goes to the
        // earlier cell.
        local_color_detail:
        for(int row=0;row<CALENDAR_ROWS;row++)
        {
        	offset = row*CALENDAR_COLUMN;
        	if(offset >= days.size())
        	{
        		break local_color_detail;
        	}
        	
        	dayCell = (View)days.get(offset);
        	dayCell.getLocationOnScreen(screenPos);
        	topBorder = screenPos[1];
        	 downBorder = topBorder + dayCell.getHeight();
        	if(y >= topBorder && y <= downBorder){
        		for(int col=0; col<CALENDAR_COLUMN; col++)
    	        {
        			offset = row*CALENDAR_COLUMN  + col; 
        			if( offset >= days.size())
                    	{
                       	break local_color_detail;
                    	}
                    	
                        dayCell = (View)days.get(offset);
                        dayCell.getLocationOnScreen(screenPos);
                        leftBorder = screenPos[0];
                        rightBorder = leftBorder + dayCell.getWidth();
                        
                        if(x >= leftBorder && x <= rightBorder)
                        {
                        	if(!((DateWidgetDayCell)dayCell).isValidDay()){
                            	iResultIndex =  -1;
                            }
                        	else{
                        		iResultIndex =  offset;
                        	}
                        	
                        	break local_color_detail;
                        }// if(x >= leftBorder
    	        
    	        }//for(int col=0; col<CALENDAR_COLUMN; col++)
        		break local_color_detail;
        	}// if(y >= topBorder && y <= downBorder)
        }//for(int row=0;row<CALENDAR_ROWS;row++)
        
    	return iResultIndex;
    }
    
    private boolean setNewSelection(int iStart, int iEnd){
    	boolean bResult = false;
    	// A change is applied only when the pair differs and spans at most 30 nights. The old
    	// highlight is cleared, only the changed ends re-read their dates from the cells, and the
    	// new range is highlighted. For example, dragging the end of (10,12) to 15 clears cells
    	// 10-12 and lights 10-15. Callers move the guide only when this returns true.
    	if((mSelStartIndex != iStart || mSelEndIndex != iEnd) &&
    			!overMaxSelection(iStart, iEnd)){
    		clearSelection(mSelStartIndex, mSelEndIndex);
        	if(mSelStartIndex != iStart){
        		mSelStartIndex = iStart;
        		setNewSelectedStartCalendar();
        	}
        	if(mSelEndIndex != iEnd){
        		mSelEndIndex = iEnd;
        		setNewSelectedEndCalendar();
        	}
			
			// Calls the private int overload, which highlights cells; it is not the public
			// millisecond setter.
			setSelection(mSelStartIndex, mSelEndIndex);
			bResult = true;
        }
    	return bResult;
    }
    
    /**
     * Takes the ends in either order and clamps to the grid, so (5,42) touches cells 5 to 41.
     */
    private void clearSelection(int iStart, int iEnd){
    	int iTmp = 0;
    	if(iStart > iEnd){
    		iTmp = iEnd;
    		iEnd = iStart;
    		iStart = iTmp;
    	}

    	DateWidgetDayCell dayCell = null;
    	for (int i = iStart ; i <= iEnd ; i++){
        	if(i >= 0 && i < days.size()){
        		dayCell = days.get(i);
				if (dayCell!=null){
					dayCell.setSelected(false);
				}
        	}
    	}
    }
    
    private void setSelection(int iStart, int iEnd){
    	int iTmp = 0;
    	if(iStart > iEnd){
    		iTmp = iEnd;
    		iEnd = iStart;
    		iStart = iTmp;
    	}

    	DateWidgetDayCell dayCell = null;
    	for (int i = iStart ; i <= iEnd ; i++){
        	if(i >= 0 && i < days.size()){
        		dayCell = days.get(i);
				if (dayCell!=null){
					dayCell.setSelected(true);
				}
        	}
    	}
    }
    
    /**
     * Today's month accepts days from today onward. Later months of the current year are valid
     * when the year is before the maximum year or the month is at most the maximum month. Later
     * years need both year and month within the maximum. For example, with today in October and a
     * maximum of March next year, November, February and every day of March are valid, while April
     * is not.
     */
    private boolean isValidDay(int iCalYear, int iCalMonth, int iCalDay){
    	boolean bResult = false;
    	
    	int iTodayYear = calToday.get(Calendar.YEAR);
    	int iTodayMonth = calToday.get(Calendar.MONTH);
    	int iTodayDay = calToday.get(Calendar.DAY_OF_MONTH);
    	
    	if(iCalYear >= iTodayYear){
    		if(iCalYear == iTodayYear){
    			if(iCalMonth == iTodayMonth){
    				if(iCalDay >= iTodayDay){
    					bResult = true;
    				}
    			}
    			else{
    				if(iCalMonth >= iTodayMonth){
    					if(iCalYear < iMaxValidYear){
    						bResult = true;
    					}
    					else if(iCalMonth <= iMaxValidMonth){
    						bResult = true;
    					}
    				}
    			}
    		}
    		else{
    			if(iCalYear <= iMaxValidYear && iCalMonth <= iMaxValidMonth){
    				bResult = true;
    			}
    		}
    	}
    	
    	return bResult;
    }
    
    private boolean isSelectedDay(Calendar calDay){
    	boolean bResult = false;
    	
    	if(calSelectedStart != null && calSelectedEnd != null){
        	long calIteratorEndTime = 0;
        	long calIteratorStartTime = 0;
        	
        	calIteratorStartTime = calSelectedStart.getTimeInMillis();
        	calIteratorEndTime   = calSelectedEnd.getTimeInMillis();
        	
        	if(calIteratorStartTime > calIteratorEndTime){
        		long iTmpTime = calIteratorStartTime;
        		calIteratorStartTime = calIteratorEndTime;
        		calIteratorEndTime = iTmpTime;
        	}

        	// Widening the later end by one day makes the range half-open and covers the whole
        	// last day, whatever time of day the iterator carries.
        	calIteratorEndTime   += DAY_MILLIS;
        	long calIteratorTime = calDay.getTimeInMillis();

    		if(calIteratorTime >= calIteratorStartTime && calIteratorTime < calIteratorEndTime ) {
    	    	bResult = true;
    	    }
    	}

		return bResult;
    }
    
    private boolean isSelectedStart(Calendar calDay){
    	// Compares only year, month and day, so the cell's time of day does not matter.
    	boolean bResult = true;
    	if(calDay == null || calSelectedStart == null){
    		bResult = false;
    	}
    	else if(calDay.get(Calendar.YEAR) != calSelectedStart.get(Calendar.YEAR)
    				|| calDay.get(Calendar.MONTH) != calSelectedStart.get(Calendar.MONTH)
    					|| calDay.get(Calendar.DAY_OF_MONTH) != calSelectedStart.get(Calendar.DAY_OF_MONTH)){
			bResult = false;
		}
    	
    	return bResult;
    }
    
    private boolean isSelectedEnd(Calendar calDay){
    	boolean bResult = true;
    	if(calDay == null || calSelectedEnd == null){
    		bResult = false;
    	}
    	else if(calDay.get(Calendar.YEAR) != calSelectedEnd.get(Calendar.YEAR)
    				|| calDay.get(Calendar.MONTH) != calSelectedEnd.get(Calendar.MONTH)
    					|| calDay.get(Calendar.DAY_OF_MONTH) != calSelectedEnd.get(Calendar.DAY_OF_MONTH)){
			bResult = false;
		}
    	
    	return bResult;
    }
    
    private void clearTime(Calendar calData){
    	if(calData != null){
    		// HOUR_OF_DAY is set after HOUR, so the result is midnight even for an afternoon time.
    		calData.set(Calendar.HOUR, 0);
    		calData.set(Calendar.HOUR_OF_DAY, 0);
    		calData.set(Calendar.MINUTE, 0);
    		calData.set(Calendar.SECOND, 0);
    		calData.set(Calendar.MILLISECOND, 0);
    	}
    }
    
    private void delayCheckForNextMonth(final int iCheckType){
    	// Only one check can be pending at a time. Type 1 pages forward and any other value pages
    	// back. The Handler binds to the calling thread, which is the touch-event thread.
    	if(mDelayCheckHandler == null){
    		mCheckRunable = new Runnable(){
				@Override
				public void run() {
					if(iCheckType == 1){
						chechForNextMonth();
					}
					else{
						chechForPrevMonth();
					}
				}
    		};
    		mDelayCheckHandler = new Handler();
    		mDelayCheckHandler.postDelayed(mCheckRunable, 1500 );
    	}
    }

    private void cancelCheckForNextMonth(){
    	if(mDelayCheckHandler != null){
    		// The handler is nulled so a later call to delayCheckForNextMonth can arm a new check.
    		mDelayCheckHandler.removeCallbacks(mCheckRunable);
    		mDelayCheckHandler = null;
    	}
    }
    
    final void chechForNextMonth(){
    	// The edge condition is checked again when the timer fires, since the drag may have moved.
    	// The pending state is then reset, so staying on the edge can arm another turn.
    	if(mSelectionStart == CHANGE_SELECTION_TILE && mSelEndIndex == days.size()-1){
    		setNextMonthViewItem();
    	}
    	if(mSelectionStart == CHANGE_SELECTION_HEAD && mSelStartIndex == days.size()-1){
    		setNextMonthViewItem();
    	}
    	
    	cancelCheckForNextMonth();
    }
    
    final void chechForPrevMonth(){
    	if(mSelectionStart == CHANGE_SELECTION_TILE && mSelEndIndex == 0){
    		setPrevMonthViewItem();
    	}
    	if(mSelectionStart == CHANGE_SELECTION_HEAD && mSelStartIndex == 0){
    		setPrevMonthViewItem();
    	}
    	cancelCheckForNextMonth();
    }
    
    private void setNewSelectedStartCalendar(){
    	// An index off the page leaves the previous date in place, so an end dragged across a page
    	// turn keeps its calendar.
    	if(mSelStartIndex >= 0 && mSelStartIndex < days.size()){
    		DateWidgetDayCell dayCell = days.get(mSelStartIndex);
    		calSelectedStart.setTimeInMillis(dayCell.getDate().getTimeInMillis());
    		clearTime(calSelectedStart);
    	}
    }
    
    private void setNewSelectedEndCalendar(){
    	if(mSelEndIndex >= 0 && mSelEndIndex < days.size()){
    		DateWidgetDayCell dayCell = days.get(mSelEndIndex);
    		calSelectedEnd.setTimeInMillis(dayCell.getDate().getTimeInMillis());
    		clearTime(calSelectedEnd);
    	}
    }
    
    /**
     * Returns a new Calendar, so overMaxSelection can test a candidate without touching the
     * selection fields. Returns null for an index off the page.
     */
    private Calendar getNewSelectCalendar(int iIndex){
    	Calendar calDay = null;
    	if(iIndex >= 0 && iIndex < days.size()){
    		DateWidgetDayCell dayCell = days.get(iIndex);
    		calDay = Calendar.getInstance();
    		calDay.setTimeInMillis(dayCell.getDate().getTimeInMillis());
    		clearTime(calDay);
    	}
    	return calDay;
    }
    
    private void showDraggingGuide(int iIndex){
    	if(mDraggingGuide == null){
			mDraggingGuide = new DateDraggingGuide(mContext, iDraggingGuideWidth, iDraggingGuideHeight,iDayCellSize);
			addView(mDraggingGuide);
		}
		if(mDraggingToast == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDraggingToast = inflater.inflate(R.layout.hotel_query_detail_toast, this,false);
			addView(mDraggingToast);
		}
		
		RelativeLayout.LayoutParams draggingParams = (RelativeLayout.LayoutParams)mDraggingGuide.getLayoutParams();
		RelativeLayout.LayoutParams toastParams = (RelativeLayout.LayoutParams)mDraggingToast.getLayoutParams();
		
		// Margins are measured from this view's top, taken as the guide's screen top minus its
		// current top margin. The guide's bottom is lined up with the cell's bottom and it extends
		// iMarginCell past each side. For example, a cell at screen x=308 with a 17-pixel margin
		// gives a left margin of 291. An index off the page keeps the old position, but both views
		// are still shown.
		if(iIndex >= 0 && iIndex < days.size()){
			DateWidgetDayCell dayCell = days.get(iIndex);
	    	int[] screenPos = new int[2];
	    	mDraggingGuide.getLocationOnScreen(screenPos);
	    	int iTop = screenPos[1] - draggingParams.topMargin;
	    	int iRight = getScreenWidth();
			dayCell.getLocationOnScreen(screenPos);
	    	int iCellLeft = screenPos[0];
			int iCellTop = screenPos[1];

			draggingParams.leftMargin = iCellLeft - iMarginCell;
			draggingParams.rightMargin = iRight - draggingParams.leftMargin - iDraggingGuideWidth;
			draggingParams.topMargin = iCellTop - iDraggingGuideHeight + dayCell.getHeight() - iTop;
			
			Calendar calDay = dayCell.getDate();
			mDraggingGuide.setLayoutParams(draggingParams);
			if(calDay != null){
				mDraggingGuide.setDraggingDay(calDay.get(Calendar.DAY_OF_MONTH));
			}
			
			int iDays = getDays(calSelectedStart, calSelectedEnd);
			mDraggingGuide.setSelectionDays(iDays);
			
			int iToastWidth = mDraggingToast.getWidth();
			int iToastHeight = mDraggingToast.getHeight();
			// Before the toast's first layout its size is 0, so the size is estimated from the
			// hint text in 12dp bold, plus 20dp of width and 10dp of height.
			if(iToastWidth == 0 || iToastHeight == 0){
				// toast not measured yet, estimate its size from the text
				Paint textPaint = new Paint();
				int textSize = WindowControl.dip2px(mContext, 12);
				textPaint.setTypeface(null);
				textPaint.setAntiAlias(true);
		        textPaint.setShader(null);
		        textPaint.setFakeBoldText(true);
		        textPaint.setTextSize(textSize);
		        iToastHeight = (int)(-textPaint.ascent() + textPaint.descent());
		        int iStrLen = (int)textPaint.measureText(mContext.getString(R.string.hotel_select_calendar_dragging_toast));
		        iToastWidth = iStrLen + WindowControl.dip2px(mContext, 20);
		        iToastHeight += WindowControl.dip2px(mContext, 10);
			}
			// Centres the toast over the cell. For example, a 200-pixel toast over a 154-pixel
			// cell at x=308 gets a left margin of 285; it sits iMarginToast above the guide.
			toastParams.leftMargin = iCellLeft + (iDayCellSize - iToastWidth)/2;
			toastParams.rightMargin = iRight - draggingParams.leftMargin - iToastWidth;
			toastParams.topMargin = draggingParams.topMargin - iToastHeight - iMarginToast;
			mDraggingToast.setLayoutParams(toastParams);
		}
		mDraggingGuide.setVisibility(View.VISIBLE);
		mDraggingToast.setVisibility(View.VISIBLE);
    }
    
    private void HideDraggingGuide(){
    	if(mDraggingGuide != null){
    		mDraggingGuide.setVisibility(View.GONE);
    	}
    	if(mDraggingToast != null){
    		mDraggingToast.setVisibility(View.GONE);
    	}
    }
    
    private int getDays(Calendar iStart, Calendar iEnd){
    	int iResult = 0;
		if(iStart != null && iEnd != null){
			// Night count from truncated division; null ends give 0. For example, midnight of day
			// 1 to midnight of day 4 gives 3.
			iResult = (int)((iEnd.getTimeInMillis() - iStart.getTimeInMillis())/DAY_MILLIS);
			if(iResult < 0){
				iResult = 0 - iResult;
			}
		}
    	
    	return iResult;
    }
    
    private boolean overMaxSelection(int iStart, int iEnd){
    	boolean bResult = true;
    	
    	// Unchanged ends reuse the current calendars. An end off the page yields null, so the span
    	// counts as 0 nights. A span of 31 or more nights is rejected.
    	Calendar calStart = calSelectedStart;
    	Calendar calEnd = calSelectedEnd;
    	
    	if(mSelStartIndex != iStart){
    		calStart = getNewSelectCalendar(iStart);
    	}
    	if(mSelEndIndex != iEnd){
    		calEnd = getNewSelectCalendar(iEnd);
    	}
    	
    	if(getDays(calStart, calEnd) <= 30){
    		bResult = false;
    	}
    	
    	return bResult;
    }
}
