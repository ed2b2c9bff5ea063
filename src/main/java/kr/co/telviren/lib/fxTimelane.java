/*
 * Builds a timeline grid for one day inside a LinearLayout supplied by the caller. The grid has a
 * top row, a row of data cells and a row of time labels, with one column per hour (24) or per
 * minute (60), and thin layouts between them act as grid lines. After construction and any of the
 * colour, drawable or text-size setters, initCalendar creates and styles the views. Data-row cells
 * are then coloured by recording type, and taps or the prev/next buttons move a single selection
 * within that row. The selection is kept as a cell index in curHH or curMM, and each change is
 * reported to Act_SearchCalendar.mSc, which also decides whether button presses proceed and
 * performs redraws.
 */
package kr.co.telviren.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class fxTimelane
        extends Activity {
	public static final String DEBUG_TAG = "[fxTimelane]";
	
	/**
	 * Set to 60 by the constructor in minute mode. The cell in row r, column c is at index r*COLS
	 * + c in every per-cell array.
	 */
	int COLS = 24;   //하루 24시간을 표시.
	static final int ROWS = 3;    //Topbar Cell Line 2개를 그릴려면 3개의 Line이 필요함..
	
	static final int MAX_WIDTH = 900;    //최대 넓이..
	static final int MIN_ROWS = 60; 
	Context m_context;
	
	//상위 표시줄 Parameter
	int m_tcHeight = 0;
	/**
	 * Pixel width of one column, computed in the constructor and returned by getC_Width.
	 */
	int m_cWidth = 0;
	int m_cHeight = 0;
	/**
	 * Overwritten in the constructor to 18 times the display density; used as the height of the
	 * time-label row.
	 */
	int m_btHeight = 30;
	int m_lineSize = 1;
	
	int nowY = 0;
	int nowM = 0;
	int nowD = 0;

	int m_lastDay;
	int m_selDay;  
	int buttonFlag = 0;

	/**
	 * Offset in the day-to-cell mapping day + m_startPos - 1, used by setSelectedDayCellColor,
	 * setSelectedDayTextColor, applyHoliday and the click handler.
	 */
	int m_startPos;
	
	/**
	 * Refers to the Calendar that Act_SearchCalendar.mSc.mCal holds when this object is created,
	 * so date changes made through that object are seen here.
	 */
	Calendar m_Calendar = Act_SearchCalendar.mSc.mCal;
	
	Drawable m_bgImgId = null;      //Lineare Layout에 Backgruond에 해당하는 Image
	Drawable m_cellBgImgId = null;    //Cell 전체에 설정할 Color..
	Drawable m_topCellBgImgId = null;  //상위에 Top Cell Row만의 Color를 설정..
	Drawable m_dataCellColorId = null; //Data Cell만의 Color를 설정..
	Drawable m_todayCellBgImgId = null;//오늘날짜 Cell의 배경색상..
	
	/**
	 * Package-private fields are read when views are styled and again by selectColor,
	 * myClickEvent, setPoint and clearData, so changing them after initCalendar affects only those
	 * later calls.
	 */
	public static class fxTimelaneColorParam {
		
		//Body Color..
		int m_lineColor			= 0xFF373737;     // 십자 라인을 긋는 라인 Color
		int m_timecellColor = 0xFF373737;  //시간만 표시할 부분만의 Color.
		int m_cellColor		= 0xFFFFFFFF;   //일반 셀의 백그라운드 와 녹화 정보가 없는 부분은 해당 Color를 사용함. 
		int m_topCellColor	= 0xFFBBBBBB;  //Top 상위 Row에 해당하는 Cell Color
		int m_dataCellColor	= 0xFF1570D7;   //데이터를 표시할 Area Color.. 녹화 정보에 따라서 다르게 설정...
		int m_seltextColor	= 0xFFFFFFFF;   //현재 시간 정보를 표시하는 Text Color
		int m_selectCellColor = 0xFFF96022;  // 현재 선택된 했다는것을 표시하는 Color
		int m_normalColor	= 0xFFFFFFFF;   //일반(평일)에 해당하는 년도 날짜표시시 Text Color
		
		//Data Cell Color
		int m_continueColor = 0xFFFAC800;  //상시 녹화 Cell Color
		int m_motionColor	= 0xFF008000;   //모션 녹화 Cell Color
		int m_sensorColor	= 0xFFC85A00;   //센서 녹화 Cell Color
		int m_erecColor		= 0xFFFF0000;   //긴급 녹화 Cell Color
	}
	
	fxTimelaneColorParam m_colorParam;
	
	String[] m_dayText_k = {"일", "월", "화", "수", "목", "금", "토"};
	String[] m_dayText_e = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

	/**
	 * -1 means nothing is selected. Otherwise the value is a data-row cell index from COLS to
	 * 2*COLS-1, not a plain hour or minute.
	 */
	int curHH = -1;
	int curMM = -1;
	/**
	 * Entries are encoded as month*100 + day, with a 1-based month, as decoded by applyHoliday.
	 */
	ArrayList<Integer> m_holiDay = new ArrayList<Integer>();

	//--------------- Variable ------------------
	LinearLayout m_targetLayout; //Timelane을 그릴 대상 Layout
	LinearLayout[]   m_lineLy;    //Cell Row 별 Line View 를 갖는 Linear Layout
	LinearLayout[]   m_cellLy;    //date Cell을 생성하기 위한 Linear layout
	TextView[] m_cellTextBtn;  //date cell 각각의 의미의 버튼을 가지게 된다. Button 버튼이 사라질경우 해당 Touch Event도 없어진다 주의..
	
	LinearLayout[] m_horizontalLine;    //Row 사이의 가로 구분선 Layout
	LinearLayout[] m_verticalLine;    //Cell 사이의 세로 구분선 Layout
	

	
	//상단부분에만,,,,
	TextView m_yearTv;							  //년도를 표시하는 View
	TextView m_mothTv;								//월을 표시하는 View
	ImageButton m_prevBtn;
	ImageButton m_nextBtn;
	
	Button[] m_controlBtn;

	float m_displayScale;
	float m_topTextSize;
	float m_textSize;

	public fxTimelane(Context context,  LinearLayout targetLayout, int isTimeMinute){
		super();	

		m_context = context;

		if(isTimeMinute == 0)
		{
			COLS = 24;
		}
		else
		{
			COLS = 60;
		}
		// Worked example at 1080 px wide: 1000 % 120 = 40. With 24 columns the width is (1000 - 40
		// + 36) / 24 = 41 px. With 60 columns it is (960 + 0) / 60 = 16 px.
		int remain = (m_context.getResources().getDisplayMetrics().widthPixels - 80) % (120);
		m_cWidth = (m_context.getResources().getDisplayMetrics().widthPixels - 80 - remain + (60 - COLS))/COLS; //디스플레이 사이즈 - Line Cell 갯수가 많음으로..
		m_cHeight = 65;

		m_targetLayout=targetLayout;
		
		// Only three of the COLS row layouts and two of the COLS-1 horizontal line slots are
		// filled by createViewItem.
		m_lineLy = new LinearLayout[COLS];
		m_cellLy = new LinearLayout[COLS*ROWS];
		m_cellTextBtn = new TextView[COLS*ROWS];

		
		m_horizontalLine = new LinearLayout[COLS-1];  
		m_verticalLine = new LinearLayout[(COLS-1)*ROWS];

	
		m_displayScale = m_context.getResources().getDisplayMetrics().density;
		m_topTextSize = m_displayScale*3;
		m_btHeight = (int)(6*m_displayScale*3);
		m_textSize = m_displayScale*4.5f;
		// Worked example: density 2.75 gives 4 * 2.75 = 11, while density 3 gives 12 and density 4
		// gives 12; the cap below keeps the top text at 12 at most.
		if(m_displayScale >= 4)
			m_topTextSize = 3 * m_displayScale;
		else
			m_topTextSize = 4 * m_displayScale;
		
		if(m_topTextSize> 12)
			m_topTextSize = 12;
			
		m_colorParam = new fxTimelaneColorParam();
		
		
	}
	public int getC_Width(){
	
		return m_cWidth;
	}
	/**
	 * The order matters: setLayoutParams, setLineParam and setOnEvent dereference the views that
	 * createViewItem stores in the arrays, so running them first would fail.
	 */
	public void initCalendar(){		
		createViewItem();
		setLayoutParams();
		setLineParam();
		setOnEvent();
		printView();
		buttonFlag=0;
	}
	
	/**
	 * Colours and drawables are applied when initCalendar styles the views, so these setters must
	 * be called before it to affect the grid's initial look.
	 */
	public void setColorParam(fxTimelaneColorParam color) {
		m_colorParam = color;
	}
	public void setBackground(Drawable drawable){  //배경 Image를 설정..
		m_bgImgId = drawable;
	}

	public void setCellBackground(Drawable drawable){  //Cell 전체 에 대해서 설정..
		m_cellBgImgId = drawable;
	}
	
	public void setTopCellBackground(Drawable drawable){  //Top Cell Row에 대해서 설정..
		m_topCellBgImgId = drawable;
	}
	
	public void setDataCellBackground(Drawable drawable){  //Data Cell에 대해서 설정..
		m_dataCellColorId = drawable;
	}
	
	
	
	
	
	public void setToDay(int y, int m, int d){
		nowY = y;
		nowM = m;
		nowD = d;
		
		
		Log.d(DEBUG_TAG, "=========[Y : " + nowY + "  M : " + (nowM+1) + "  D : " + nowD + "]==========");
	}
	
	/**
	 * Stores a cell index, not the hour. With 24 columns, HH 5 gives curHH 29, and data cell 29 is
	 * marked as selected.
	 */
	public void setCurHH(int HH)
	{
		curHH = COLS + HH;
		Log.d(DEBUG_TAG, "=========[HH : " + curHH + "  MM : " + curMM + " ]==========");
		setPoint(HH);
	}
	public void setCurMM(int MM)
	{
		curMM = COLS + MM;
		setPoint(MM);
		Log.d(DEBUG_TAG, "=========[HH : " + curHH + "  MM : " + curMM + " ]==========");
	}
	
	/**
	 * Sizes are applied only inside setLayoutParams, so a change must come before initCalendar.
	 */
	public void setTextSize(float fontSize)
	{
		m_topTextSize = m_displayScale*fontSize;
		m_textSize = m_displayScale*fontSize;
	}

	public void setSelectedDayCellColor(int day,  int color){ //Default 색상을방에서 다시 설쟁..
		
		// The day maps to cell index day + m_startPos - 1, so day 1 with an offset of 0 is cell 0.
		m_cellTextBtn[day + m_startPos - 1].setBackgroundColor(color);

	}
	
	/**
	 * This also changes m_normalColor in the current colour parameter object, which applyHoliday
	 * later reuses, and that object may be the one passed to setColorParam.
	 */
	public void setSelectedDayTextColor(int color){
		
		m_colorParam.m_normalColor = color;
		int pos = m_startPos + m_Calendar.get(Calendar.DATE) - 1;
			m_cellTextBtn[pos].setTextColor(color);
			
	}
	
	
	public void addHoliday(int day){
		m_holiDay.add(day);
	}
	
	
	/**
	 * Worked example: entry 1225 matches when the calendar's month is December (index 11 + 1 =
	 * 12), and it recolours the text of cell 25 + m_startPos - 1.
	 */
	public void applyHoliday(){		
		Integer m_month = m_Calendar.get(Calendar.MONTH)+1;

		//현재월에 적용된 수량만큼 True 로....
		for(int i = 0; i < m_holiDay.size(); i++){
			int holiDay = m_holiDay.get(i);
			if((holiDay/100) == m_month)
				m_cellTextBtn[holiDay%100 + m_startPos - 1].setTextColor(m_colorParam.m_normalColor);
		}
		
	}
	

	
	public void createViewItem(){
		int inIndex = 0;
		// 2*COLS - 1 children per row, for example 47 for 24 columns.
		int cellParam = COLS*2 -1;

		//---------- LinearLayout 생성하고 LinearLayout에 해당 LinearLayout 추가하기 -------------
		for(int i=0; i< 5; i++){ // Cell Row 3개 + 가로 구분선 2개
			Log.d("i"," = " +i);
			switch(i%2){			
		    	case 0:{
		    		inIndex = i/2;
			    	m_lineLy[inIndex] = new LinearLayout(m_context);
			    	m_targetLayout.addView(m_lineLy[inIndex]);
			    	
			    	
					for(int j = 0 ; j < cellParam; j++){
						
						switch(j%2){						
							case 0:{
								int cellIndex = inIndex*COLS + j/2;
								m_cellLy[cellIndex] = new LinearLayout(m_context);
								
								m_cellTextBtn[cellIndex] = new TextView(m_context);
								// The tag holds the cell's array index, and myClickEvent reads it
								// to find which column was tapped.
								m_cellTextBtn[cellIndex].setTag(cellIndex);
								
								m_lineLy[inIndex].addView(m_cellLy[cellIndex]);
								m_cellLy[cellIndex].addView(m_cellTextBtn[cellIndex]);
								
							}
							break;
							case 1:{
								// cellParam/2 equals COLS-1 by integer division, so row 1 with j =
								// 3 gives 23 + 1 = 24 when there are 24 columns, matching the
								// indexing in setLineParam.
								int lineIndex = inIndex*(cellParam/2) + (j-1)/2;
								m_verticalLine[lineIndex] = new LinearLayout(m_context);
								m_lineLy[inIndex].addView(m_verticalLine[lineIndex]);
							}
							break;
						}
					}	    	
		    	}
		    	break;
		    	
		    	case 1:{
		    		inIndex = (i-1)/2;
		    		m_horizontalLine[inIndex] = new LinearLayout(m_context);
		    		m_targetLayout.addView(m_horizontalLine[inIndex]);
		    	}
		    	break;
		    	
		    	default:
		    		break;
			}		    	
		}
	}
	

	/**
	 * Styles the cells of each row: row 0 is the top row, row 1 holds the data cells and row 2
	 * holds the time labels. Odd loop passes and odd j positions, which are the lines, are left
	 * for setLineParam.
	 */
	public void setLayoutParams(){
		int pos;
		int inIndex = 0;
		int timeText = 0;
		m_targetLayout.setOrientation(LinearLayout.VERTICAL); //전체적인 Layout은 VERTICAL 이지만, 상위개별의 Layout은 Horizontal..
		
		if(m_bgImgId!= null){
			m_targetLayout.setBackgroundDrawable(m_bgImgId);
		}
	
		for(int i=0; i<5; i++){ // Cell Row 3개 + 가로 구분선 2개
			int cellParam = COLS*2 -1;

			switch(i%2){
				case 0:{
					//for(i) -> 개별 Layout Container LayputParams 갖는데,, setLayoutParams 써주거나,,, Attribute에 해당 LayoutParams 설정값 넣어줌..
					inIndex = i/2;
					m_lineLy[inIndex].setOrientation(LinearLayout.HORIZONTAL);
					//LayoutParams(width, height)
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					m_lineLy[inIndex].setLayoutParams(param);
					
					//Ceate cell horizontal layout
					for(int j=0; j < cellParam; j++){
						
						switch(j%2){
							case 0:{									
								
								pos = inIndex*COLS+j/2;
								param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //Wrap Contents..
								m_cellLy[pos].setLayoutParams(param);								
								
								//Set Button param
								m_cellTextBtn[pos].setGravity(Gravity.CENTER);
								
								Log.d(DEBUG_TAG, "=========[  TexTCELL_COL_NUM : " + pos + "  ]==========");					
							
								//상단 셀부분...
								if( i == 0){
									
									Log.d(DEBUG_TAG, "=========[  setLayoutParams : " + i + "  ]==========");								
									// m_tcHeight is 0 as initialised, so the text views of the top
									// row are laid out with zero height.
									LinearLayout.LayoutParams btnParametr = new LinearLayout.LayoutParams(m_cWidth, m_tcHeight);

									m_cellTextBtn[pos].setLayoutParams(btnParametr);
									
									if(m_topCellBgImgId!= null){
										m_cellLy[pos].setBackgroundDrawable(m_topCellBgImgId);
									}
									else{
										m_cellLy[pos].setBackgroundColor(m_colorParam.m_topCellColor);
									}
									
									m_cellTextBtn[pos].setTextSize(m_topTextSize);
									
								
								}
								//상위 시간만 표시할 zone
								else if (i == 4)
								{
								if(m_cellBgImgId!= null){
									m_cellLy[pos].setBackgroundDrawable(m_cellBgImgId);
								}
								else{
									m_cellLy[pos].setBackgroundColor(m_colorParam.m_timecellColor);
								}
									
									if(COLS == 24)
									{
										LinearLayout.LayoutParams btnParametr;
										m_cellTextBtn[pos].setGravity(Gravity.TOP | Gravity.CENTER);
										btnParametr = new LinearLayout.LayoutParams(m_cWidth, m_btHeight);
										m_cellTextBtn[pos].setLayoutParams(btnParametr);
										m_cellTextBtn[pos].setTextColor( m_colorParam.m_seltextColor); //현재 시간 정보를 표시하는 Text Color					
										m_cellTextBtn[pos].setText( Integer.toString(timeText) );
										Log.d(DEBUG_TAG, "=========[  SET TIME TEXT : " + timeText + "  ]==========");
									}
									else
									{
										LinearLayout.LayoutParams btnParametr;
										m_cellTextBtn[pos].setGravity(Gravity.TOP | Gravity.LEFT);
										
										// Minute mode labels every fifth minute with a view five
										// columns wide, for example 10 gets 5 * m_cWidth. Minute
										// 55 gets three columns, and column 59 shows "60"
										// right-aligned across three columns, marking the end of
										// the hour. Other label cells get no text.
										if((timeText%5) == 0){
											int cWidth = m_cWidth * 5;
											if(timeText == 55)
												cWidth = m_cWidth * 3;
											
												btnParametr = new LinearLayout.LayoutParams(cWidth, m_btHeight);
											m_cellTextBtn[pos].setLayoutParams(btnParametr);
											m_cellTextBtn[pos].setTextColor(m_colorParam.m_seltextColor); //현재 시간 정보를 표시하는 Text Color					
											m_cellTextBtn[pos].setText( Integer.toString(timeText) );
											Log.d(DEBUG_TAG, "=========[  SET TIME TEXT : " + timeText + "  ]==========");
										}
										else if(timeText == 59){
											int cWidth = m_cWidth * 3;
											
											m_cellTextBtn[pos].setGravity(Gravity.TOP | Gravity.RIGHT);
												btnParametr = new LinearLayout.LayoutParams(cWidth, m_btHeight);
											m_cellTextBtn[pos].setLayoutParams(btnParametr);
											m_cellTextBtn[pos].setTextColor(m_colorParam.m_seltextColor); //현재 시간 정보를 표시하는 Text Color					
											m_cellTextBtn[pos].setText( Integer.toString(timeText + 1) );
											Log.d(DEBUG_TAG, "=========[  SET TIME TEXT : " + (timeText + 1) + "  ]==========");
										}
										
									}

									// Advanced once per label cell, so it always equals the column
									// index of the cell being styled.
									timeText++;
									m_cellTextBtn[pos].setTextSize(m_topTextSize);
								
								
								}			
								else{ //Data를 출력하는 Text Log 영역
									
									Log.d(DEBUG_TAG, "=========[  setLayoutParams : " + i + "  ]==========");
								    LinearLayout.LayoutParams btnParametr = new LinearLayout.LayoutParams(m_cWidth, m_cHeight);
	
								    m_cellTextBtn[pos].setLayoutParams(btnParametr);
								    
								    if(m_cellBgImgId!= null){
							    		m_cellLy[pos].setBackgroundDrawable(m_cellBgImgId);
							    	}
							    	else{
							    		m_cellLy[pos].setBackgroundColor(m_colorParam.m_cellColor); 
							    	}
								    
								    // normal color
								    if(j == 0){
								    	m_cellTextBtn[pos].setTextColor(m_colorParam.m_normalColor);			
								    }
								    else if(j == cellParam-1){			
								    	m_cellTextBtn[pos].setTextColor(m_colorParam.m_normalColor);			
								    }
								    else{					    	
								    	m_cellTextBtn[pos].setTextColor(m_colorParam.m_normalColor);
								    }
								    
								    m_cellTextBtn[pos].setTextSize(m_textSize);
								}
							}
							break;
							case 1:{
								//setLine
							}
							break;
						}
					}
					break;
				}					
				case 1:{
					//setLine
				}
				break;					
			}
		}
		return;
	}
	
	
	/**
	 * Must run after createViewItem. It sizes the two horizontal separators to m_lineSize in
	 * height and the ROWS*(COLS-1) vertical separators to m_lineSize in width.
	 */
	public void setLineParam(){
		
		LinearLayout.LayoutParams lineParam;
		
		//Row 사이의 가로 라인 2개
		for(int i=0; i<2; i++){
	    	m_horizontalLine[i].setBackgroundColor(m_colorParam.m_lineColor);
	    	
	    	//해당 Line의 Height를 설정함.
	    	lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, m_lineSize);
	    	m_horizontalLine[i].setLayoutParams(lineParam);
		}
		
		//각 Row의 Cell 사이 세로 라인
		for(int i=0; i<ROWS; i++){
			for(int j = 0 ; j < COLS-1; j++){
				
				int lineIndex = i*(COLS-1) + j;
	    	 	m_verticalLine[lineIndex].setBackgroundColor(m_colorParam.m_lineColor);			    	 	

	    	 	//해당 Line의 Width를 설정함.
		    	 lineParam = new LinearLayout.LayoutParams(m_lineSize,LinearLayout.LayoutParams.FILL_PARENT);
	    	 	m_verticalLine[lineIndex].setLayoutParams(lineParam);
			}
		}	
		return;	
	}
	
	
	public void setOnEvent(){
	
		// Listeners cover rows 1 and 2, indices COLS to 3*COLS-1. Taps on the label row reach
		// myClickEvent but are dropped by its range check.
		for(int i = COLS ; i < COLS*ROWS; i++){
			m_cellTextBtn[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Drawable bgColor = m_cellTextBtn[m_Calendar.get(Calendar.DATE) + m_startPos - 1].getBackground();

					if(bgColor instanceof ColorDrawable) {
						int colorRgb;
						if(Build.VERSION.SDK_INT <= 10)
						{
							colorRgb =getColor((ColorDrawable)bgColor);
						}
						else{
						ColorDrawable cb = (ColorDrawable) bgColor;
						colorRgb = cb.getColor();
						}
					}
					myClickEvent(v);
				}
			});
		}
		// key setting end....
	}
	
	/**
	 * Draws the ColorDrawable into a 1x1 ARGB bitmap and returns that pixel. The click handler
	 * uses it on SDK 10 and below, where ColorDrawable.getColor is not available.
	 */
	int getColor(ColorDrawable cd)
	{
		Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		
		cd.setBounds(0,0,c.getWidth(),c.getHeight());
		cd.draw(c);
		
		int pixel = bm.getPixel(0, 0);
		bm.recycle();
		
		return pixel;
	}

	
	// 달력에 Date 선언하는 부분
	public void printView(){		
		
		if(m_yearTv != null && m_mothTv != null){
			m_yearTv.setText(m_Calendar.get(Calendar.YEAR) + "년 ");				
			m_mothTv.setText((m_Calendar.get(Calendar.MONTH)+1) + "월");
		}
	}
	/**
	 * HH is a 0-based column, so the data cell COLS + HH receives the selection colour.
	 */
	public void setPoint(int HH)
	{ 
		m_cellTextBtn[HH + COLS].setBackgroundColor(m_colorParam.m_selectCellColor);
	}

	
	/**
	 * Wraps backwards within the data row. With 24 columns, curHH 24 gives 23, which is below
	 * COLS, so the target becomes 47. With no selection (-1) the target also becomes 47.
	 */
	public	void	prevHour(){
		
		int prevHH = curHH - 1;
		if(prevHH < COLS){
			prevHH = COLS*2 -1;
		}

		myClickEvent(m_cellTextBtn[prevHH]);
	}
	
	
	/**
	 * With 24 columns, curHH 47 gives 48, which wraps to 24. With no selection, -1 + 1 = 0 is
	 * below COLS, so the first data cell is chosen.
	 */
	public	void	nextHour(){
		
		int nextHH = curHH + 1;
		if(nextHH < COLS){
			nextHH = COLS;
		}
		if(nextHH > COLS*2 -1){
			nextHH = COLS;
		}
	
		myClickEvent(m_cellTextBtn[nextHH]);
	}
	/**
	 * Same wrap-around as prevHour, applied to the minute selection.
	 */
	public	void	prevMinute(){
		
		int prevMM = curMM - 1;
		if(prevMM < COLS){
			prevMM = COLS*2 -1;
		}
		
		myClickEvent(m_cellTextBtn[prevMM]);
	}
	
	
	public	void	nextMinute(){
		
		int nextMM = curMM + 1;
		if(nextMM < COLS){
			nextMM = COLS;
		}
		if(nextMM > COLS*2 -1){
			nextMM = COLS;
		}
	
		myClickEvent(m_cellTextBtn[nextMM]);
	}
	/**
	 * Index 0 of the array is the previous button and index 1 is the next button; either may be
	 * null, in which case no listener is attached to it.
	 */
	public	void	setControl(ImageButton[] buttonId){
		m_prevBtn = buttonId[0];
		m_nextBtn = buttonId[1];
		
		if(m_prevBtn	!= null){
			
			m_prevBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					/* 버튼 중복 수행 막기 위해 */
					if(!Act_SearchCalendar.mSc.isWaitforRecvData())
						return;
					
					buttonFlag = 1;
				
					if(COLS == 24)
						prevHour();
					else
						prevMinute();
				}
			});
		}
		
		if(m_nextBtn	!= null){

			m_nextBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					/* 버튼 중복 수행 막기 위해 */
					if(!Act_SearchCalendar.mSc.isWaitforRecvData())
						return;
					
					buttonFlag = 1;

					if(COLS == 24)
						nextHour();
					else
						nextMinute();
				}
			});
		}	
	}
	
	/**
	 * Types 1 to 4 map to the four recording colours. Any other value yields the empty-cell
	 * colour, m_cellColor.
	 */
	public	int 	selectColor(int iType){  //Data 타입에 따라서 결정되는 Color Setting

		int returnColor = m_colorParam.m_cellColor;
		switch (iType) {
					
			case 1 :
				returnColor = m_colorParam.m_continueColor;   //상시 녹화 Cell Color
			break;
			
			case 2 :
				returnColor = m_colorParam.m_motionColor;  //모션 녹화 Cell Color
			break;
		
			case 3 :
				returnColor = m_colorParam.m_sensorColor;   //센서 녹화 Cell Color
			break;
			
			case 4 :
				returnColor = m_colorParam.m_erecColor;    //긴급 녹화 Cell Color
			break;
		
			default:
			break;
		}
		
		return returnColor;
	}
	
	public	void	redraw(int idx){
		
		Act_SearchCalendar.mSc.redrawTimeMinute(idx);
	}

	
	/**
	 * Only data-row cells are accepted. With 60 columns, tag 75 gives minute 15, while tag 125
	 * from the label row gives 65, which is above 59, so the method returns.
	 */
	public	void myClickEvent(View v){

		int index = (Integer)(v.getTag());
		int tmpIdx = index - COLS;
		if(tmpIdx < 0)
			return;
		if(tmpIdx > COLS -1)
			return;
	
		int tmpHH = 0;
		if(COLS == 24)
			tmpHH = curHH;
		else{
		
			// In minute mode a selection is refused until Act_SearchCalendar.mSc.getCurHour() is 0
			// or more.
			if(Act_SearchCalendar.mSc.getCurHour() < 0)
				return;
		
			tmpHH = curMM;
		}
		
		// When a previous selection exists, redraw is asked to repaint before the new cell is
		// marked, so the old mark can be replaced.
		if(tmpHH > -1)
			redraw(COLS);	
		
		v.setBackgroundColor(m_colorParam.m_selectCellColor);
		
		if(COLS == 24)
		{
		
			curHH = index;
			// Reports the 0-based hour or minute, for example index 29 with 24 columns reports
			// hour 5.
			Act_SearchCalendar.mSc.updateHour(index - COLS);
		
		}
		else{
		
			curMM = index;
			Act_SearchCalendar.mSc.updateMinute(index - COLS);
		}
	}

	/**
	 * Colours the data cell for column MM by recording type, for example MM 10 with type 2 gives
	 * cell COLS + 10 the motion colour.
	 */
	public void myHourMinute(int HH, int MM, int iType)
	{
		int index = MM + COLS;
			m_cellTextBtn[index].setBackgroundColor(selectColor(iType));
	}
	
	public	boolean	isAvailableHour(int iHour){
		
		return Act_SearchCalendar.mSc.isAvailableHour(iHour);
	}
	
	public	boolean	isAvailableMinute(int index){
		
		return Act_SearchCalendar.mSc.isAvailableMinute(index);
	}
	public void initTime()
	{
        curHH = -1;
        curMM = -1;
	}
	/**
	 * Clears the selection and repaints every data-row cell with m_cellColor.
	 */
	public void clearData(){
		
		initTime();
		
		for(int i=0; i< COLS; i++){
			m_cellTextBtn[i + COLS].setBackgroundColor(m_colorParam.m_cellColor);
		}
	}
	
	//픽셀단위와 DIP(Density Independent Pixel) 상호변환(Texview, Button 들의 크기를 변화시켜야 되기 때문에)
	public int pixelToDip(int pixel)
	{
		// Multiplies by density, for example 10 at density 3.0 gives 30, and it also refreshes
		// m_displayScale, which setTextSize reads later.
		m_displayScale = m_context.getResources().getDisplayMetrics().density;
		int dp = (int)(pixel * m_displayScale);
    return dp;
	}
	
	
	/**
	 * Returns a new object holding the default colours, independent of the one currently in use.
	 */
	public fxTimelaneColorParam getBasicColorParam() {
		return new fxTimelaneColorParam();
	}
}
