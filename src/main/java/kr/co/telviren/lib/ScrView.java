/*
 * Manages one tile of a multi-view video display. It keeps the tile's position and size, pulls
 * decoded frames from a VideoDecoder into an RGB_565 bitmap, and fits that bitmap inside the tile
 * at roughly a 16:9 or 4:3 shape. It then paints the picture with a border and corner OSD text.
 * Callers set geometry through setX/setY/setWidth/setHeight, supply the codec with SetVideoCodec
 * and overlay strings with putImageTimestamp, raise the ready flag with SetDataReady, and then
 * call doDraw. doDraw shows the logo bitmap until the first successful decode, and it handles any
 * screenshot request made through shot_scrImage.
 */
package kr.co.telviren.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.lib.core.video.decoder.VideoDecoder;

import java.io.File;
import java.io.FileOutputStream;

public class ScrView {
	private static final String DEBUG_TAG = "[SCR_VIEW]";

	/**
	 * Number of POS text lines stored by putImageTimestamp and drawn one under another by doDraw.
	 */
	public static final int POS_MAX = 5;

	public int		mX;
	public int		mY;
	public int 		mWidth;
	public int 		mHeight;

	/**
	 * Rectangle that the fitted image actually occupies inside the tile. getScaledImage and
	 * getDrawXY compute it, and doDraw uses mDrawX/mDrawY as the bitmap origin; the position and
	 * size setters reset it to the full tile.
	 */
	protected int 	mDrawWidth;
	protected int	mDrawHeight;
	protected int	mDrawX;
	protected int	mDrawY;

	/**
	 * When false, doDraw skips the top-right, bottom-right and second bottom-right texts.
	 */
	public boolean	printOutRight = true;

	public boolean	mIsHidden = false;
	public boolean 	mIsSelected = false;
	public String 	mCAMName = new String();		// camera default name (ip:port: or rtsp://ip:port
	protected String mPrintOutTitle = new String();
	protected Boolean mEnableOSD = true;
	protected Boolean mEnableWide = false;
	protected int 	mID = -1;
	protected int 	displayW = 0;
	protected int 	displayH = 0;
	protected Bitmap mImage = null;
	protected Bitmap mLogoBitmap;
	protected Boolean mStartMove = false;
	protected Boolean mShowBlank = false;
	protected String rightTop    = "";
	protected String rightBottom = "";
	protected String leftBottom  = "";
	protected String leftTop	 = "";
	protected String centerData  = "";
	/**
	 * Six overlay strings indexed by the SCT_ constants below, so SCT_MAX must stay equal to the
	 * number of slots.
	 */
	protected String[] mScrCorner = null;
	protected int SCT_TOP_LEFT = 0;
	protected int SCT_TOP_RIGHT = 1;
	protected int SCT_BOTTOM_LEFT = 2;
	protected int SCT_BOTTOM_LEFT2 = 3;
	protected int SCT_BOTTOM_RIGHT = 4;
	protected int SCT_BOTTOM_RIGHT2 = 5;
	protected int SCT_MAX = 6;
	protected long m_curVideoTime = 0;
	private String[] mPOSText = null;

	protected  long mCodec_id = 0;

	protected VideoDecoder mVDecoder = null;
	

	/**
	 * Raised by SetDataReady and cleared by doDraw after one decode attempt, whether or not it
	 * succeeds, so each ready signal leads to at most one decode.
	 */
	protected boolean 	mbDataReady = true;
	protected Context context;
	
	/**
	 * Tile size recorded at the last decode; doDraw rescales whenever the current size differs
	 * from it.
	 */
	private int mPrevW = 0;
	private int mPrevH = 0;

	/**
	 * While true and no decode has succeeded, doDraw shows the logo instead of mImage.
	 */
	private boolean m_bFirstData = true;
	/**
	 * When true, doDraw still allocates mImage and clears mbDataReady but skips the decoder call,
	 * leaving result at -1.
	 */
	public  boolean mbSkipImage = false;  
	public int		fontSize = 25;
	
	public ScrView(int id, Context ctx) {
		mID = id;
		context = ctx;
		mScrCorner = new String[SCT_MAX];	//LT:RT:LB:RB 주석이나 OSD
		
		mPOSText = new String[POS_MAX];
	}

	public void setFontSize(int sz)
	{
		fontSize = sz;
	}

	public void setFirstData(boolean b) {
		m_bFirstData = b;
	} 
	
	public void SetVideoCodec(VideoDecoder vdecoder, long codec_id)
	{
		mVDecoder = vdecoder;
		mCodec_id = codec_id;
	}


	public void SetDataReady(boolean b)
	{
		mbDataReady = b;
	}
	
	/**
	 * Set by shot_scrImage and cleared by makeScreenshot; the date string becomes part of the
	 * saved file name.
	 */
	public boolean mbScreenShot = false;
	public String mbCaptureDate = "";

	public void shot_scrImage(String date) {
		mbScreenShot = true;
		mbCaptureDate = date;
	}
	
	/**
	 * A hidden view also gives up its decoded bitmap, so the next visible doDraw must allocate and
	 * decode from scratch.
	 */
	boolean IsShowView ( )
	{
		if ( mIsHidden ) {
			if ( mImage != null ) mImage.recycle();
			mImage = null;
			return false;
		}
		return true;
	}

	int getID ()
	{
		return mID;
	}

	public int getWidth ()
	{
		return mWidth;
	}

	public int getHeight ()
	{
		return mHeight;
	}

	/**
	 * Each geometry setter also resets the matching draw field, so the fitted layout is recomputed
	 * on the next draw.
	 */
	public synchronized void setWidth (int w)
	{
		mWidth          = w;
		this.mDrawWidth = w;
	}

	public synchronized  void setHeight ( int h )
	{
		mHeight          = h;
		this.mDrawHeight = h;
	}

	public synchronized void setTitle ( String title)
	{
		mCAMName = title;
	}

	public synchronized void setX ( int x )
	{
		mX = x;
		this.mDrawX = x;
	}

	public synchronized void setY ( int y )
	{
		mY = y;
		this.mDrawY = y;
	}


	/**
	 * A null argument recycles and drops the current image; a non-null one replaces it without
	 * recycling the old one. Both paths blank all six corner strings.
	 */
	public synchronized void putImage ( Bitmap image_in)
	{
		if(image_in==null)
		{
				if(mImage != null )mImage.recycle();
				mImage = null;
		}
		else
		{
			mImage = image_in;
		}
		
		for(int i=0;i<SCT_MAX;i++)
			mScrCorner[i] ="";
		
	}

	/**
	 * Both arrays are copied by index, so scrCorner needs at least SCT_MAX entries and posText at
	 * least POS_MAX, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public synchronized void putImageTimestamp ( long icodec_id, String[] scrCorner, String[] posText)
	{
		mCodec_id = icodec_id;
		for(int i=0; i < SCT_MAX; i++) {
			mScrCorner[i] = scrCorner[i];
		}
			
		for(int i=0; i < POS_MAX; i++) {
			mPOSText[i] = posText[i];
		}
	}

	/**
	 * The logo is shown whenever no decoded image exists, and it is also the screenshot and size
	 * fallback.
	 */
	public synchronized void setLogo ( Bitmap image_in)
	{
		try {
			mLogoBitmap = image_in;
		}
		catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	public synchronized void setRightBottomText ( String text_in)
	{
		try {
			rightBottom = text_in;
		}
		catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Fits the image inside the tile. Example: tile 1280x600 with a 1920x1080 image: ratio 1.78 >
	 * 1.45 gives iw = 600*16/9 = 1066 and ih = 600, so mDrawX = x + (1280-1066)/2 = x + 107. A
	 * 640x480 image instead gives iw = 800 and an offset of 240. Wide mode stretches to the full
	 * tile. Any exception, such as a null image, returns null, and the draw fields may already be
	 * changed.
	 */
	public synchronized Bitmap getScaledImage (Bitmap image, int x,int y) {
		Bitmap resized = null;
		
		try {
		Matrix matrix = new Matrix ();
		
		int w = getWidth();
		int h = getHeight();
		
		int bw = image.getWidth ();
		int bh = image.getHeight ();
		
		int ih = 0;
		int iw = 0;
		// The landscape tile is filled in height and centred horizontally; when the target width
		// exceeds the tile, the width is clamped and the image starts at x.
		if ( w > h ) {
			
			this.mDrawY = y;
			iw  = h*16/9;
			ih  = h*4/3;
			float ratio_image = (float)bw/(float)bh; 
			if(ratio_image > 1.45)
				iw=h*16/9;				
			else
				iw =ih;
			ih = h;
			mDrawHeight = ih;
			
			if (getWidth() < iw) {
				this.mDrawX = x;
				mDrawWidth  = getWidth();
			}else {
				int diff_w = (getWidth() - iw)/2;
				this.mDrawX = x + diff_w;
				mDrawWidth = iw;
			}
		} else {
			this.mDrawX = x;
			float ratio_image = (float)bh/(float)bw;
			if(ratio_image > 0.6)
				ih = w*3/4;
			else
				ih = w*9/16;
			iw = w;
			mDrawWidth = iw;
			if (getHeight() - ih < 0) {
				this.mDrawY = y;
				mDrawHeight = getHeight();
			} else {
				int diff_h  = (getHeight() - ih)/2;
				this.mDrawY =  y + diff_h;
				mDrawHeight = ih;
			}
		}
		// The scale factors map the source bitmap straight to the draw rectangle, so the aspect
		// ratio follows the tile-derived target and not the source.
		float scaleW = (float)mDrawWidth/bw;
		float scaleH = (float)mDrawHeight/bh;
		if(mEnableWide == true){
			scaleW = (float)w/bw;
			scaleH = (float)h/bh;
			this.mDrawY = y;
			this.mDrawX = x;
		}
		matrix.postScale(scaleW,scaleH);
		try {
		resized = Bitmap.createBitmap (image, 0, 0, bw, bh, matrix, true);
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		}catch (Exception e){
			resized = null;
		}
		return  resized;
	}
	
	/**
	 * Computes the same draw rectangle as getScaledImage without creating a bitmap. doDraw uses it
	 * when mImage was decoded at the current tile size. On an exception the fields stay partly
	 * updated.
	 */
	public void getDrawXY (Bitmap image, int x,int y) {
		
		try {
		final int w = getWidth();
		final int h = getHeight();

		final int bw = image.getWidth ();
		final int bh = image.getHeight ();
		int ih = 0;
		int iw = 0;
		if ( w > h ) {
			this.mDrawY = y;
			iw  = h*16/9;
			ih  = h*4/3;
			float ratio_image = (float)bw/(float)bh; 
			if(ratio_image > 1.45)
				iw=h*16/9;				
			else
				iw =ih;
			ih = h;
			mDrawHeight = ih;

			if (getWidth() < iw) {
				this.mDrawX = x;
				mDrawWidth  = getWidth();
			}else {
				int diff_w = (getWidth() - iw)/2;
				this.mDrawX = x + diff_w;
				mDrawWidth = iw;
			}
		} else {
			this.mDrawX = x;
			float ratio_image = (float)bh/(float)bw;
			if(ratio_image > 0.6)
				ih = w*3/4;
			else
				ih = w*9/16;
			iw = w;
			mDrawWidth = iw;
			if (getHeight() - ih < 0) {
				this.mDrawY = y;
				mDrawHeight = getHeight();
			} else {
				int diff_h  = (getHeight() - ih)/2;
				this.mDrawY =  y + diff_h;
				mDrawHeight = ih;
			}
		}
		if(mEnableWide == true){
			this.mDrawY = y;
			this.mDrawX = x;
		}
		}catch (Exception e){
			// layout is left as far as it got
		}
	}

	public void _sleep_(int time)
	{
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// interruption only shortens the wait
		}
	}

	/**
	 * Draws one frame of this tile. scale is the canvas zoom factor. For matrix, only non-null is
	 * checked, and the mapping itself uses canvas.getMatrix() to find how far the tile lies off
	 * the top-left of the screen.
	 */
	public void doDraw(Canvas canvas, Matrix matrix , float scale) {
		int width = 0;
		int height = 0;
		
		try {
			if (mIsHidden) {
				return;
			}

			Paint paint = new Paint();

			final int w = getWidth();
			final int h = getHeight();
			width  = w;
			height = h;

			int result = -1;
			// A new w by h bitmap is allocated when none exists or the tile size changed, and
			// decoded with flag 1; a bitmap of matching size is reused with flag 0. A negative
			// result blocks for 200 ms and retries once.
			if ( mCodec_id != 0 ) {
				if(mbDataReady == true)
				{
				if(mImage ==null )
				{
					mImage = Bitmap.createBitmap (w, h, Bitmap.Config.RGB_565);
					if(mbSkipImage == true)
						result = -1;
					else {
						result = mVDecoder.getdecodeVideoImage ( mCodec_id,w , h, mImage, 1);					
						if(result < 0)
						{
							_sleep_(200);
							result = mVDecoder.getdecodeVideoImage ( mCodec_id,w , h, mImage, 1);				
						}
					}
				}
				else if(mImage.getWidth()== w && mImage.getHeight() == h)
				{
					if(mbSkipImage == true)
						result = -1;
					else
					{
						result = mVDecoder.getdecodeVideoImage ( mCodec_id,w , h, mImage, 0);					
						if(result < 0)
						{
							_sleep_(200);
							result = mVDecoder.getdecodeVideoImage ( mCodec_id,w , h, mImage, 0);					
						}
					}
				}
				else
				{
					mImage = Bitmap.createBitmap (w, h, Bitmap.Config.RGB_565);
					if(mbSkipImage == true)
						result = -1;
					else
					{
					result = mVDecoder.getdecodeVideoImage ( mCodec_id,w , h, mImage, 1);					
					if(result < 0)
					{
						_sleep_(200);
						result = mVDecoder.getdecodeVideoImage ( mCodec_id,w , h, mImage, 1);					
					}
					}
				}
				// Records the size used for this decode so later frames can tell whether a rescale
				// is needed.
				mPrevW = getWidth();
				mPrevH = getHeight();
				this.mbDataReady = false;
				
				}
			}
			else{
				// With no codec, the bottom-right text is cleared and the result stays negative.
				rightBottom = "";
				result = -1;
			}
			// The screenshot is taken before any overlay is painted, so the file holds only the
			// decoded pixels.
			if(this.mbScreenShot == true) {
				makeScreenshot(mImage, mID);
			}

			RectF rf = new RectF();
			rf.left = mX;
			rf.top = mY;
			rf.right = mX + mWidth;
			rf.bottom = mY + mHeight;
			if(matrix != null) {
				final Matrix cm = canvas.getMatrix();
				cm.mapRect(rf);
			}
			float curX = mX;
			float curY = mY;
			try {
				Bitmap drawImage;
				// The logo is used until a decode succeeds. After that, the image is rescaled when
				// the tile size changed since the decode or no image exists. Otherwise mImage is
				// drawn as is and only the offsets are recomputed.
				if ((result < 0 && m_bFirstData)) {
					drawImage = getScaledImage(mLogoBitmap, (int) curX, (int) curY);
				} else {
					m_bFirstData = false;
					if(mPrevW != width || mPrevH != height || mImage == null) {
						drawImage = getScaledImage( (mImage == null)?mLogoBitmap:mImage, (int) curX, (int) curY);
					}
					else {
						drawImage = (mImage == null)?mLogoBitmap:mImage;
						getDrawXY(mImage, (int) curX, (int) curY);
						}
				}
				if (!drawImage.isRecycled()) {
					canvas.drawBitmap(drawImage, mDrawX, mDrawY, (mStartMove) ? paint : null);
				}
				paint.setColor(Color.rgb(238, 238, 238));
				// When zoom pushes the tile off the top-left edge, the border and text start at
				// the visible edge in canvas units. Example: rf.left = -200 at scale 2 gives curX
				// = 100.
				if(rf.left < 0)
					curX = ((0 - rf.left)/scale);
				if(rf.top < 0)
					curY = ((0 - rf.top)/scale);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				canvas.drawRect(curX, curY, curX + mWidth - 1, curY + mHeight - 1 , paint);
			} catch (java.lang.Exception e) {
				// nothing is drawn when no image is available
			}
			float size = paint.getTextSize ();
			float scr_text_height = 0;
			if ( mEnableOSD )
				do {
					int OSD_FONT_SIZE = fontSize;
					paint.setStyle(Paint.Style.FILL);
					paint.setStrokeWidth(1);

					paint.setColor(Color.WHITE);

					/* draw camera name */
					float curDY;

					curDY = (int)(rf.top < 0 ? ((0 - rf.top)/scale) : mY);

					curX = (int)(rf.left < 0 ? ((0 - rf.left)/scale) : mX);
					
					// The label is measured at the paint's default size, and the size is scaled so
					// the label would span the tile width. The result is capped at fontSize and
					// then divided by scale so the on-screen size holds under zoom. Example:
					// default 12, tile 320, label 160 gives 24; at scale 2 the size is 12.
					float text_width =  (int)Math.ceil((mScrCorner[SCT_TOP_LEFT].length()==0)?paint.measureText(mCAMName):paint.measureText(mScrCorner[SCT_TOP_LEFT]));

					
					float float_size = (int)(size * mWidth / text_width);
					
					float max_size=OSD_FONT_SIZE/scale;

					paint.setTextSize ((float_size > max_size)? OSD_FONT_SIZE/scale : float_size/scale);
					paint.setFlags(paint.ANTI_ALIAS_FLAG);

					/* set shadow */
					float shadowRadius =  1;
					float shadowDx =      1;
					float shadowDy =      1;
					paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK);
					// Half the text size serves as the left and right margin for every corner
					// label.
					scr_text_height = paint.getTextSize()/2.0f;
					float h1  = paint.getFontSpacing ();
					float DX = 0;
					// camera name OSD or IP 
					if(mScrCorner[SCT_TOP_LEFT].length()==0) {  
						paint.setColor(Color.WHITE);
						canvas.drawText(mCAMName, curX+DX + scr_text_height, curDY + h1, paint);
					} else {
						//OSD 변경
						paint.setColor(Color.WHITE);
						canvas.drawText(mScrCorner[SCT_TOP_LEFT], curX + scr_text_height, curDY + h1, paint);
					}

					//ZOOM
					String text;
					int color;

					// Under zoom the top-right slot is overwritten with "[ZOOM]", and the text
					// stays in mScrCorner until the next putImage or putImageTimestamp replaces
					// it.
					if (scale > 1) {
						text = String.format("[%s]", "ZOOM");
						color = Color.YELLOW;
					} else {
						text = mScrCorner[SCT_TOP_RIGHT];
						color = Color.WHITE;	
					}

					mScrCorner[SCT_TOP_RIGHT] = text;
					paint.setColor(color);
					float measuredWidth = (float)Math.ceil(paint.measureText(mScrCorner[SCT_TOP_RIGHT]));
					// Right alignment: the tile's right edge in canvas units minus the measured
					// text width and the margin.
					float drawX = curX+mWidth/scale-(measuredWidth+scr_text_height);

					if(printOutRight)  canvas.drawText(mScrCorner[SCT_TOP_RIGHT], drawX, curDY + h1 , paint);

					paint.setColor(Color.WHITE);
					curDY = (int)(rf.top < 0 ? ((0 - rf.top)/scale) : mY);
					// The two bottom rows sit one and a half line spacings and half a line spacing
					// above the tile bottom; the right side uses the same rows.
					float drawY1 = ((mHeight/scale)+curDY-h1);

					float h2 = h1/2.0f;
					measuredWidth = (float) Math.ceil(paint.measureText(mScrCorner[SCT_BOTTOM_LEFT]));
					canvas.drawText(mScrCorner[SCT_BOTTOM_LEFT], curX + scr_text_height , drawY1-h2 , paint);
					drawY1 = ((mHeight/scale)+curDY-h2);
					canvas.drawText(mScrCorner[SCT_BOTTOM_LEFT2], curX + scr_text_height, drawY1, paint);

					measuredWidth = (float)Math.ceil(paint.measureText(mScrCorner[SCT_BOTTOM_RIGHT]));
					drawX = curX+mWidth/scale-(measuredWidth+scr_text_height);
					drawY1 = curDY+(mHeight/scale)-h1-h2;
					if(printOutRight) canvas.drawText(mScrCorner[SCT_BOTTOM_RIGHT], drawX, drawY1, paint);

					measuredWidth = (float)Math.ceil(paint.measureText(mScrCorner[SCT_BOTTOM_RIGHT2]));
					drawX = curX+mWidth/scale-(measuredWidth+scr_text_height);
					drawY1 = curDY+(mHeight/scale)-h2;
					if(printOutRight) canvas.drawText(mScrCorner[SCT_BOTTOM_RIGHT2], drawX, drawY1, paint);
					
					// POS lines start 100 units right of the top-left label's default-size width
					// and 100 below the top, spaced 50 apart.
					float scr_POS_x=100;
					float scr_POS_y=100;

					int pos_gap = 50;

					for(int l=0; l<POS_MAX; l++)
					{
						canvas.drawText(mPOSText[l], curX + text_width + scr_POS_x, curDY + paint.getTextSize() + scr_POS_y + (l * pos_gap), paint);
					}
					
				} while ( false );
				
				paint.setColor(Color.rgb(238, 238, 238));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);

		} catch (java.lang.Exception e) {
			// a failed frame is skipped
		}
	}


	/**
	 * Saves mImage only when it matches the tile size; otherwise it saves a fresh blank tile-sized
	 * bitmap. The channel passed on is id + 1, and the request flag is cleared whatever the save
	 * outcome.
	 */
	public void makeScreenshot(Bitmap image, int id) {
		Bitmap bmp = null;

		final int w = getWidth();
		final int h = getHeight();

		if(image!=null)
		{
			if(image.getWidth() != w || image.getHeight() != h) {
				bmp = Bitmap.createBitmap (w, h, Bitmap.Config.RGB_565);
			}
			else
				bmp = image;
		}
		else {
			bmp = Bitmap.createBitmap (w, h, Bitmap.Config.RGB_565);
		}

		SaveImage(bmp, id + 1);

		this.mbScreenShot = false;
	}

	/**
	 * Writes the PNG to scr_capture under external storage, with double spaces in the date
	 * replaced by underscores, for example ..._CH[1].png. On success it posts a handler message
	 * with what 10000, the path and the channel, then returns the path. Any failure returns an
	 * empty string and posts nothing.
	 */
	public String SaveImage(Bitmap finalBitmap, int ch) {
		String imglocation = new String();
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			mbCaptureDate = mbCaptureDate.replaceAll("  ", "_");
			String imgFullPath = root + "/scr_capture/" +  mbCaptureDate + "_CH[" + ch + "].png";

			Log.d(DEBUG_TAG, "Creating file " + imgFullPath);

			File myDir = new File(root, "scr_capture");
			if (!myDir.isDirectory()) {
				Log.d(DEBUG_TAG, "Creating view folder...");
				myDir.mkdirs();
			}

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(imgFullPath);
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				Log.d(DEBUG_TAG, "ok capture");
				imglocation = imgFullPath;
			} catch (java.io.IOException e) {
				e.printStackTrace();
				return imglocation;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (java.io.IOException e) {
					e.printStackTrace();
				} 
			}



			Message smsg = Message.obtain();
			smsg.what = 10000;
			smsg.obj = imgFullPath;
			smsg.arg1 = ch;	// ch
			Act_Monitor.getHandler().sendMessage (smsg);
		} catch ( Exception e ) {
			Log.d(DEBUG_TAG, "error : " + e.getMessage());
			e.printStackTrace();
			return imglocation;
		}

		return imglocation;
	}

	/**
	 * check if the point (x, y) belongs to this trace.
	 * @param x
	 * @param y
	 * @return true if in area otherwise false
	 */
	public synchronized Boolean hitTest (int x, int y) {

		Boolean bAtStart = false;

		int startX = mX;
		int startY = mY;

		// All four bounds are inclusive, so a point exactly on a shared edge hits both adjacent
		// tiles. The test uses the unmapped tile position.
		if (  startX <= x && x <= startX+getWidth() && 
			  startY <= y && y <= startY + getHeight() ) {
				bAtStart = true;
		}

		return ( (bAtStart) );
	}

	public void enableOSD(Boolean e)
	{
		this.mEnableOSD = e;
	}

	/**
	 * A false argument leaves leftBottom unchanged.
	 */
	public void putNoData(Boolean e)
	{
		if(e) {
			this.leftBottom = "NoData";
		}
	}
	public void setWide(Boolean e)
	{
		this.mEnableWide = e;
	}

	/**
	 * Returns null when neither a decoded image nor a logo has been set.
	 */
	public Bitmap getCurrentImage ()
	{
		return (this.mImage == null)? mLogoBitmap : this.mImage;
	}

	public String getCurrentTitle ()
	{
		return this.mPrintOutTitle;
	}
	
	public void setCurrVideoTime(long time)
	{
		m_curVideoTime = time;
	}
	
	public long getcurVideoTime()
	{
		return m_curVideoTime;
	}
	
	public synchronized  void setBlankDraw(Boolean enable)
	{
		this.mShowBlank = enable;
	}
	
	/**
	 * Reports 0 when neither a decoded image nor a logo exists; otherwise this and getImageHeight
	 * give the size of the decoded image, or of the logo when no image has been decoded.
	 */
	public int getImageWidth() {
		final Bitmap im = (this.mImage == null)? this.mLogoBitmap : this.mImage;
		return ( im==null ) ? 0 : im.getWidth();
	}
	
	public int getImageHeight() {
		final Bitmap im = (this.mImage == null)? this.mLogoBitmap : this.mImage;
		return ( im==null ) ? 0 : im.getHeight();
	}
}
