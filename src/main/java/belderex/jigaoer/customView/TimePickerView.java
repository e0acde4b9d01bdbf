/*
 * Builds a date-time picker out of wheel views. A pattern in the style of SimpleDateFormat decides
 * which columns appear, and the chosen year, month, day, hour and minute are kept in fields.
 * Construct it with the three-argument constructor, which stores the pattern and inflates the
 * layout, then call setDate, which seeds the fields from a timestamp and creates the wheels. Each
 * wheel's select listener writes its field and posts messages to a Handler, which refreshes the
 * title, repositions the wheels or rebuilds the day column. getCalendar, getTime_Str and
 * getTimeInMillis read the fields back into a Calendar.
 */
package belderex.jigaoer.customView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import belderex.jigaoer.R;

public class TimePickerView extends LinearLayout {
    public static final String PICKED_TIME_EXT = "picked_time";
	private transient Activity mContext;
    private transient TextView mPickerTitle;

    private transient WheelView mWheelYear;
    private transient WheelView mWheelMonth;
    private transient WheelView mWheelDay;
    private transient WheelView mWheelHour;
    private transient WheelView mWheelMinute;
    private transient Calendar mCalendar;

    private transient int mYear;
    private transient LinearLayout wheelview_layout;
    /**
     * A value of -1 means no month is known yet, and the day-rebuild message is ignored while it
     * stays -1.
     */
    private transient int mMonth = -1;
    private transient int mDay;
    private transient int mHour;
    private transient int mMinute;
    /**
     * Bounds of the year wheel, both inclusive, giving 88 entries. A year's wheel index is year
     * minus START_YEAR, so 2020 is index 7.
     */
    private final int START_YEAR=2013,END_YEAR=2100;

    private static final int UPDATE_TITLE_MSG = 0x111;
    private static final int UPDATE_WHEEL = 0x112;
    private static final int UPDATE_UpdateDay_MSG = 0x113;
    /**
     * Day wheel index chosen when the current day does not fit a newly picked month; index 0 is
     * the 1st.
     */
    private transient int mDefaultDayWhellIndex = 0;
    /**
     * Pattern that decides which wheels setWheelViews creates; the three-argument constructor
     * replaces null with yyyy-MM-dd HH:mm.
     */
    private transient String Format_type;
    
	public TimePickerView(Activity context) {
		this(context, null);
	}

	/**
	 * Only calls super, so the pattern, mContext and the inflated layout stay unset; setWheelViews
	 * therefore needs the three-argument constructor.
	 */
	public TimePickerView(Context context, AttributeSet attS) {
		super(context);
	}

	public TimePickerView(Activity context, String FormatType, AttributeSet set) {
		// Resolves to the two-argument constructor with no attributes, before the pattern is
		// stored and the layout inflated.
		this(context, null);
		if (FormatType != null)
			this.Format_type = FormatType;
		else
			this.Format_type = "yyyy-MM-dd HH:mm";
        this.mContext = context;
		Init();
	}

	protected void Init() {
        // Casts the view's own context, so the view must be created with an Activity, and the
        // layout must contain picker_title and wheelview_layout.
        mContext = (Activity) this.getContext();
		LayoutInflater.from(mContext).inflate(
				R.layout.ai_time_picker_dialog_ui_layout, this);
		
        mPickerTitle = (TextView) this.findViewById(R.id.picker_title);
        wheelview_layout = (LinearLayout) this.findViewById(R.id.wheelview_layout);
	}

	/**
	 * Adds one wheel per field found in the pattern, in year, month, day, hour, minute order.
	 * Matching is case-sensitive: MM selects the month wheel and mm the minute wheel, so
	 * yyyy-MM-dd yields three wheels.
	 */
	public void setWheelViews() {
		// 年

		LayoutParams lp = new LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		if (Format_type.indexOf("yyyy") != -1) {
			mWheelYear = new WheelView(mContext);
			mWheelYear.setLayoutParams(lp);
			mWheelYear.setOnSelectListener(mYearListener);
			mWheelYear.setData(getYearData());
			wheelview_layout.addView(mWheelYear);
		}
		// 月
		if (Format_type.indexOf("MM") != -1) {
			mWheelMonth = new WheelView(mContext);
			mWheelMonth.setLayoutParams(lp);
			mWheelMonth.setOnSelectListener(mMonthListener);
			mWheelMonth.setData(getMonthData());
			wheelview_layout.addView(mWheelMonth);
		}
		// 日
		if (Format_type.indexOf("dd") != -1) {
			mWheelDay = new WheelView(mContext);
			mWheelDay.setLayoutParams(lp);
			mWheelDay.setOnSelectListener(mDayListener);
			// The day count is read from mCalendar, so setDate must have run first; a timestamp in
			// February 2016 gives 29 entries.
			mWheelDay.setData(getDayData(mCalendar
					.getActualMaximum(Calendar.DAY_OF_MONTH)));
			wheelview_layout.addView(mWheelDay);
		}
		// 时
		if (Format_type.indexOf("hh") != -1
				|| Format_type.indexOf("HH") != -1) {
			mWheelHour = new WheelView(mContext);
			mWheelHour.setLayoutParams(lp);
			mWheelHour.setOnSelectListener(mHourListener);
			mWheelHour.setData(getHourData());
			wheelview_layout.addView(mWheelHour);
		}
		// 分
		if (Format_type.indexOf("mm") != -1) {
			mWheelMinute = new WheelView(mContext);
			mWheelMinute.setLayoutParams(lp);
			mWheelMinute.setOnSelectListener(mMinuteListener);
			mWheelMinute.setData(getMinuteData());
			wheelview_layout.addView(mWheelMinute);
		}
	}

    private WheelView.OnSelectListener mYearListener = new WheelView.OnSelectListener() {

        @Override
        public void endSelect(int id, String text) {
            mYear = id + START_YEAR;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    private WheelView.OnSelectListener mMonthListener = new WheelView.OnSelectListener(){

        @Override
        public void endSelect(int id, String text) {
            // Indices 0 to 11 already match Calendar.MONTH, so no offset is added; updateTitle
            // adds 1 for display.
            mMonth = id ;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
            // Only this listener posts the day-rebuild message, which the handler processes after
            // the title update queued just before it.
            mHandler.sendEmptyMessage(UPDATE_UpdateDay_MSG);
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    private WheelView.OnSelectListener mDayListener = new WheelView.OnSelectListener(){

        @Override
        public void endSelect(int id, String text) {
            // Day labels start at 1, so index 4 is the 5th.
            mDay = id + 1;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);

        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    private WheelView.OnSelectListener mHourListener = new WheelView.OnSelectListener(){

        @Override
        public void endSelect(int id, String text) {
            mHour = id;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    private WheelView.OnSelectListener mMinuteListener = new WheelView.OnSelectListener(){

        @Override
        public void endSelect(int id, String text) {
            mMinute = id;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    /**
     * Rebuilds the day wheel for the given month of mYear and keeps mDay inside it. With mDay 31
     * and month 1 of 2015, there are 28 days, so the wheel moves to index 0 and mDay becomes 1.
     * With mDay 15, the wheel returns to index 14.
     */
    private void updateDay(int month) {
        if (mWheelDay != null) {
            Calendar calendar = Calendar.getInstance();
            // start from the 1st so that setting the month cannot roll over into the next one
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, month);
            int dayofMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mWheelDay.resetData(getDayData(dayofMonth));
            if (mDay > dayofMonth) {
                mWheelDay.setDefault(mDefaultDayWhellIndex);
                mDay = mDefaultDayWhellIndex + 1;
            } else {
                mWheelDay.setDefault(mDay - 1);
            }
        }
    }
    
    
    
    /**
     * Uses a Locale.CHINA calendar and HOUR_OF_DAY, so hours run 0 to 23. When this is called on
     * the handler's thread, the two messages run only after the method returns. By then
     * setWheelViews below has created the wheels that updateWheel positions.
     */
    public void setDate(long timestamp) 
    {
    	mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(timestamp);

        //设置初始时间
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);

        mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
        mHandler.sendEmptyMessage(UPDATE_WHEEL);
        
        setWheelViews();
    }

    /**
     * Fills the picker_title string resource with five values; the month is shown 1-based because
     * mMonth follows Calendar.MONTH.
     */
    private void updateTitle() {
        mPickerTitle.setText(
                mContext.getString(R.string.picker_title, String.valueOf(mYear), String.valueOf(mMonth + 1),
                        String.valueOf(mDay), String.valueOf(mHour), String.valueOf(mMinute)));
     
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the view; setDate and every listener route their updates through it.
     */
    private Handler mHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TITLE_MSG:
                    updateTitle();
                    break;
                case UPDATE_WHEEL:
                    updateWheel();
                    break;
                case UPDATE_UpdateDay_MSG:
                    // Skips the rebuild while no month has been set.
                    if (mMonth != -1) {
                        updateDay(mMonth);
                    }
                    break;
            }

        }
    };

    /**
     * Converts each stored field to the index its wheel list uses: year minus START_YEAR, day
     * minus 1, and month, hour and minute unchanged. Wheels the pattern left out are null and
     * skipped.
     */
    private void updateWheel() {
        if (mWheelYear != null) {
            mWheelYear.setDefault(mYear - START_YEAR);
        }
        if (mWheelMonth != null) {
            mWheelMonth.setDefault(mMonth);
        }
        if (mWheelDay != null) {
            mWheelDay.setDefault(mDay - 1);
        }
        if (mWheelHour != null) {
            mWheelHour.setDefault(mHour);
        }
        if (mWheelMinute != null) {
            mWheelMinute.setDefault(mMinute);
        }
    }

    /**
     * Each data method labels a number with a unit suffix, and the listeners rely on list order.
     * Index i means START_YEAR + i for years, i + 1 for months and days, and i for hours and
     * minutes.
     */
    private ArrayList<String> getYearData() {
        ArrayList<String> years = new ArrayList<String>();
        for (int i = START_YEAR; i <= END_YEAR; i++) {
            years.add(i + "年");
        }
        return years;
    }

    private ArrayList<String> getMonthData() {
        ArrayList<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
        }
        return months;
    }

    private ArrayList<String> getDayData(int endDay) {
        ArrayList<String> days = new ArrayList<String>();
        for (int i = 1; i <= endDay; i++) {
            days.add(i + "日");
        }
        return days;
    }

    private ArrayList<String> getHourData() {
        ArrayList<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "点");
        }
        return hours;
    }

    private ArrayList<String> getMinuteData() 
    {
        ArrayList<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 60; i++) 
        {
        	minutes.add(i + "分");
        }
        return minutes;
    }
    
    /**
     * Writes the fields into mCalendar and returns that same instance. Seconds and milliseconds
     * therefore keep their values from the setDate timestamp.
     */
    public Calendar getCalendar()
    {
    	mCalendar.set(Calendar.YEAR, mYear);
    	mCalendar.set(Calendar.MONTH, mMonth);
    	mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
    	mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
    	mCalendar.set(Calendar.MINUTE, mMinute);
    	return mCalendar;
    }
    
    public String getTime_Str(String FormatType)
    {
    	Calendar c = this.getCalendar();
		// The formatter uses the device's default locale and the pattern passed here, not the one
		// given to the constructor.
		SimpleDateFormat sdf = new SimpleDateFormat(FormatType);
		return sdf.format(c.getTime());
    }
    public long getTimeInMillis()
    {
    	// Goes through getCalendar, so the result carries the seconds from the setDate timestamp.
    	return getCalendar().getTimeInMillis();
    }
}
