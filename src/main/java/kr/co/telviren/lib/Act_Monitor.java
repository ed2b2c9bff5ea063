/*
 * Runs one monitoring session against a recorder. onCreate reads the settings and the intent,
 * finds the site in the database, starts the DecodeThread and connects through NetCore, either
 * directly or through a local P2P relay. SourceCallback gets all events from the source: login,
 * errors and search answers move to the UI thread through uiHandler, and video packets are queued
 * to the DecodeThread, which decodes them with the shared VideoDecoder and feeds MultiScrView.
 * Channels are opened and closed by comparing the tiles on screen with openedCH. bTerminate is set
 * first in onDestroy, so callbacks that arrive late do nothing.
 */
package kr.co.telviren.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalbeza.mprms.lib.FNRelayServer;
import com.lib.core.video.decoder.VideoDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.network.NetCore;
import kr.co.telviren.lib.source.AudioPacket;
import kr.co.telviren.lib.source.POSPacket;
import kr.co.telviren.lib.source.PacketSource;
import kr.co.telviren.lib.source.PacketSource_Listener;
import kr.co.telviren.lib.source.VideoPacket;

/**
 * Live view and playback of a site's cameras: MultiScrView tiles fed by the DecodeThread, screen
 * modes, capture, playback controls, the recording search, talkback, and the settings the
 * settings screen stores (wide screen, POS text, audio, preroll time).
 */
public class Act_Monitor extends ParentActivity {
	public static final String DEBUG_TAG = "[Act_Monitor]";
	/**
	 * Value of msg.what for a capture message sent to mHandler; arg1 is formatted into
	 * txt_capture_ch.
	 */
	static final int MESSAGE_CAPTURED = 10000;
	/**
	 * Bounds every per-channel array and the channel masks sent to the source; channel numbers at
	 * or above it are ignored.
	 */
	static final int MAX_CH = 64;

	/**
	 * One relay shared through a static field; checkP2P creates it and disconnect stops it and
	 * sets it back to null.
	 */
	public static FNRelayServer mRelay = null;
	/**
	 * Set in onCreate and set to null in onDestroy, so callers of getHandler must check for null.
	 */
	private static Handler mHandler;

	public static Handler getHandler() {
		return mHandler;
	}

	protected AppMain app;
	MultiScrView mMultiScrView;
	TextView TimeTable;
	boolean mbOSD_On = true;
	DecodeThread decodeThread;

	private PacketSource source = null;
	private DeviceInfo connInfo;
	private int dvrId;
	private int connecttype = 0;
	private boolean bTrytoP2P = false;
	private String P2PUID = "";
	private String errmsg = "";
	private boolean bLoginOK = false;
	private boolean bTerminate = false;

	private final VideoDecoder videoDecoder = new VideoDecoder();
	/**
	 * 0 means no decoder is open for that channel yet; VideoDecoder never gives out 0.
	 */
	private final long[] decoderHandles = new long[MAX_CH];
	/**
	 * Channels this screen has asked the source to open; the DecodeThread drops frames of all
	 * others.
	 */
	private final boolean[] openedCH = new boolean[MAX_CH];
	/**
	 * For each channel, the last POS_MAX lines received, oldest first and newest last.
	 */
	private final String[][] posText = new String[MAX_CH][ScrView.POS_MAX];
	private boolean usePOSDisplay = false;
	private boolean useAudio = false;
	private AudioTrack audioTrack = null;

	private int playMode = Lib_Play_Mode.LIVEMODE;
	private int prerollTime = 5;
	private volatile int lastDate = 0, lastTime = 0;	// the time shown last, or where playback starts
	private boolean bPaused = false;
	private int fastSpeed = 0;					// 0 normal play, else the fast play speed
	/**
	 * Direction of the last fast play, so pressing the other direction starts again at speed 2.
	 */
	private int fastDirection = Lib_Play_Direction.FORWARD;
	/**
	 * True from onClickSearch until showSearchCalendar, so a second tap does not start a second
	 * search.
	 */
	private boolean bSearching = false;
	private int firstDate = 0, firstTime = 0;

	private fxAudioEncoder audioEncoder = null;
	private boolean bTalkback = false;

	private ProgressDialog progressDialog;
	private AlertDialog alertDialog = null;
	/**
	 * Created with the activity on the UI thread, so runnables posted from the source and decode
	 * threads run there.
	 */
	private final Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppMain) getApplication();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is chosen once, by the orientation at creation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			setContentView(R.layout.actx_monitor_land);
		else
			setContentView(R.layout.actx_monitor_port);

		mMultiScrView = (MultiScrView) findViewById(R.id.MultiScrView);
		TimeTable = (TextView) findViewById(R.id.Txt_GlobalTime);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MESSAGE_CAPTURED)
					showToastMsg(String.format(getString(R.string.txt_capture_ch), msg.arg1));
			}
		};

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mMultiScrView.setWideEnable(pref.getBoolean("USE_WIDESCR", false));
		usePOSDisplay = pref.getBoolean("USE_POS_DISPLAY", false);
		useAudio = pref.getBoolean("USE_AUDIO", false);
		prerollTime = pref.getInt("PREROLL_TIME", 5);
		// With auto sleep on, the screen may turn off while video plays.
		if (pref.getBoolean("USE_AUTO_SLEEP", false))
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// POS lines start as empty strings, so the tiles never get null lines before POS data
		// arrives.
		for (String[] lines : posText)
			java.util.Arrays.fill(lines, "");

		Intent intent = getIntent();
		dvrId = intent.getIntExtra("DVRID", -1);
		playMode = intent.getIntExtra("PLAYMODE", Lib_Play_Mode.LIVEMODE);
		if (playMode == Lib_Play_Mode.VODMODE) {
			int event = intent.getIntExtra("EVENTCONNECT", 0);
			setPlayStart(intent.getIntExtra("PBDATE", 0), intent.getIntExtra("PBTIME", 0), event == 1 || event == 2);
		}
		updatePlayModeUI();
		// The first tile is the start of the page that holds the previous channel: prevCh 6 with 4
		// tiles gives first tile 4.
		int prevCh = Math.max(0, intent.getIntExtra("PREV_CH", 0));
		Lib_Scr_Mode mode = scrModeOf(intent.getIntExtra("PREV_SCR_MODE", 4));
		int tiles = tilesOf(mode);
		mMultiScrView.InitMultiView(mode, mode, prevCh / tiles * tiles, prevCh);

		// An unknown DVRID ends the screen here, before the decode thread or any connection is
		// started.
		app.openDB();
		app.db.readDB();
		connInfo = app.db.DeviceList.getDVR(dvrId);
		if (connInfo == null) {
			showToastMsg(getString(R.string.msg_not_found_site_info));
			finish();
			return;
		}

		decodeThread = new DecodeThread();
		decodeThread.start();

		// Must run before connect, because it may replace siteIP and sitePort with the local
		// relay's address.
		checkP2P(connInfo.siteIP);
		connect();
	}

	/**
	 * The reverse of tilesOf; any other count falls back to SCR4.
	 */
	static Lib_Scr_Mode scrModeOf(int tiles) {
		switch (tiles) {
			case 1: return Lib_Scr_Mode.SCR1;
			case 9: return Lib_Scr_Mode.SCR9;
			case 16: return Lib_Scr_Mode.SCR16;
			default: return Lib_Scr_Mode.SCR4;
		}
	}

	static int tilesOf(Lib_Scr_Mode mode) {
		switch (mode) {
			case SCR1: return 1;
			case SCR9: return 9;
			case SCR16: return 16;
			default: return 4;
		}
	}

	/**
	 * Playback starts at date and time (yyyyMMdd, HHmmss), PREROLL_TIME minutes earlier for an
	 * event or an alert.
	 */
	private void setPlayStart(int date, int time, boolean preroll) {
		Calendar c = Calendar.getInstance();
		// clear leaves no leftover milliseconds or fields; the month is set 0-based, hence the
		// minus one.
		c.clear();
		c.set(date / 10000, date / 100 % 100 - 1, date % 100, time / 10000, time / 100 % 100, time % 100);
		// Calendar carries the change across days: time 000300 with a preroll of 5 becomes 235800
		// of the day before.
		if (preroll)
			c.add(Calendar.MINUTE, -prerollTime);
		lastDate = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		lastTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
		bPaused = false;
		fastSpeed = 0;
	}

	private void updatePlayModeUI() {
		boolean vod = playMode == Lib_Play_Mode.VODMODE;
		((TextView) findViewById(R.id.header_title)).setText(vod ? R.string.act_play_title : R.string.act_monitoring_title);
		((TextView) findViewById(R.id.header_change_playmode)).setText(vod ? R.string.bt_vod_gotolive : R.string.bt_live_gotovod);
		findViewById(R.id.vod_playcontrol).setVisibility(vod ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Set first so that runnables already posted return early.
		bTerminate = true;
		// Runs while source still exists, so the recorder can be told that talkback is off.
		stopTalkback();
		closeAllChannels();
		disconnect();
		// The thread notices this within one 200 ms poll and leaves its loop.
		if (decodeThread != null)
			decodeThread.running = false;
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
		showProgressiveMsg("", false);
		mHandler = null;
		super.onDestroy();
	}

	public void onClickHeaderList(View v) {
		finish();
	}

	/**
	 * The mode buttons; pressing the current mode shows its next page.
	 */
	public void onClickScrMode(View v) {
		Lib_Scr_Mode mode;
		int id = v.getId();
		if (id == R.id.live_func_1screen) mode = Lib_Scr_Mode.SCR1;
		else if (id == R.id.live_func_9screen) mode = Lib_Scr_Mode.SCR9;
		else if (id == R.id.live_func_16screen) mode = Lib_Scr_Mode.SCR16;
		else mode = Lib_Scr_Mode.SCR4;
		mMultiScrView.setScrMode(mode, true, false);
		// After a layout or page change the tiles show other channels, so channels are opened and
		// closed to match.
		openShownChannels();
	}

	/**
	 * Captures the focused tile on its next draw; ScrView then reports the file to the handler.
	 */
	public void onClickCapture(View v) {
		// Names the capture by the time of the press, with two spaces between date and time.
		String date = new SimpleDateFormat("yyyyMMdd  HHmmss").format(new Date());
		mMultiScrView.mView[mMultiScrView.mFocusScrNo].shot_scrImage(date);
	}

	/**
	 * Switches between live and playback; playback starts PREROLL_TIME minutes before the time
	 * shown last.
	 */
	public void onClickPlayMode(View v) {
		// Closing first makes openShownChannels open every shown channel again with the new mode.
		closeAllChannels();
		if (playMode == Lib_Play_Mode.LIVEMODE) {
			playMode = Lib_Play_Mode.VODMODE;
			// With no frame shown yet lastDate is 0 and today is used; with lastTime 0 and a
			// preroll of 5, playback starts at 235500 of the day before.
			setPlayStart(lastDate > 0 ? lastDate : today(), lastTime, true);
		} else {
			playMode = Lib_Play_Mode.LIVEMODE;
		}
		updatePlayModeUI();
		openShownChannels();
	}

	private static int today() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Fast backward and forward, each press doubling the speed up to 8; play pauses normal play,
	 * and continues a paused or fast one at normal speed.
	 */
	public void onClickPlayControl(View v) {
		if (source == null || playMode != Lib_Play_Mode.VODMODE)
			return;
		// Every play request goes to all opened channels together.
		int[] chs = openedMask();
		int id = v.getId();
		if (id == R.id.vod_pctrl_fp) {
			// The play button resumes a pause, drops fast play to normal, or otherwise pauses.
			if (bPaused) {
				source.requestPauseContinue(chs, false);
				bPaused = false;
			} else if (fastSpeed > 0) {
				source.requestPlayNormal(chs, false, 0);
				fastSpeed = 0;
			} else {
				source.requestPauseContinue(chs, true);
				bPaused = true;
			}
		} else {
			int direction = id == R.id.vod_pctrl_fb ? Lib_Play_Direction.BACKWARD : Lib_Play_Direction.FORWARD;
			// Repeated presses give speeds 2, 4, 8 and then 2 again; pressing the other direction
			// starts again at 2.
			fastSpeed = fastSpeed == 0 || fastDirection != direction || fastSpeed >= 8 ? 2 : fastSpeed * 2;
			fastDirection = direction;
			bPaused = false;
			source.requestPlayFast(chs, direction == Lib_Play_Direction.BACKWARD, fastSpeed);
		}
	}

	/**
	 * Fetches the recorded range, then opens the recording search at the time shown last.
	 */
	public void onClickSearch(View v) {
		// Starts a chain: requestSearchInfo, then recvRecTime, then recvLastRecDateTime, which
		// opens the calendar through showSearchCalendar.
		if (source == null || !bLoginOK || bSearching)
			return;
		bSearching = true;
		showProgressiveMsg(getString(R.string.req_rec_data), true);
		source.requestSearchInfo();
	}

	private void showSearchCalendar(int latestDate, int latestTime) {
		bSearching = false;
		showProgressiveMsg("", false);
		// The answer may arrive after the screen started closing; nothing is opened then.
		if (bTerminate)
			return;
		Intent i = new Intent(getApplicationContext(), Act_SearchCalendar.class);
		i.putExtra("DVRID", dvrId);
		i.putExtra("FIRSTDAY", firstDate);
		i.putExtra("FIRSTTIME", firstTime);
		i.putExtra("LATESTDAY", latestDate);
		i.putExtra("LATESTTIME", latestTime);
		i.putExtra("PREV_ACTIVITY", "MONITOR");
		i.putExtra("LATEST_P_DATE", lastDate);
		i.putExtra("LATEST_P_TIME", lastTime);
		// Passed as a tile count, which onCreate turns back into a mode with scrModeOf.
		i.putExtra("PREV_SCR_MODE", tilesOf(mMultiScrView.mScrMode));
		i.putExtra("PREV_CH", mMultiScrView.getFocusChannel());
		startActivity(i);
		// This screen ends, and the search screen gets what it needs to come back with the same
		// layout and channel.
		finish();
	}

	/**
	 * The talkback toggle of a site with two-way audio: on asks the recorder, which answers with
	 * recvTalkback_OnOff; off stops.
	 */
	public void onClickTalkback(View v) {
		if (source == null)
			return;
		// When turning talkback on, bTalkback is still false, so the toggle stays off until the
		// answer reaches startTalkback, which checks it.
		if (bTalkback)
			stopTalkback();
		else
			source.requestTalkbackOnOff(true);
		((ToggleButton) v).setChecked(bTalkback);
	}

	private void startTalkback() {
		// Ignores a second "on" answer and answers that arrive while the screen is closing.
		if (bTalkback || bTerminate)
			return;
		bTalkback = true;
		((ToggleButton) findViewById(R.id.toggleButton2)).setChecked(true);
		audioEncoder = new fxAudioEncoder(new Encoder_Listener() {
			public void onAFrame(AudioPacket audio) {
				// source is read once, so the null check and the call use the same object even if
				// disconnect runs in between.
				PacketSource s = source;
				if (s != null)
					s.requestTalkbackTrans(audio.size, audio.data);
			}
		});
		audioEncoder.startCapture();
	}

	private void stopTalkback() {
		if (!bTalkback)
			return;
		bTalkback = false;
		// The encoder is released before the recorder is told, so no more frames are sent after
		// the request.
		audioEncoder.stopCapture();
		audioEncoder = null;
		if (source != null)
			source.requestTalkbackOnOff(false);
	}

	/**
	 * Builds a 1/0 mask of opened channels for the play requests.
	 */
	private int[] openedMask() {
		int[] chs = new int[MAX_CH];
		for (int ch = 0; ch < MAX_CH; ch++)
			chs[ch] = openedCH[ch] ? 1 : 0;
		return chs;
	}

	/**
	 * Opens the channels the tiles show and closes the others.
	 */
	void openShownChannels() {
		if (source == null || !bLoginOK)
			return;
		// Channels past either the site's count or MAX_CH are left alone.
		int chMax = Math.min(connInfo.chMax, MAX_CH);
		int first = mMultiScrView.mFirstScrNo;
		// With 4 tiles and first tile 4, channels 4 to 7 are shown.
		int last = first + tilesOf(mMultiScrView.mScrMode);
		int[] open = new int[MAX_CH];
		int[] close = new int[MAX_CH];
		for (int ch = 0; ch < chMax; ch++) {
			// Channels with no camera, or with lockPermit set, are never opened even when a tile
			// shows them.
			boolean shown = ch >= first && ch < last && connInfo.cameraExist[ch] && !connInfo.lockPermit[ch];
			if (shown && !openedCH[ch]) open[ch] = 1;
			if (!shown && openedCH[ch]) close[ch] = 1;
			// Updated before the requests are sent, so the decode thread drops frames of closed
			// channels from now on.
			openedCH[ch] = shown;
		}
		// Closes are sent before opens, and the mask is sent even when it is all zeros.
		source.requestCHClose(close);
		// Playback channels open at lastDate and lastTime, the time shown last or set by
		// setPlayStart.
		if (playMode == Lib_Play_Mode.VODMODE)
			source.requestCHOpen(open, Lib_Play_Mode.VODMODE, lastDate, lastTime, 0);
		else
			source.requestCHOpen(open, Lib_Play_Mode.LIVEMODE, 0, 0, 0);
	}

	private void closeAllChannels() {
		if (source == null)
			return;
		int[] close = new int[MAX_CH];
		// Every channel is marked closed, so frames still in the queue are dropped.
		for (int ch = 0; ch < MAX_CH; ch++) {
			if (openedCH[ch]) close[ch] = 1;
			openedCH[ch] = false;
		}
		source.requestCHClose(close);
	}

	protected void connect() {
		// Nothing opens channels until recvLogin sets this.
		bLoginOK = false;
		source = new NetCore();
		source.setListener(new SourceCallback());
		showProgressiveMsg("Wait...", true);
		// On failure source becomes null, so every request method returns early until the next
		// connect.
		if (!source.connect(connInfo)) {
			source.disconnect();
			source = null;
		}
	}

	protected void disconnect() {
		// The relay is stopped before the source.
		if (mRelay != null) {
			mRelay.stopService();
			FNRelayServer.DeinitP2PAgent();
			mRelay = null;
		}
		// Cleared so that an error after this point is not retried over P2P.
		bTrytoP2P = false;
		// Errors while disconnecting are swallowed, so onDestroy can go on.
		try {
			if (source != null)
				source.disconnect();
			source = null;
		} catch (Throwable t) {
		}
	}

	public void checkP2P(String UID) {
		// A value with a dot, or of a length other than 20 or 22, is used as a direct address and
		// the relay is not touched.
		if (UID.contains(".") || (UID.length() != 20 && UID.length() != 22)) {
			connecttype = 0;
			return;
		}
		FNRelayServer.InitP2PAgent(4);
		if (mRelay == null)
			mRelay = new FNRelayServer();
		// The connection goes to the relay on the local machine, on the port the relay returns.
		connInfo.siteIP = "127.0.0.1";
		switch (connInfo.p2pType) {
			case 1:
				connInfo.sitePort = mRelay.startService2(UID, 10000, false, 0);
				P2PUID = UID;
				// Toggled: the first call sets it true and the retry from recvError sets it false,
				// so a failed P2P connection is retried only once, with the other p2pType.
				bTrytoP2P = !bTrytoP2P;
				break;
			case 2:
				connInfo.sitePort = mRelay.startService(UID, 10000);
				P2PUID = UID;
				bTrytoP2P = !bTrytoP2P;
				break;
			default:
				break;
		}
	}

	/**
	 * OPEN ProgressDialog: a shown one is replaced; off dismisses it.
	 */
	public void showProgressiveMsg(String strMsg, boolean bOn) {
		try {
			// At most one dialog exists; a new message replaces the old one.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Once the screen is closing, only dismissing is done.
			if (bOn && !bTerminate) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(strMsg);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showToastMsg(String msg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_style, null);
		((TextView) layout.findViewById(R.id.msg)).setText(msg);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 50);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * One alert at a time; OK leaves the screen.
	 */
	private void showError(String message) {
		// A second error while the alert is showing is dropped, and the first message stays.
		if (bTerminate || alertDialog != null)
			return;
		alertDialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
						alertDialog = null;
						finish();
					}
				}).show();
	}

	private long decoderOf(int ch, int codecType) {
		// The decoder is opened on the first frame of the channel; codecType is only used then, so
		// later frames keep that first decoder.
		if (decoderHandles[ch] == 0)
			decoderHandles[ch] = videoDecoder.open(codecType);
		return decoderHandles[ch];
	}

	/**
	 * Plays received G.711 audio of the focused channel.
	 */
	private void playAudio(AudioPacket pkt) {
		// Only the focused channel is played; all other audio is dropped.
		if (pkt.ch != mMultiScrView.getFocusChannel() || pkt.codecType != 3 || pkt.data == null)
			return;
		if (audioTrack == null) {
			// At least 3200 bytes, which is 200 ms of 8 kHz 16-bit mono sound.
			int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
			audioTrack.play();
		}
		// One 8-bit G.711 byte expands to one 16-bit sample: subType 1 is decoded as mu-law,
		// anything else as A-law.
		short[] pcm = new short[pkt.size];
		for (int i = 0; i < pkt.size; i++)
			pcm[i] = pkt.subType == 1 ? ulaw(pkt.data[i]) : alaw(pkt.data[i]);
		audioTrack.write(pcm, 0, pcm.length);
	}

	/**
	 * G.711 mu-law expansion of one byte; for example 0xFF gives u = 0, t = 132 and sample 0.
	 */
	static short ulaw(byte b) {
		int u = ~b & 0xff;
		int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
		return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
	}

	/**
	 * G.711 A-law expansion of one byte; for example 0xD5 gives a = 0x80, segment 0, t = 8, and
	 * the set top bit makes it +8.
	 */
	static short alaw(byte b) {
		int a = (b ^ 0x55) & 0xff;
		int t = (a & 0x0f) << 4;
		int seg = (a & 0x70) >> 4;
		if (seg == 0) t += 8;
		else t = (t + 0x108) << (seg - 1);
		return (short) ((a & 0x80) != 0 ? t : -t);
	}

	/**
	 * Decodes the received frames in order and hands them to the tiles, with each tile's OSD and
	 * the time text of the focused channel.
	 */
	class DecodeThread extends Thread {
		final Act_Monitor monitor = Act_Monitor.this;
		/**
		 * Unbounded, so the source thread never waits for decoding.
		 */
		private final LinkedBlockingQueue<VideoPacket> queue = new LinkedBlockingQueue<VideoPacket>();
		volatile boolean running = true;
		private boolean bFirstFrame = true;

		void put(VideoPacket pkt) {
			queue.offer(pkt);
		}

		@Override
		public void run() {
			while (running) {
				try {
					// Waits for at most 200 ms, so running is checked at least that often.
					VideoPacket pkt = queue.poll(200, TimeUnit.MILLISECONDS);
					if (pkt != null)
						show(pkt);
				} catch (InterruptedException e) {
					// An interrupt ends the thread at once.
					return;
				}
			}
		}

		private void show(VideoPacket pkt) {
			// Drops frames of channels that are out of range or no longer open, including frames
			// queued before the close.
			if (pkt.ch < 0 || pkt.ch >= MAX_CH || !openedCH[pkt.ch])
				return;
			long handle = decoderOf(pkt.ch, pkt.decoderType);
			// A frame that fails to decode is skipped, and the tile keeps its last picture.
			if (videoDecoder.decode(handle, pkt.data, pkt.len, pkt.width, pkt.height) < 0)
				return;
			Calendar c = pkt.getTimeCalendar();
			String date = String.format("%04d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			String time = String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
			String[] corners = {pkt.ch_title, "", date, time, "", ""};
			// findView gives the index of the tile that shows this channel.
			ScrView view = mMultiScrView.mView[mMultiScrView.findView(pkt.ch)];
			view.SetVideoCodec(videoDecoder, handle);
			mMultiScrView.putImageTimestamp(pkt.ch, handle, corners, posText[pkt.ch]);
			view.SetDataReady(true);
			// Only the focused channel moves lastDate and lastTime, which playback and the search
			// start from.
			if (pkt.ch == mMultiScrView.getFocusChannel()) {
				lastDate = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
				lastTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
				uiHandler.post(new TimeTableTextRunnable(this, date + " " + time));
			}
			uiHandler.post(new TimeTableVisibilityRunnable(this));
			// The progress dialog is dismissed once, on the first decoded frame.
			if (bFirstFrame) {
				bFirstFrame = false;
				uiHandler.post(new ClearProgressRunnable(this));
			}
		}
	}

	/********************************* SOURCE CALLBACK *********************************/
	public class SourceCallback implements PacketSource_Listener {
		@Override
		public void recvConnect(boolean isSuccess) {
			// requestBypass is the first request sent after a successful connect.
			if (isSuccess)
				source.requestBypass();
		}

		@Override
		public boolean recvLogin(final DeviceInfo deviceInfo) {
			// Login work runs on the UI thread; the source gets true at once.
			uiHandler.post(new Runnable() {
				public void run() {
					if (bTerminate)
						return;
					// The site data the device reports replaces the stored data, so channel count
					// and camera flags come from the device.
					connInfo = deviceInfo;
					bLoginOK = true;
					findViewById(R.id.toggleButton2).setVisibility(connInfo.supportTwoWayAudio ? View.VISIBLE : View.GONE);
					mMultiScrView.setMaxCh(connInfo.chMax);
					mMultiScrView.setScrMode(mMultiScrView.mScrMode, true, true);
					// Only now, with bLoginOK set, does openShownChannels send requests.
					openShownChannels();
				}
			});
			return true;
		}

		@Override
		public void recvError(mFocusError error) {
			// Codes not listed, such as 100, keep the earlier message.
			switch (error.code) {
				case 0:
				case 1: errmsg = getString(R.string.error_conn_fail); break;
				case 2: errmsg = getString(R.string.error_network_error); break;
				case 3: errmsg = getString(R.string.error_conn_refuse); break;
				case 4: errmsg = getString(R.string.error_login_user_id); break;
				case 5: errmsg = getString(R.string.error_login_user_pwd); break;
				case 6: errmsg = getString(R.string.error_no_permission); break;
				default: break;
			}
			uiHandler.post(new Runnable() {
				public void run() {
					Log.i(DEBUG_TAG, "### connecttype = " + connecttype + "  ### bTrytoP2P = " + bTrytoP2P);
					// Before the error is shown, one retry uses the other P2P type; siteIP is set
					// back to the UID because checkP2P had replaced it with the local address.
					if (bTrytoP2P) {
						connInfo.p2pType = connInfo.p2pType == 1 ? 2 : 1;
						connInfo.siteIP = P2PUID;
						checkP2P(P2PUID);
						connect();
						return;
					}
					showProgressiveMsg("", false);
					showError(errmsg);
				}
			});
		}

		@Override
		public void recvVPacket(VideoPacket vPacket) {
			// Only queued here; decoding runs on the DecodeThread.
			decodeThread.put(vPacket);
		}

		@Override
		public void recvAPacket(AudioPacket aPacket) {
			// Playback runs on the thread that delivers audio packets.
			if (useAudio)
				playAudio(aPacket);
		}

		@Override
		public void recvPOSPacket(POSPacket posPacket) {
			if (!usePOSDisplay || posPacket.m_ch_no < 0 || posPacket.m_ch_no >= MAX_CH)
				return;
			String[] lines = posText[posPacket.m_ch_no];
			// The lines move up by one, the oldest falls off, and the new line goes last.
			System.arraycopy(lines, 1, lines, 0, lines.length - 1);
			lines[lines.length - 1] = posPacket.m_POS_data;
		}

		@Override public void recvRespOpenCH(int ch, boolean isOk) {}
		@Override public void recvRespCloseCH(int ch) {}
		@Override public void recvRecDate(boolean[] recDays) {}
		@Override
		public void recvRecTime(int recTime, int recTimeType) {
			// as the site list reads it: type 1 answers the first recorded time of the oldest day
			if (recTimeType == 1 && source != null) {
				// Multiplies by 100, so a recTime of 930 becomes 93000.
				firstTime = recTime * 100;
				firstDate = source.requestOldestRecDate();
				source.requestLastRecDateTime();
			}
		}

		@Override
		public void recvLastRecDateTime(final int lastDate, final int lastTime) {
			uiHandler.post(new Runnable() {
				public void run() {
					// Both 0 means the recorder reported nothing, and the current date and time
					// are used instead.
					if (lastDate == 0 && lastTime == 0) {
						Calendar c = Calendar.getInstance();
						showSearchCalendar(today(), c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND));
					} else {
						showSearchCalendar(lastDate, lastTime);
					}
				}
			});
		}

		@Override
		public void recvTalkback_OnOff(final boolean isOn) {
			uiHandler.post(new Runnable() {
				public void run() {
					// Turning off here does the same as stopTalkback but sends no request back to
					// the recorder.
					if (isOn)
						startTalkback();
					else if (bTalkback) {
						bTalkback = false;
						audioEncoder.stopCapture();
						audioEncoder = null;
						((ToggleButton) findViewById(R.id.toggleButton2)).setChecked(false);
					}
				}
			});
		}
		@Override public void recvRespRandomSearch(int ch) {}
		@Override public void recvRespPlayFast(int ch) {}
		@Override public void recvRespPlayNormal(int ch) {}
		@Override public void recvRespPlayNormal_Ex(int ch, int cnt) {}
		@Override public void recvCheckAlive() {}
		@Override public void recvRespDeviceRegCheck(boolean isSuccess) {}
		@Override public void recvRespDeviceAttach(boolean isSuccess) {}
		@Override public void recvRespDeviceDetach(boolean isSuccess) {}
		@Override public void recvCHError(mFocusError error, int channel) {}
		@Override public void recvEventLog(byte[] rtFileInfo, int size) {}
		@Override public void recvEventLog_Ex(ArrayList<EventItem_Ex> eventItems, long lastLogID) {}
		@Override public void recvPortableChMsk(int totalCh, int[] recAbleCh, int ch, String key) {}
		@Override public void recvIntelliInfo(int ch, int[] timebitfield) {}
		@Override public void recvDeviceInfo(int ptzMask) {}
		@Override public void recvVODTransCtrl(int ch) {}
		@Override public void recvRespVODTransCtrl_Ex(int channelmask, int result) {}
		@Override public void recvPortableRecSetup(byte ch, byte onOff) {}
		@Override public void recvRespRelaySet(boolean isSuccess) {}
		@Override public void recvRespRelayInfo(byte relayCnt, byte[] relayInfo) {}
	}
}
