/*
 * Shows up to 64 tiles on one SurfaceView and arranges them as a 1, 2x2, 3x3 or 4x4 grid, stepping
 * through pages of tiles as the user moves forward or back. Callers push bitmaps and overlay data
 * into tiles through the channel-keyed put methods. A timer task redraws every 33 ms whenever some
 * tile has data ready. Layout changes, image updates and zoom changes lock on the surface holder,
 * as does onDraw. In digital zoom mode, only the focused tile is drawn, scaled by a pinch and
 * panned by a drag, and the pan is held inside the view bounds on every draw.
 */
package kr.co.telviren.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the tile array and the paging state. surfaceCreated and surfaceDestroyed start and stop the
 * drawing timer through isRunningDraw and the timer fields.
 */
@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class MultiScrView extends SurfaceView implements	SurfaceHolder.Callback	{

	public static final String DEBUG_TAG = "[MultiScrView]";

	// Upper bound used for paging wrap-around; setMaxCh can only lower it, while mView keeps the
	// length it had when it was allocated with the initial value of 64.
	public int MAX_CH = 64;
	
	protected SurfaceHolder 	mSurfaceHolder;
	protected Context 			context;
	// Slot order is layout order: a page shows the consecutive slots starting at mFirstScrNo.
	protected ScrView[] 		mView = new ScrView[MAX_CH];

	public Lib_Scr_Mode 		mScrMode 		= Lib_Scr_Mode.SCR4;
	public Lib_Scr_Mode 		mPrevScrMode 	= Lib_Scr_Mode.SCR4;
	
	// Index of the top-left tile on the current page; mFocusScrNo is the selected tile, and
	// setScrMode keeps its offset from this value when paging.
	protected int 	mFirstScrNo = 0;
	protected int 	mFocusScrNo = 0;
	protected Boolean mEnableOSD  	= true;
	protected Boolean mShowPTZButton = false;
	protected boolean DZoomMode = false;
	protected boolean isRunningDraw = false;
	// When true, surfaceChanged stops relaying out and drawCurrentImage returns before locking the
	// canvas.
	public boolean terminate = false;

	// Drag
	private float lastTouchX;
	private float lastTouchY;
	private static final int INVALID_POINTER_ID = -1;
	private int activePointerId = INVALID_POINTER_ID;
	// Image-to-view scale built by setDZoomMode and passed to the focused tile's doDraw while
	// zoomed.
	Matrix matrix;
	float sx, sy;
	
	// Zoom
    private ScaleGestureDetector scaleDetector;
    private float scaleFactor = 1.f, focusX = 0.f, focusY = 0.f;
    // -1 marks that no previous pinch focus exists yet, so the first onScale of a gesture pans by
    // zero.
    private float lastFocusX = -1f, lastFocusY = -1f;
	// Pan offset in scaled canvas units; drawCurrentImage clamps it and then translates by it
	// after scaling.
	private float posX;
	private float posY;
	
	private class ScaleListener extends
	ScaleGestureDetector.SimpleOnScaleGestureListener {
		
    	@Override
    	public boolean onScaleBegin(ScaleGestureDetector detector) {
    		// Resets the sentinel so a new pinch does not pan by the jump from where the last
    		// pinch ended.
    		lastFocusX = -1f;
    		lastFocusY = -1f;
    		return true;
    	}

	   	@SuppressLint("DefaultLocale")
		@Override
	   	public boolean onScale(ScaleGestureDetector detector) {
	   		// The factor accumulates over the gesture; a detector factor of 1.1 at scale 2 gives
	   		// 2.2.
	   		scaleFactor *= detector.getScaleFactor();
	   		focusX = detector.getFocusX();
	   		focusY = detector.getFocusY();

            if (lastFocusX == -1f) lastFocusX = focusX;
            if (lastFocusY == -1f) lastFocusY = focusY;
            
            // Pans by the movement of the pinch focus, in unscaled units like a drag, so the
            // content follows the fingers.
            posX += (focusX - lastFocusX) / scaleFactor;
            posY += (focusY - lastFocusY) / scaleFactor;
	   		
	   		// The clamp runs after the pan step, so the pan uses the unclamped value: at 5, a
	   		// further 1.1 pans with 5.5 and then snaps back to 5.
	   		scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));
            lastFocusX = focusX;
            lastFocusY = focusY;
	   		
	   		invalidate();
	   		return true;
	   	}
	}
	
	/******************************************************************************/
	public boolean isDZoomMode() {
		return DZoomMode;
	}

	public void setDZoomMode(boolean digitalZoom) {
		// Entering zoom resets the pan and the scale so each zoom session starts unzoomed on the
		// focused tile.
		synchronized (mSurfaceHolder) {
			DZoomMode = digitalZoom;
			if (DZoomMode) {
				posX = 0;
				posY = 0;
				scaleFactor = 1.f;
				setClickable(true); // digital zoom mode only
				matrix = new Matrix();
				int width = getWidth();
				int height = getHeight();
				// Fit factors from the focused tile's image size to the view, e.g. a 1920-wide
				// view and a 640-wide image give sx 3.
				sx = ((float) width / (float) mView[mFocusScrNo].getImageWidth());
				sy = ((float) height / (float) mView[mFocusScrNo].getImageHeight());
				matrix.setScale(sx, sy);		// resize
				matrix.postTranslate(sx, sy);
				// A new detector per session; leaving zoom sets it back to null, and onTouchEvent
				// reads it.
				scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
			} else {
				setClickable(false); // digital zoom mode only
				scaleDetector = null;
				scaleFactor = 1.f;
			}
		}
	}
	/******************************************************************************/

	// Screen size (width + height) threshold for the font size
	int W_H = 800 + 2200;

	/******************************************************************************/
	@SuppressLint("ClickableViewAccessibility")
	public MultiScrView(Context context, AttributeSet attri) {
		super(context, attri);

		int i;

		// mbDrawFlag must start true or the timer task never draws.
		mbNoData = false;
		mbDrawFlag = true;

		for (i = 0; i < mView.length; i++) {
			mView[i] = new ScrView(i, context);
		}

		mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGB_565);
		mSurfaceHolder.addCallback(this);

		this.context = context;

		// The drawing timer starts here, before any surface exists; its task draws nothing until
		// surfaceCreated sets isRunningDraw.
		TimerMethod();
	}

	// Only stores the state; the layout is applied by the next setScrMode, such as the one
	// surfaceChanged makes.
	public void InitMultiView(Lib_Scr_Mode initLayoutMode, Lib_Scr_Mode initPrevMode, int initFirstView, int initFocusView) {
		mScrMode 	= initLayoutMode;
		mPrevScrMode = initPrevMode;
		mFirstScrNo = initFirstView;
		mFocusScrNo = initFocusView;
	}

	public void setMaxCh(int value) {

		// MAX_CH can only shrink here; a larger value leaves it as is and only the font sizes are
		// refreshed.
		if( value < MAX_CH ) {
			MAX_CH = value;
			for( int i = MAX_CH ; i < MAX_CH ; i++ )
				mView[i] = null;
		}

		int i;
		for (i = 0; i < MAX_CH; i++) {
			// Each of the first MAX_CH slots gets the same size from getfontSize.
			mView[i].setFontSize(getfontSize());
		}

	}

	public int getfontSize() {
		int pixel = 0;
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// The sum of both sides decides the size: 1080x1920 sums to 3000, which is at most W_H, so
		// 25; 1440x2560 sums to 4000, so 40.
		pixel = displayMetrics.widthPixels + displayMetrics.heightPixels;

		if (pixel <= W_H) {
			return 25;
		} else {
			return 40;
		}
	}

	/******************************************************************************/
	@Override
	public void surfaceChanged(	SurfaceHolder holder, int format, int w, int h) {
		if( terminate == true ) {
			return;
		}
		// Relays out the current mode with isResize true, so tile positions and sizes follow the
		// new surface size while the page and focus stay.
		setScrMode(mScrMode, true, true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		isRunningDraw = true;
		// A surface made again after surfaceDestroyed gets its periodic drawing back.
		if (mTimer == null)
			TimerMethod();
		
		mSurfaceHolder	= getHolder();

		int i;
		int temp = 0;

		for (i = 0; i < mView.length; i++) {
			temp++;

			// Titles follow slot position, not channel ID: slot 0 gets [01] and slot 63 gets [64].
			if (mView[i] != null)
				mView[i].setTitle(new String(String.format("[%02d]", temp)));
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// The drawing task and its thread stop here; surfaceCreated starts them again.
		isRunningDraw = false;
		// Cancels both the task and its Timer thread; stopTimer nulls mTimer, which is what
		// surfaceCreated checks.
		stopTimer();
	}

	/******************************************************************************/
	public void setLogoImage(Bitmap logo) {
		synchronized (mSurfaceHolder) {
			int i = 0;
			for (i = 0; i < mView.length; i++) {
				if (mView[i] != null)
					mView[i].setLogo(logo);
			}
		}
	}

	public void screenCapture(String path) {
		// Captures the first tile on the current page, not the focused one.
		if (mView[mFirstScrNo] != null)
			mView[mFirstScrNo].shot_scrImage(path);
	}

	/******************************************************************************/
	public void drawCurrentImage(Canvas canvas, int scrno) {
		// The canvas argument is not drawn to; all drawing goes to the canvas locked from the
		// holder.
		if (mSurfaceHolder == null) {
			return;
		}
		
		if( terminate == true ) {
			return;
		}

		Canvas c = null;

		try {
			if (isRunningDraw) {
				c = mSurfaceHolder.lockCanvas();			
			} else {
				return;
			}

			if (c == null) {
				Log.d(DEBUG_TAG, "[debug]=======<drawCurrentImage>======= 허얼~ ");
				return;
			}

			// CLEAR mode wipes the whole surface to transparent whatever color is given, so no
			// previous frame shows through.
			c.drawColor(Color.LTGRAY, PorterDuff.Mode.CLEAR);
			
			if (!DZoomMode) {
				// -1 draws every visible tile; any other value draws only that slot, when it is
				// visible.
				if (scrno == -1) {
					for (int i = 0; i < mView.length; i++) {
						if (mView[i] != null)
							if (mView[i].mIsHidden == false) {
								mView[i].doDraw(c, null, 1);
							}
					}
				} else if (mView[scrno].mIsHidden == false) {
					mView[scrno].doDraw(c, null, 1);
				}
			} else {
	            // Zooms around the last pinch focus, so the point under the fingers stays in
	            // place.
	            c.scale(scaleFactor, scaleFactor, focusX, focusY );

	            RectF r = new RectF();
	            r.left  = 0;
	            r.top    = 0;
	            r.right = getRight() - getLeft();
	            r.bottom = getBottom() - getTop();

	            // r becomes the view rectangle in screen pixels after the zoom. For a 1000-wide
	            // view, scale 2 and focus 500, it spans -500 to 1500.
	            c.getMatrix().mapRect(r);
	            
	            // With that rectangle, these two checks hold posX within -250 to 250, which is a
	            // screen shift of up to 500 pixels either way, so the left and right edges of the
	            // content never move inside the view.
	            if( r.left + (posX * scaleFactor) > 0 )
	            	posX = (float) (0.0 - r.left) / scaleFactor;
	            
	            if( r.right + (posX * scaleFactor) < getRight() - getLeft() )
	            	posX = (( getRight() - getLeft() ) - r.right) / scaleFactor;
	           
	            if( r.top + (posY * scaleFactor) > 0 )
	            	posY = (float) (0.0 - r.top) / scaleFactor;
	            
	            if( r.bottom + (posY * scaleFactor) < getBottom() - getTop() )
	            	posY = (( getBottom() - getTop() ) - r.bottom) / scaleFactor;

	            // The translate is applied after the scale, so one unit of posX moves the content
	            // by scaleFactor pixels on screen.
	            c.translate(posX, posY);
				
				if(isRunningDraw){
					mView[mFocusScrNo].doDraw(c, matrix, scaleFactor);
				}
				else{
					// c is nulled after posting so the finally block does not post the same canvas
					// a second time.
					mSurfaceHolder.unlockCanvasAndPost(c);
					c = null;
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Posting in finally releases the locked canvas even when a tile's draw throws;
			// otherwise the surface would stay locked.
			if (c != null)
				mSurfaceHolder.unlockCanvasAndPost(c);
		}

	}

	public void setScrMode(Lib_Scr_Mode mode, Boolean isKeyUp, Boolean isResize) {

		if (mSurfaceHolder == null) {
			return;
		}
		
		// Holds the holder lock so setDZoomMode, clearScr and the put methods cannot run while
		// tiles are being rearranged.
		synchronized (mSurfaceHolder) {
			
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
			
			try {
				switch (mode) {
				
				case SCR1: // 1:1화면
					// Make all hidden
					for (int i = 0; i < mView.length; i++) {
						if (mView[i] != null) {
							mView[i].mIsHidden = true;
							mView[i].mIsSelected = false;
						}
					}
	
					// isResize true skips all index changes and only repositions; otherwise the
					// same mode pages, and a different mode aligns to the focus.
					if (isResize == false) {
						if (mScrMode == mode) {
							if (isKeyUp)
								mFirstScrNo++;
							else
								mFirstScrNo--;
	
							// Single-tile paging wraps: with MAX_CH 64, stepping up from 63 gives
							// 0 and stepping down from 0 gives 63.
							if (mFirstScrNo == MAX_CH)
								mFirstScrNo = 0;
							else if (mFirstScrNo < 0)
								mFirstScrNo = MAX_CH - 1;
	
							if(mFirstScrNo < 0)
								mFirstScrNo = 0;
	
							mFocusScrNo = mFirstScrNo;
							mView[mFocusScrNo].mIsSelected = true;
	
						} else {
							mFirstScrNo = mFocusScrNo;
							mView[mFocusScrNo].mIsSelected = true;
						}
					}
	
					mView[mFirstScrNo].mIsHidden = false;
					mView[mFirstScrNo].setX(0); 
					mView[mFirstScrNo].setY(0); 
					
					mView[mFirstScrNo].setWidth(getWidth());
					mView[mFirstScrNo].setHeight(getHeight());
					mView[mFirstScrNo].printOutRight = true;
	
					break;
	
				case SCR4: // 2*2 화면
					for (int i = 0; i < mView.length; i++) {
						if (mView[i] != null) {
							mView[i].mIsHidden = true;
							mView[i].mIsSelected = false;
						}
					}

					if (isResize == false) {
	
						if (mScrMode == mode) {
							// piv keeps the focus at the same grid position on the new page.
							int piv = mFocusScrNo - mFirstScrNo;
							// Page number from the first index. For first 4 and focus 6, the page
							// is 1 and piv is 2; key up gives page 2, so first 8 and focus 10.
							// With MAX_CH 64, page 16 exceeds 63/4=15 and wraps to 0, and -1 wraps
							// to 15, whose first index is 60.
							int mul_num = (mFirstScrNo + 3) / 4;
	
							if (isKeyUp)
								mul_num++;
							else
								mul_num--;
	
							if (mul_num > (MAX_CH - 1) / 4)
								mFirstScrNo = 0;
							else if (mul_num < 0)
								mFirstScrNo = (MAX_CH - 1) / 4;
							else
								mFirstScrNo = mul_num;
	
							mFirstScrNo = mFirstScrNo * 4;
							if (mFirstScrNo + 3 >= MAX_CH)
								mFirstScrNo = (MAX_CH - 1) - 3;
	
							mFocusScrNo = mFirstScrNo + piv;
							mView[mFocusScrNo].mIsSelected = true;
						} else {
	
							// On a mode change, the page is the one that holds the focus: focus 13
							// gives first 12.
							mFirstScrNo = mFocusScrNo / 4;
							mFirstScrNo = mFirstScrNo * 4;
	
							if (mFirstScrNo + 3 >= MAX_CH)
								mFirstScrNo = (MAX_CH - 1) - 3;
	
							mView[mFocusScrNo].mIsSelected = true;
							
							if(mFirstScrNo < 0)
								mFirstScrNo = 0;
						}
					}
	
					int bCount = mFirstScrNo;
					// Integer division, so an odd width or height leaves a one-pixel strip unused
					// at the right or bottom.
					int dis_X = getWidth() / 2;
					int dis_Y = getHeight() / 2;
					int o_X = 0;
					int o_Y = 0;
					// Fills rows top to bottom and left to right within each row, from slots
					// mFirstScrNo to mFirstScrNo+3.
					for (int i = 0; i < 2; i++) {
						o_X = 0;
						for (int j = 0; j < 2; j++) {
							mView[bCount].mIsHidden = false;
							mView[bCount].setX(o_X);
							mView[bCount].setY(o_Y);
							mView[bCount].setWidth(dis_X);
							mView[bCount].setHeight(dis_Y);
							mView[bCount].printOutRight = true;
							bCount++;
							o_X = o_X + dis_X;
						}
						o_Y = (o_Y + dis_Y);
					}
					
					break;
				
				case SCR9: // 3*3 화면	
					for (int i = 0; i < mView.length; i++) {
						if (mView[i] != null) {
							mView[i].mIsHidden = true;
							mView[i].mIsSelected = false;
						}
					}

					if (isResize == false) {
						if (mScrMode == mode) {
							int piv = mFocusScrNo - mFirstScrNo;
							int mul_num = (mFirstScrNo + 8) / 9;
	
							if (isKeyUp)
								mul_num++;
							else
								mul_num--;
	
							if (mul_num > (MAX_CH - 1) / 9)
								mFirstScrNo = 0;
							else if (mul_num < 0)
								mFirstScrNo = (MAX_CH - 1) / 9;
							else
								mFirstScrNo = mul_num;
	
							mFirstScrNo = mFirstScrNo * 9;
	
							// The last page is pulled back to end at MAX_CH-1: with 64, page 7
							// gives 63, which becomes 55, so tiles 55 to 63 are shown.
							if (mFirstScrNo + 8 >= MAX_CH)
								mFirstScrNo = (MAX_CH - 1) - 8;
	
							if(mFirstScrNo < 0)
								mFirstScrNo = 0;
	
							mFocusScrNo = mFirstScrNo + piv;
							mView[mFocusScrNo].mIsSelected = true;
						} else {
	
							// Focus 13 gives a first index of 9 in the 3x3 grid.
							mFirstScrNo = mFocusScrNo / 9;
							mFirstScrNo = mFirstScrNo * 9;
	
							if (mFirstScrNo + 8 >= MAX_CH)
								mFirstScrNo = (MAX_CH - 1) - 8;
	
							if(mFirstScrNo < 0)
								mFirstScrNo = 0;
							
							mView[mFocusScrNo].mIsSelected = true;
						}
					}
	
					int xCount = mFirstScrNo;
					int xX = getWidth() / 3;
					int xY = getHeight() / 3;
					int xStartX = 0;
					int xStartY = 0;
	
					for (int a = 0; a < 3; a++) {
						xStartX = 0;
						for (int b = 0; b < 3; b++) {
							mView[xCount].mIsHidden = false;
							mView[xCount].setX(xStartX);
							mView[xCount].setY(xStartY);
							mView[xCount].setWidth(xX);
							mView[xCount].setHeight(xY);
							// The 3x3 and 4x4 tiles clear printOutRight, while the 1 and 2x2 tiles
							// set it.
							mView[xCount].printOutRight = false;
							xCount++;
							xStartX = (xStartX + xX);
						}
						xStartY = (xStartY + xY);
					}
					break;
	
				case SCR16: // 4*4 화면
					for (int i = 0; i < mView.length; i++) {
						if (mView[i] != null) {
							mView[i].mIsHidden = true;
							mView[i].mIsSelected = false;
						}
					}

					if (isResize == false) {
						
						if (mScrMode == mode) {
							int piv = mFocusScrNo - mFirstScrNo;
							int mul_num = (mFirstScrNo + 15) / 16;
	
							if (isKeyUp)
								mul_num++;
							else
								mul_num--;
	
							// With MAX_CH 64, the pages start at 0, 16, 32 and 48, and wrapping
							// moves between 48 and 0.
							if (mul_num > (MAX_CH - 1) / 16)
								mFirstScrNo = 0;
							else if (mul_num < 0)
								mFirstScrNo = (MAX_CH - 1) / 16;
							else
								mFirstScrNo = mul_num;
	
							mFirstScrNo = mFirstScrNo * 16;
	
							if (mFirstScrNo + 15 >= MAX_CH)
								mFirstScrNo = (MAX_CH - 1) - 15;
	
							if(mFirstScrNo < 0)
								mFirstScrNo = 0;
	
							mFocusScrNo = mFirstScrNo + piv;
							mView[mFocusScrNo].mIsSelected = true;
						} else {
							mFirstScrNo = mFocusScrNo / 16;
							mFirstScrNo = mFirstScrNo * 16;
	
							if (mFirstScrNo + 15 >= MAX_CH)
								mFirstScrNo = (MAX_CH - 1) - 15;
	
							if(mFirstScrNo < 0)
								mFirstScrNo = 0;
	
							mView[mFocusScrNo].mIsSelected = true;
						}
					}
	
					int xCount2 = mFirstScrNo;
					int xX2 = getWidth() / 4;
					int xY2 = getHeight() / 4;
					int xStartX2 = 0;
					int xStartY2 = 0;
					for (int a = 0; a < 4; a++) {
						xStartX2 = 0;
						for (int b = 0; b < 4; b++) {
							mView[xCount2].mIsHidden = false;
							mView[xCount2].setX(xStartX2);
							mView[xCount2].setY(xStartY2);
							mView[xCount2].setWidth(xX2);
							mView[xCount2].setHeight(xY2);
							mView[xCount2].printOutRight = false;
							xCount2++;
							xStartX2 = (xStartX2 + xX2);
						}
						xStartY2 = (xStartY2 + xY2);
					}
					break;
				default:
					break;
				}
	
				// Set only after the layout succeeds; an exception skips this, and the catch below
				// discards it, leaving the old mode recorded.
				mScrMode = mode;
	
				Log.i(DEBUG_TAG, " [ MAX_CH = " + MAX_CH
						+ "] [ mFirstScrNo = " + mFirstScrNo
						+ "] [ mFocusScrNo = " + mFocusScrNo
						+ "] [ mScrMode = " + mode + "]");
	
			} catch (Throwable e) {
			}
		}
		
	}

	public void changeFocus(int i_x, int i_y) {
		int i;
		// All tiles are deselected first, so a touch that hits no visible tile leaves none
		// selected while mFocusScrNo keeps its old value.
		for (i = 0; i < mView.length; i++) {
			
			if (mView[i] != null){
				mView[i].mIsSelected = false;
			}
			
		}
		for (i = 0; i < mView.length; i++) {
			// The first visible tile in slot order whose hitTest accepts the point wins.
			if (mView[i] != null && mView[i].hitTest(i_x, i_y) && mView[i].mIsHidden == false) {
				mFocusScrNo = i;
				mView[mFocusScrNo].mIsSelected = true;
				break;
			}
		}

	}

	public int hitTestView(int i_x, int i_y) {
		int i;
		int temp = -1;
		for (i = 0; i < mView.length; i++) {
			// Returns the slot index, or -1 when no visible tile is hit.
			if (mView[i] != null && mView[i].hitTest(i_x, i_y) && mView[i].mIsHidden == false) {
				temp = i;
				break;
			}
		}
		return temp;
	}

	public Boolean hitTestPlayControl(int i_x, int i_y) {
		double value = getHeight();
		// Bottom 10% band with exclusive edges: for height 1000, y must be between 900 and 1000.
		if (value * 0.9 < i_y && i_y < getHeight()) {
			return true;
		}

		return false;
	}

	public Boolean hitTestFullmodeTopbar(int i_x, int i_y) {
		double value = getHeight();
		// Top 10% band; y of 0 itself does not count.
		if (value * 0.1 > i_y && i_y > 0) {
			return true;
		}

		return false;
	}

	public Boolean hitLeftSwipTest(int i_x, int i_y) {
		double value = getWidth();
		// Leftmost 10% of the width, excluding x 0.
		if (value * 0.1 > i_x && i_x > 0) {
			return true;
		}

		return false;
	}

	public Boolean hitRightSwipTest(int i_x, int i_y) {
		double value = getWidth();
		// Rightmost 10% of the width, excluding the right edge itself.
		if (value * 0.9 < i_x && i_x < getWidth()) {
			return true;
		}

		return false;
	}

	/******************************************************************************/
	public int findView(int channel) {
		for (int i = 0; i < mView.length; i++) {
			// Maps a channel ID to its slot; an unknown ID falls through to slot 0.
			if (mView[i] != null && channel == mView[i].getID()) {
				return i;
			}
		}
		return 0;
	}
	
	/******************************************************************************/
	public void clearScr() {
		synchronized (mSurfaceHolder) {
			for (int i = 0; i < mView.length; i++) {
				if (mView[i] != null)
					mView[i].putImage(null);
			}
		}
	}

	public void clearScr(boolean keep_cur_ch) {
		synchronized (mSurfaceHolder) {
			for (int i = 0; i < mView.length; i++) {
				// With keep_cur_ch true, the focused slot keeps its image and every other slot is
				// cleared.
				if (i != mFocusScrNo || keep_cur_ch == false) {
					if (mView[i] != null) {
						mView[i].putImage(null);
					}
				}
			}
		}
	}

	public void clearScr(int channel) {
		synchronized (mSurfaceHolder) {
			mView[channel].putImage(null);
		}
	}

	/******************************************************************************/
	public void putImage(int channel, Bitmap vo) {
		synchronized (mSurfaceHolder) {
			// Images for hidden tiles are dropped, so only the visible page receives frames.
			if (mView[findView(channel)].mIsHidden == false)
				mView[findView(channel)].putImage(vo);
		}
	}

	public void putImageTimestamp(int channel, long timeLong, String[] center, String[] whiteText) {
		synchronized (mSurfaceHolder) {
			if (mView[findView(channel)].mIsHidden == false) {
				mView[findView(channel)].putImageTimestamp(timeLong, center, whiteText);
			} 
		}
	}
	
	private boolean mbNoData;
	public boolean mbDrawFlag;
	
	public void putNoData(int channel, boolean noData) {
		if (mView[channel] != null) {
			// Visibility is checked on the slot found by ID, while the flag is written to the slot
			// at the channel index.
			if (mView[findView(channel)].mIsHidden == false) {
				mView[channel].putNoData(noData);
			}
		}
	}
	
	public void setRightBottomText(int channel, String text) {
		try {
			mView[findView(channel)].setRightBottomText(text);
		} catch (OutOfMemoryError e) {
	         e.printStackTrace();
	         // After an OutOfMemoryError the text is not set, and a collection is requested.
	         System.gc();
	    }
	}

	/******************************************************************************/
	public int getFocusChannel() {
		// Returns the tile's ID, not its slot index; findView maps in the other direction.
		return mView[mFocusScrNo].getID();
	}

	public void setOSDEnable(Boolean enable) {
		// Tiles are updated only when the value differs from the stored one.
		if (mEnableOSD != enable) {
			mEnableOSD = enable;

			int i;
			for (i = 0; i < mView.length; i++) {
				if (mView[i] != null) mView[i].enableOSD(enable);
			}
		}
	}

	public void setWideEnable(Boolean enable) {
		int i;
		for (i = 0; i < mView.length; i++) {
			if (mView[i] != null)
				mView[i].setWide(enable);
		}
	}

	/******************************************************************************/
	public Bitmap getCurrentImage() {
		try {
			return mView[mFocusScrNo].getCurrentImage();

		} catch (Throwable t) {
			return null;
		}
	}

	public String getCurrentTitle() {
		try {
			return mView[mFocusScrNo].getCurrentTitle();
		} catch (Throwable t) {
			return "";
		}

	}
	/******************************************************************************/

	public Boolean isZooming(){
		try{
			// Any scale above 1 counts as zoomed, and setDZoomMode(false) resets it to 1.
			if(scaleFactor > 1){
				return true;				
			}
			else{
				return false;
			}
		}
		catch(Throwable t){
			return false;
		}
	}

	protected void restoreView() {
		int i, j;
		ScrView tempView;

		// Sorts the slots so slot i holds the view whose ID is i, swapping each one forward from
		// later slots; the focus follows whichever view is marked selected.
		for (i = 0; i < mView.length - 1; i++) {

			for (j = i; j < mView.length; j++) {
				if (mView[j].getID() == i)
					break;
			}
			
			if(mView[j].mIsSelected){
				mFocusScrNo = i;
			}
			
			tempView = mView[i];
			mView[i] = mView[j];
			mView[j] = tempView;
		}

		setScrMode(mScrMode, true, false);
	}
	
	// Drag, zoom
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// With no image in the focused tile, touches are consumed without starting a drag or
		// pinch.
		if (mView[mFocusScrNo].mImage == null) {
			return true;
		}
		
		final int action = ev.getAction();
		try{
			
			// The detector sees every event first, so a pinch updates the scale and pan before the
			// drag handling below.
			scaleDetector.onTouchEvent(ev);
			
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// Touch points are divided by the scale so drag deltas are in canvas units: at
				// scale 2, a 100-pixel finger move adds 50 to posX and moves the content 100
				// pixels.
				final float touchX = ev.getX() / scaleFactor;
				final float touchY = ev.getY() / scaleFactor;
	
				// 화면에 최초에 터치될 때
				lastTouchX = touchX;
				lastTouchY = touchY;
	
				activePointerId = ev.getPointerId(0);
				break;
			}
	
			case MotionEvent.ACTION_MOVE:
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				final float x = ev.getX(pointerIndex) / scaleFactor;
				final float y = ev.getY(pointerIndex) / scaleFactor;
	
				// 크기 변경 터치의 경우 수행되어서는 안됨 
				if (!scaleDetector.isInProgress()) {
					final float dx = x - lastTouchX;
					final float dy = y - lastTouchY;
					posX += dx;
					posY += dy;
					postInvalidate(); // 다시 그리기 요청
				}
	
				// Updated even during a pinch so the drag resumes from the current point, with no
				// jump, when the pinch ends.
				lastTouchX = x;
				lastTouchY = y;
	
				break;
	
			case MotionEvent.ACTION_UP: {
				activePointerId = INVALID_POINTER_ID;
				break;
			}
	
			case MotionEvent.ACTION_CANCEL: {
				activePointerId = INVALID_POINTER_ID;
				break;
			}
	
			case MotionEvent.ACTION_POINTER_UP: {
				final int pointerIndex1 = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex1);
	
				if (pointerId == activePointerId) {
					// 좌표 조정 중 up되었으므로 터치된 좌표가 움직임
					final int newPointerIndex = (pointerIndex1 == 0 ? 1 : 0);
					lastTouchX = ev.getX(newPointerIndex) / scaleFactor;
					lastTouchY = ev.getY(newPointerIndex) / scaleFactor;
	
					// 위치 이동의 현재 활성 ID
					activePointerId = ev.getPointerId(newPointerIndex);
				}
				break;
			}
			}
		}
		catch(Exception ex){
			return true;
		}
		// Every path consumes the event.
		return true;
	}
	
	// 기본 클래스의 메서드를 대체
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (mSurfaceHolder) {
			// Takes the same lock as setScrMode so the layout cannot change during this draw; the
			// timer task calls drawCurrentImage without it.
			drawCurrentImage(canvas, -1); // 크기 변경, 위치 이동
		}
	}
	
	private TimerTask mTimer;
	private Timer timer;

	private void TimerMethod() {
		mTimer = new TimerTask() {
			@Override
			public void run() {
				
				try {
		
					// The task draws only while a surface exists and mbDrawFlag is set; the flag
					// is cleared for the draw and set again afterwards.
					if (isRunningDraw && mbDrawFlag) {
						
						mbDrawFlag = false;
						
						boolean isData = false;
			
						// Stops at the first tile reporting ready data; if none is ready, no frame
						// is drawn.
						for (int i = 0; i < mView.length; i++) {
							if (mView[i] != null) {
								if (mView[i].mbDataReady == true) {
									isData = true;
									break;
								}
							}
						}
						
						if (isData) {
							drawCurrentImage(null, -1);
						}
				
						mbDrawFlag = true;
											
					}
				
				} catch (Exception e) {
					System.gc();
				}
			}
		};
		//100 = 10fps , 33 = 30fps
		timer = new Timer();
		// Runs at once and then every 33 ms on the Timer's own thread.
		timer.schedule(mTimer, 0, 33);
	}
	
	private void stopTimer(){
		if(mTimer != null){
			mTimer.cancel();
			timer.cancel();
		}
		// Nulled whether or not a task existed, so surfaceCreated always starts a fresh one.
		mTimer = null;
	}
}
