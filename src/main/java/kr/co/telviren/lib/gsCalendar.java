/*
 * Call setViewTarget and setToDay first, then initCalendar, which builds the rows once and fills
 * them through printView. Every month change refills the same cells with printView, which also
 * clears the recorded marks, so myMaskDay and then setSelectedDay must be called again after each
 * refill. m_Calendar is the same Calendar object as Act_SearchCalendar.mSc.mCal at creation, so
 * moving months or choosing a day here changes that object too.
 */
package kr.co.telviren.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The month calendar of Act_SearchCalendar, built the way fxTimelane builds its lanes: a row of
 * weekday names, then 6 rows of 7 day cells inside targetLayout. The cell of day d is at index
 * d + m_startPos - 1. Recorded days are marked, the chosen day is highlighted; a tapped day and
 * the month buttons call back into Act_SearchCalendar.mSc.
 */
public class gsCalendar {
	public static final String DEBUG_TAG = "[gsCalendar]";

	static final int COLS = 7;
	static final int ROWS = 6;

	Context m_context;
	LinearLayout m_targetLayout;
	TextView[] m_cellTextBtn = new TextView[COLS * ROWS];
	TextView m_yearTv;
	TextView m_mothTv;
	ImageButton m_prevBtn;
	ImageButton m_nextBtn;

	/**
	 * The month shown; read from Act_SearchCalendar.mSc when this object is created.
	 */
	Calendar m_Calendar = Act_SearchCalendar.mSc.mCal;

	int nowY = 0;
	int nowM = 0;
	int nowD = 0;
	/**
	 * Column of day 1, from 0 for Sunday to 6 for Saturday; a month that starts on a Wednesday
	 * gets 3, so day 1 sits in cell 3.
	 */
	int m_startPos;
	int m_lastDay;
	/**
	 * The chosen day, from 1; -1 when no day is chosen.
	 */
	int m_selDay = -1;
	/**
	 * Indexed by day from 1 to 31, index 0 unused; printView replaces it with an empty array each
	 * time.
	 */
	boolean[] m_recorded = new boolean[32];

	int m_cellColor = 0xFFFFFFFF;
	int m_recordedColor = 0xFF1570D7;
	int m_selectCellColor = 0xFFF96022;
	int m_textColor = 0xFF000000;
	int m_todayTextColor = 0xFFFF0000;
	String[] m_dayText_e = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

	public gsCalendar(Context context, LinearLayout targetLayout) {
		m_context = context;
		m_targetLayout = targetLayout;
	}

	/**
	 * m is 0-based, as Calendar.MONTH.
	 */
	public void setToDay(int y, int m, int d) {
		nowY = y;
		nowM = m;
		nowD = d;
	}

	/**
	 * [0] shows the previous month, [1] the next one. A click waits while data is awaited.
	 */
	public void setControl(ImageButton[] buttonId) {
		m_prevBtn = buttonId[0];
		m_nextBtn = buttonId[1];
		m_prevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		m_nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
	}

	/**
	 * [0] shows the year, [1] the month.
	 */
	public void setViewTarget(TextView[] viewTarget) {
		m_yearTv = viewTarget[0];
		m_mothTv = viewTarget[1];
	}

	public void initCalendar() {
		m_targetLayout.setOrientation(LinearLayout.VERTICAL);
		// Cell height is 36 dp turned into pixels: density 2 gives 72 pixels.
		float scale = m_context.getResources().getDisplayMetrics().density;
		LinearLayout header = new LinearLayout(m_context);
		m_targetLayout.addView(header);
		for (int c = 0; c < COLS; c++) {
			TextView tv = new TextView(m_context);
			tv.setText(m_dayText_e[c]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			header.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		for (int r = 0; r < ROWS; r++) {
			LinearLayout line = new LinearLayout(m_context);
			m_targetLayout.addView(line);
			for (int c = 0; c < COLS; c++) {
				final TextView cell = new TextView(m_context);
				// The tag is the cell index, which myClickEvent turns back into a day.
				cell.setTag(r * COLS + c);
				cell.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, (int) (36 * scale), 1);
				p.setMargins(1, 1, 1, 1);
				line.addView(cell, p);
				m_cellTextBtn[r * COLS + c] = cell;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myClickEvent(v);
					}
				});
			}
		}
		printView();
	}

	/**
	 * Fills the cells with the days of the shown month and clears marks and selection.
	 */
	public void printView() {
		// A clone is used, so moving to day 1 does not change the shown date.
		Calendar first = (Calendar) m_Calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		m_startPos = first.get(Calendar.DAY_OF_WEEK) - 1;
		m_lastDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Today's text colour is used only when the shown month is the current one.
		boolean thisMonth = m_Calendar.get(Calendar.YEAR) == nowY && m_Calendar.get(Calendar.MONTH) == nowM;
		m_recorded = new boolean[32];
		for (int i = 0; i < COLS * ROWS; i++) {
			int day = i - m_startPos + 1;
			TextView cell = m_cellTextBtn[i];
			cell.setBackgroundColor(m_cellColor);
			// Cells before day 1 and after the last day are blank, and clicks on them are ignored.
			if (day < 1 || day > m_lastDay) {
				cell.setText("");
				continue;
			}
			cell.setText(String.valueOf(day));
			cell.setTextColor(thisMonth && day == nowD ? m_todayTextColor : m_textColor);
		}
		// The year and month texts change only if setViewTarget was called.
		if (m_yearTv != null && m_mothTv != null) {
			m_yearTv.setText(String.valueOf(m_Calendar.get(Calendar.YEAR)));
			m_mothTv.setText(String.valueOf(m_Calendar.get(Calendar.MONTH) + 1));
		}
	}

	/**
	 * Marks a recorded day of the shown month; month is 1-based.
	 */
	public void myMaskDay(int year, int month, int day) {
		if (year != m_Calendar.get(Calendar.YEAR) || month != m_Calendar.get(Calendar.MONTH) + 1) return;
		if (day < 1 || day > m_lastDay) return;
		m_recorded[day] = true;
		// With m_startPos 3, day 10 is cell 12: row 1, column 5.
		m_cellTextBtn[day + m_startPos - 1].setBackgroundColor(m_recordedColor);
	}

	/**
	 * Shows the month of the date and chooses its day; month is 1-based.
	 */
	public void setSelectedDate(int year, int month, int day) {
		// Calendar is lenient by default, so a day past the month's end rolls into the next month;
		// printView then clears all marks and the selection.
		m_Calendar.set(year, month - 1, day);
		printView();
		m_selDay = day;
		setSelectedDay();
	}

	/**
	 * Highlights the chosen day again, after the recorded days were marked.
	 */
	public void setSelectedDay() {
		if (m_selDay < 1 || m_selDay > m_lastDay) return;
		m_cellTextBtn[m_selDay + m_startPos - 1].setBackgroundColor(m_selectCellColor);
	}

	void moveMonth(int step) {
		// The month moves only while isWaitforRecvData returns true.
		if (!Act_SearchCalendar.mSc.isWaitforRecvData()) return;
		// The new month's date starts at day 1, matching the day-1 request for its recorded days.
		m_Calendar.set(Calendar.DAY_OF_MONTH, 1);
		m_Calendar.add(Calendar.MONTH, step);
		// The old selection belonged to the previous month.
		m_selDay = -1;
		printView();
		Act_SearchCalendar.mSc.getRecordedDate(m_Calendar.get(Calendar.YEAR), m_Calendar.get(Calendar.MONTH) + 1, 1);
	}

	/**
	 * A day cell: it becomes the chosen day and the search date. Empty cells do nothing.
	 */
	public void myClickEvent(View v) {
		if (!Act_SearchCalendar.mSc.isWaitforRecvData()) return;
		// Tag 12 with m_startPos 3 gives day 10.
		int day = (Integer) v.getTag() - m_startPos + 1;
		if (day < 1 || day > m_lastDay) return;
		if (m_selDay > 0) {
			// The previous day gets back its recorded or plain colour.
			m_cellTextBtn[m_selDay + m_startPos - 1].setBackgroundColor(m_recorded[m_selDay] ? m_recordedColor : m_cellColor);
		}
		m_Calendar.set(Calendar.DAY_OF_MONTH, day);
		m_selDay = day;
		setSelectedDay();
		Act_SearchCalendar.mSc.updateDateTimeCal(m_Calendar.get(Calendar.YEAR), m_Calendar.get(Calendar.MONTH) + 1, day, true);
	}
}
