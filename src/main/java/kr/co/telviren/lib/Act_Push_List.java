/*
 * Shows the stored push notifications in a list and lets the user act on one row through a popup
 * menu: delete it or all, mark it or all read, toggle importance, or open the matching device in
 * live or playback view. m_P_List is the one list the adapter draws from. Each action changes
 * app.push_db, calls readDB, refills m_P_List in place from push_db.mList and has the adapter
 * redraw. Tapping a row sets curPos and clickedView, which the popup buttons then read through
 * onClick. Confirmation dialogs are kept to one at a time through alertDialog.
 */
package kr.co.telviren.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Act_Push_List extends ParentActivity {

	// Local Variable
	private boolean bPause = false;
	protected AppMain app;

	// PopUpMenu
	private int curPos = -1;
	/**
	 * Row view last tapped; the read and importance handlers in onClick restyle its text views
	 * directly.
	 */
	public View clickedView;
	/**
	 * Popup menu for the tapped row; while it is showing, a list tap only closes it and the header
	 * buttons do nothing.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Open confirmation dialog, or null; a non-null value makes the delete handlers return without
	 * opening a second one.
	 */
	private AlertDialog alertDialog = null;
	private android.app.AlertDialog.Builder alertDialogBuilder = null;
	// Back or an outside tap closes a dialog without its buttons: it is forgotten as they do.
	private final DialogInterface.OnCancelListener forgetDialog = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog)
		{
			alertDialog = null;
		}
	};

	/**
	 * Set by the first onResume so the overflow warning toast appears once per activity instance,
	 * not on every return.
	 */
	private boolean bOpenedPage = false;

	/**
	 * Same object the adapter holds as its backing list; it is refilled in place after every
	 * change so both always see the same items.
	 */
	public ArrayList<PushNotiItem> m_P_List;
	// Debug Tag
	public static final String DEBUG_TAG = "[PUSH_NOTI_LOG]";

	private PushListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		app = (AppMain) getApplication();

		app.openPushDB();

		m_P_List = new ArrayList<PushNotiItem>();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actx_push_list);
		setAutoSleep();

		// EVENTCONNECT 2 is the value this screen itself sends to Act_Monitor; when it arrives
		// here, the back button is restyled as a quit button. Orientation is fixed to portrait
		// just above, so the portrait check holds.
		int eventconnect = getIntent().getIntExtra("EVENTCONNECT", 0);
		if (eventconnect == 2) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Button headerButton = (Button) findViewById(R.id.header_prev);
				headerButton.setBackgroundResource(R.drawable.header_left_logout);
				headerButton.setText(R.string.header_left_quit);
			}
		}

		// The adapter starts with an empty list; items are loaded in onResume.
		adapter = new PushListViewAdapter(Act_Push_List.this, R.layout.pushlistitem, m_P_List);
		ListView m_PushListView = (ListView) findViewById(R.id.push_list);

		m_PushListView.setAdapter(adapter);

		m_PushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A tap while the popup shows only closes it, so a second tap is needed to open
				// another row's menu.
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
						return;
					}
				}

				// curPos and clickedView stay set after the popup closes, and they are what every
				// popup button acts on.
				curPos = position;
				PushNotiItem item = m_P_List.get(curPos);
				View layout = null;

				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.push_menu, null);

				TextView tvIP = (TextView) layout.findViewById(R.id.txtIP);
				tvIP.setText(item.p_address);

				TextView tvMsg = (TextView) layout.findViewById(R.id.txtMsg);
				tvMsg.setText(item.p_msg);

				// The menu follows the item: the importance button reads turn off or set, playback
				// search shows only for e_type 51 or 52, and mark read shows only while p_read is
				// 0.
				if (item.p_important == 1) {
					((Button) layout.findViewById(R.id.bt_set_imp)).setText(getString(R.string.bt_pushmenu_turnoff_important));
				} else {
					((Button) layout.findViewById(R.id.bt_set_imp)).setText(getString(R.string.bt_pushmenu_set_important));
				}
				if (item.e_type == 51 || item.e_type == 52) {
					((Button) layout.findViewById(R.id.bt_vodsearch)).setVisibility(View.VISIBLE);
				} else {
					((Button) layout.findViewById(R.id.bt_vodsearch)).setVisibility(View.GONE);
				}
				if (item.p_read == 0) {
					((Button) layout.findViewById(R.id.bt_set_read)).setVisibility(View.VISIBLE);
				} else {
					((Button) layout.findViewById(R.id.bt_set_read)).setVisibility(View.GONE);
				}
				// Not focusable and not outside-touchable, so the popup stays up until one of its
				// buttons or another list tap closes it.
				popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(false);
				popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
				popupWindow.update();

				clickedView = view;
			}

		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// curPos -1 means no row was ever tapped; otherwise any open popup is closed on a
		// configuration change.
		if (curPos == -1) {
			return;
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	@Override
	protected void onPause()
	{
		// onPause and onStop set bPause; onResume clears it.
		bPause = true;
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		bPause = true;
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if (popupWindow != null)
			popupWindow.dismiss();
		super.onDestroy();
	}

	public void setAutoSleep()
	{
		// USE_AUTO_SLEEP defaults to false, so the screen is kept on unless auto sleep was turned
		// on; onResume calls this again, so a changed setting applies on return.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (pref.getBoolean("USE_AUTO_SLEEP", false) == true)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}
	@Override
	protected void onResume()
	{
		super.onResume();

		bPause = false;

		// Reloads push_db each time the screen comes forward, then copies its list into m_P_List
		// in place so the adapter keeps drawing from the same object.
		app.openDB();
		app.push_db.readDB();

		m_P_List.clear();
		m_P_List.addAll(app.push_db.mList.m_PushNotiList);
		adapter.notifyDataSetChanged();

		setAutoSleep();

		int msgCount = app.push_db.mList.m_PushNotiList.size();
		// The overflow toast, for 1000 or more items, shows at most once; the header title is
		// updated on every resume, e.g. the title followed by (1200).
		if (bOpenedPage == false) {
			if (msgCount >= 1000) {
				String msg = getString(R.string.msg_warning_push_overflow) + "(" + msgCount + ")";
				showToastMsg(msg);
			}
			bOpenedPage = true;
		}
		TextView TV = (TextView) findViewById(R.id.header_name_push);
		TV.setText(getString(R.string.act_push_list_title) + "(" + msgCount + ")");

	}

	public void onClickHeaderList(View v)
	{
		// Header taps are ignored while the popup is open; the user must close it first.
		if (popupWindow != null) {
			if (popupWindow.isShowing() == true)
				return;
		}

		finish();
	}

	public void onClickHeaderRefresh(View v)
	{
		if (popupWindow != null) {
			if (popupWindow.isShowing() == true)
				return;
		}

		app.push_db.readDB();

		m_P_List.clear();
		m_P_List.addAll(app.push_db.mList.m_PushNotiList);
		// updateItemList also refreshes the badge and the header count, which a plain
		// notifyDataSetChanged would leave stale.
		adapter.updateItemList(m_P_List);
	}

	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.bt_cancel) {

			popupWindow.dismiss();
		} else if (viewId == R.id.bt_del) {
			if (curPos == -1)
				return;

			popupWindow.dismiss();

			// For an important item only a notice dialog is shown. Because alertDialog is then
			// non-null, the confirmation below returns at once, so an important item cannot be
			// deleted from this menu.
			if (m_P_List.get(curPos).p_important == 1) {
				try {
					// Only one dialog at a time. Each button handler, and forgetDialog, sets
					// alertDialog back to null.
					if (alertDialog != null)
						return;

					alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.setOnCancelListener(forgetDialog);
					alertDialog = alertDialogBuilder.setMessage(getString(R.string.msg_check_imp)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							alertDialog.dismiss();
							alertDialog = null;
						}
					}).show();
				} catch (Exception e) {

				}

			}
			// Confirmation for an ordinary item; OK deletes by m_id, rereads the store and
			// redraws, and Cancel just forgets the dialog.
			try {
				if (alertDialog != null)
					return;

				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setOnCancelListener(forgetDialog);
				alertDialog = alertDialogBuilder.setMessage(getString(R.string.msg_confirm_del_item)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						// curPos is read when OK is tapped; it still holds the row chosen before
						// the dialog opened.
						app.push_db.delete(m_P_List.get(curPos).m_id);
						app.push_db.readDB();
						m_P_List.clear();
						m_P_List.addAll(app.push_db.mList.m_PushNotiList);
						alertDialog.dismiss();
						alertDialog = null;
						adapter.updateItemList(m_P_List);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						alertDialog.dismiss();
						alertDialog = null;
					}
				}).show();
			} catch (Exception e) {

			}
		} else if (viewId == R.id.bt_del_all) {
			if (curPos == -1)
				return;

			popupWindow.dismiss();

			try {
				if (alertDialog != null)
					return;

				String msg = getString(R.string.msg_confirm_del_all);

				// If any important items exist, a different warning text is shown, but OK still
				// calls DeleteAll.
				int important_push_cnt = app.getImportantPushCnt();
				if (important_push_cnt > 0)
					msg = getString(R.string.msg_chk_imp_del_all);

				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setOnCancelListener(forgetDialog);
				alertDialog = alertDialogBuilder.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						app.push_db.DeleteAll();
						app.push_db.readDB();
						m_P_List.clear();
						m_P_List.addAll(app.push_db.mList.m_PushNotiList);
						alertDialog.dismiss();
						alertDialog = null;
						adapter.updateItemList(m_P_List);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which)
					{
						alertDialog.dismiss();
						alertDialog = null;
					}
				}).show();
			} catch (Exception e) {

			}
		} else if (viewId == R.id.bt_live) {

			popupWindow.dismiss();

			// The device list is opened and reread so the address lookup below works on current
			// entries.
			AppMain.getInstance().openDB();
			AppMain.getInstance().db.readDB();

			int DVR_ID = 0;

			// An address with a colon is host and port, e.g. host:8000 splits into host and port
			// 8000 for getDVRID_by_Addr_Port; without a colon, only the address is matched.
			String p_address = m_P_List.get(curPos).p_address;
			if (p_address.contains(":")) {

				String arr[] = p_address.split(":");
				String dvr_ip = arr[0];
				int dvr_port = Integer.parseInt(arr[1]);

				DVR_ID = AppMain.getInstance().getDVRID_by_Addr_Port(dvr_ip, dvr_port);

			} else {

				DVR_ID = AppMain.getInstance().getDVRID_by_Addr(p_address);

			}

			// 해당 dvr id로 연결한다.
			Intent intent = new Intent(getApplicationContext(), Act_Monitor.class);
			intent.putExtra("PLAYMODE", Lib_Play_Mode.LIVEMODE);
			intent.putExtra("DVRID", DVR_ID);
			intent.putExtra("EVENTCONNECT", 2);
			// PREV_CH is one less than m_ch, e.g. m_ch 3 sends 2.
			intent.putExtra("PREV_CH",m_P_List.get(curPos).m_ch-1);
			startActivityForResult(intent, 0);

			// The item is marked read and the badge updated after launch; the list itself is
			// reloaded by onResume when this screen comes back.
			app.push_db.setReadFlag(m_P_List.get(curPos).m_id, true);
			app.updateBadgeCount();

		} else if (viewId == R.id.bt_vodsearch) {

			try {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppMain.getInstance().openDB();
			AppMain.getInstance().db.readDB();

			int DVR_ID = 0;

			String p_address = m_P_List.get(curPos).p_address;
			if (p_address.contains(":")) {

				String arr[] = p_address.split(":");
				String dvr_ip = arr[0];
				int dvr_port = Integer.parseInt(arr[1]);

				DVR_ID = AppMain.getInstance().getDVRID_by_Addr_Port(dvr_ip, dvr_port);

			} else {

				DVR_ID = AppMain.getInstance().getDVRID_by_Addr(p_address);

			}

			// 해당 dvr id로 연결한다.
			Intent intent = new Intent(getApplicationContext(), Act_Monitor.class);
			// Playback also carries the item's m_date and m_time as PBDATE and PBTIME.
			intent.putExtra("PLAYMODE", Lib_Play_Mode.VODMODE);
			intent.putExtra("DVRID", DVR_ID);
			intent.putExtra("PBDATE", m_P_List.get(curPos).m_date);
			intent.putExtra("PBTIME", m_P_List.get(curPos).m_time);
			intent.putExtra("EVENTCONNECT", 2);
			intent.putExtra("PREV_CH",m_P_List.get(curPos).m_ch-1);
			// CLEAR_TOP with SINGLE_TOP reuses an Act_Monitor already in the task, clearing
			// whatever sits above it, instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, 0);

			app.push_db.setReadFlag(m_P_List.get(curPos).m_id, true);
			app.updateBadgeCount();

		} else if (viewId == R.id.bt_set_imp) {
			// The current p_important is passed to setImportantItem, and the row is coloured from
			// that old value: 0 turns it red, 1 turns it black. On its next redraw, getView
			// applies its own RED or DKGRAY.
			int important = m_P_List.get(curPos).p_important;
			app.push_db.setImportantItem(m_P_List.get(curPos).m_id, important);
			app.push_db.readDB();
			m_P_List.clear();
			m_P_List.addAll(app.push_db.mList.m_PushNotiList);
			popupWindow.dismiss();

			TextView textEvent = (TextView) clickedView.findViewById(R.id.txtEvent);
			TextView textMsg = (TextView) clickedView.findViewById(R.id.txtDateTime);
			if (important == 0) {
				textMsg.setTextColor(Color.rgb(255, 0, 0));
				textEvent.setTextColor(Color.rgb(255, 0, 0));
			} else {
				textMsg.setTextColor(Color.rgb(0, 0, 0));
				textEvent.setTextColor(Color.rgb(0, 0, 0));
			}

			adapter.updateItemList(m_P_List);

		} else if (viewId == R.id.bt_set_read) {

			// Clears bold on the tapped row at once, matching what getView does for read items.
			app.push_db.setReadFlag(m_P_List.get(curPos).m_id, true);
			app.push_db.readDB();
			m_P_List.clear();
			m_P_List.addAll(app.push_db.mList.m_PushNotiList);
			popupWindow.dismiss();

			TextView textEvent = (TextView) clickedView.findViewById(R.id.txtEvent);
			TextView textMsg = (TextView) clickedView.findViewById(R.id.txtDateTime);
			textMsg.setPaintFlags(textMsg.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			textEvent.setPaintFlags(textEvent.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

			adapter.updateItemList(m_P_List);

		} else if (viewId == R.id.bt_set_read_all) {

			// Unlike bt_set_read, this passes a fixed id rather than an item's m_id, and it does
			// not depend on curPos.
			app.push_db.setReadFlag(999999999L, true);
			app.push_db.readDB();
			m_P_List.clear();
			m_P_List.addAll(app.push_db.mList.m_PushNotiList);
			popupWindow.dismiss();

			adapter.updateItemList(m_P_List);

		}
	}

	protected void showToastMsg(String msg)
	{
		// Custom toast built from toast_style, shown briefly at the bottom and raised 50 pixels.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_style, null);
		TextView text = (TextView) layout.findViewById(R.id.msg);
		Toast toast = new Toast(getApplicationContext());
		text.setText(msg);
		toast.setGravity(android.view.Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public class PushListViewAdapter extends ArrayAdapter<PushNotiItem> {
		/**
		 * Starts as the same list object as m_P_List; updateItemList replaces the reference, and
		 * every caller passes m_P_List.
		 */
		private List<PushNotiItem> Push_list;
		private int rId;

		public PushListViewAdapter(Context context, int resource, List<PushNotiItem> objects) {
			super(context, resource, objects);
			Push_list = objects;
			rId = resource;

		}

		/**
		 * Counts Push_list so the size follows whatever list updateItemList last set.
		 */
		@Override
		public int getCount()
		{
			return Push_list.size();
		}

		@Override
		@SuppressLint("DefaultLocale")
		public View getView(int position, View view, ViewGroup parent)
		{
			View _view = view;

			// Reuses the recycled row view when one is given. Because a recycled row keeps its
			// earlier styling, both branches below set bold and colour explicitly.
			if (_view == null) {
				LayoutInflater Li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				_view = Li.inflate(rId, null);
			}

			TextView textEvent = (TextView) _view.findViewById(R.id.txtEvent);
			textEvent.setText(Push_list.get(position).p_address);

			TextView textMsg = (TextView) _view.findViewById(R.id.txtDateTime);
			textMsg.setText(Push_list.get(position).p_msg);

			// unread items are shown in bold
			if (Push_list.get(position).p_read == 0) {
				textMsg.setPaintFlags(textMsg.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				textEvent.setPaintFlags(textEvent.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			} else {
				textMsg.setPaintFlags(textMsg.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
				textEvent.setPaintFlags(textEvent.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			}

			// Important rows are red, the others dark gray.
			if (Push_list.get(position).p_important == 0) {
				textMsg.setTextColor(Color.DKGRAY);
				textEvent.setTextColor(Color.DKGRAY);
			} else {
				textMsg.setTextColor(Color.RED);
				textEvent.setTextColor(Color.RED);
			}

			return _view;
		}

		public void updateItemList(List<PushNotiItem> upItem)
		{
			Push_list = upItem;
			this.notifyDataSetChanged();

			// After the redraw, the app badge is updated and the header title shows the new count,
			// e.g. the title followed by (25).
			app.updateBadgeCount();

			int msgCount = Push_list.size();
			TextView TV = (TextView) findViewById(R.id.header_name_push);
			TV.setText(getString(R.string.act_push_list_title) + "(" + msgCount + ")");

		}

	}

}
