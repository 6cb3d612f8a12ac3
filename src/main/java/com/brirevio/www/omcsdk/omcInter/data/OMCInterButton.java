/*
 * Converts key codes from the remote-control protocol into Android KeyEvent key codes, and injects
 * key events into the system. map first checks a runtime override table filled by addAction, then
 * falls back to a fixed switch; codes with no mapping yield 0. shareKey builds a KeyEvent stamped
 * with the current uptime and delivers it synchronously through Instrumentation, logging any
 * failure instead of reporting it.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class OMCInterButton {
	private static final String TAG = "OMCInterButton";

	/**
	 * These are the protocol's own key numbers, not Android KeyEvent values; map converts one to
	 * the other.
	 */
	public static final int KEYCODE_MUTE = 67;// 静音	Mute value
	public static final int KEYCODE_VOL_UP = 45;// 音量+	Volume+ value
	public static final int KEYCODE_VOL_DOWN = 61;// 音量-	Volume- value
	public static final int KEYCODE_MENU = 72;// 菜单		Menu value
	public static final int KEYCODE_UP = 87;// 上			Up value
	public static final int KEYCODE_LEFT = 65;// 左		Left value
	public static final int KEYCODE_RIGHT = 68;// 右		Right value
	public static final int KEYCODE_DOWN = 83;// 下		Down value
	public static final int KEYCODE_ENTER = 13;// 确定		Enter/Space value
	public static final int KEYCODE_BACK = 8;// 返回		Back value
	public static final int KEYCODE_HOME = 102;// 主页		Home value

	// /--------------- 颜色键（en_US:Color key） ---------------///
	public static final int KEYCODE_RED = 321;// 红		Red value
	public static final int KEYCODE_GREEN = 322;// 绿		Green value
	public static final int KEYCODE_YELLOW = 323;// 黄	Yellow value
	public static final int KEYCODE_BLUE = 324;// 蓝		Blue value

	// /--------------- 0-9数字键（en_US:Number key） ---------------///
	public static final int KEYCODE_NUM0 = 11;// 0
	public static final int KEYCODE_NUM1 = 2;// 1
	public static final int KEYCODE_NUM2 = 3;// 2
	public static final int KEYCODE_NUM3 = 4;// 3
	public static final int KEYCODE_NUM4 = 5;// 4
	public static final int KEYCODE_NUM5 = 6;// 5
	public static final int KEYCODE_NUM6 = 7;// 6
	public static final int KEYCODE_NUM7 = 264;// 7
	public static final int KEYCODE_NUM8 = 9;// 8
	public static final int KEYCODE_NUM9 = 10;// 9

	// /--------------- 其他键（en_US:Other keys） ---------------///
	public static final int KEYCODE_STAR = 227;// 星号（*）	 Star key
	public static final int KEYCODE_POUND = 228;// 井号（#）	 Pound key
	public static final int KEYCODE_PLAY_PAUSE = 39;// 播放/暂停	 Play/pause value
	public static final int KEYCODE_FAST_FORWARD = 1028;// 快进
	public static final int KEYCODE_FAST_BACK = 1040;// 快退
	public static final int KEYCODE_APP = 192; // 应用		App value
	public static final int KEYCODE_SET = 193; // 设置	 	Setting value

	/**
	 * TV, MESSAGE, EMAIL, FAVORITE, CHANNEL_PLUS, CHANNEL_MINUS and CHANNEL_EXIT have no case in
	 * map, so they map to 0 unless addAction supplies a value.
	 */
	public static final int KEYCODE_TV = 257;
	public static final int KEYCODE_MESSAGE = 258;
	public static final int KEYCODE_EMAIL = 259;
	public static final int KEYCODE_FAVORITE = 260;
	public static final int KEYCODE_CHANNEL_PLUS = 261;
	public static final int KEYCODE_CHANNEL_MINUS = 262;
	public static final int KEYCODE_CHANNEL_EXIT = 27;
	public static final int KEYCODE_PAGE_UP = 177;
	public static final int KEYCODE_PAGE_DOWN = 178;
	public static final int KEYCODE_DOT = 52;
	public static final int KEYCODE_BACKSPACE = 14;

	/**
	 * The override table is shared by all callers through this static field. Entries can be
	 * overwritten but are never removed.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, Integer> keyMap = new HashMap<Integer, Integer>();

	// Custom mapping that takes precedence over the built-in table; returns the previous mapping or 0
	public static int addAction(int remoteVal, int action) {
		// put returns the old Integer, and the method unboxes it. A previous mapping of 0
		// therefore returns the same 0 as no previous mapping, so callers cannot tell the two
		// apart.
		Integer previous = keyMap.put(remoteVal, action);
		return previous == null ? 0 : previous;
	}

	
	/**
	 * These annotations only silence lint checks; they add no runtime check of the API level.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("InlinedApi")
	public static int map(int remoteKey) {
		// An override wins over the switch. For example, after addAction(13,
		// KeyEvent.KEYCODE_ENTER), code 13 maps to KEYCODE_ENTER instead of KEYCODE_DPAD_CENTER.
		if (keyMap.containsKey(remoteKey))
			return keyMap.get(remoteKey);

		// Example: remote code 87 (KEYCODE_UP) returns KeyEvent.KEYCODE_DPAD_UP. Case labels must
		// stay distinct values, or the switch does not compile.
		switch (remoteKey) {
		case KEYCODE_NUM0:
			return KeyEvent.KEYCODE_0;
		case OMCInterButton.KEYCODE_NUM1:
			return KeyEvent.KEYCODE_1;
		case OMCInterButton.KEYCODE_NUM2:
			return KeyEvent.KEYCODE_2;
		case OMCInterButton.KEYCODE_NUM3:
			return KeyEvent.KEYCODE_3;
		case OMCInterButton.KEYCODE_NUM4:
			return KeyEvent.KEYCODE_4;
		case OMCInterButton.KEYCODE_NUM5:
			return KeyEvent.KEYCODE_5;
		case OMCInterButton.KEYCODE_NUM6:
			return KeyEvent.KEYCODE_6;
		case OMCInterButton.KEYCODE_NUM7:
			return KeyEvent.KEYCODE_7;
		case OMCInterButton.KEYCODE_NUM8:
			return KeyEvent.KEYCODE_8;
		case OMCInterButton.KEYCODE_NUM9:
			return KeyEvent.KEYCODE_9;
		case OMCInterButton.KEYCODE_UP:
			return KeyEvent.KEYCODE_DPAD_UP;
		case OMCInterButton.KEYCODE_DOWN:
			return KeyEvent.KEYCODE_DPAD_DOWN;
		case OMCInterButton.KEYCODE_LEFT:
			return KeyEvent.KEYCODE_DPAD_LEFT;
		case OMCInterButton.KEYCODE_RIGHT:
			return KeyEvent.KEYCODE_DPAD_RIGHT;
		case OMCInterButton.KEYCODE_ENTER:
			return KeyEvent.KEYCODE_DPAD_CENTER;
		case OMCInterButton.KEYCODE_HOME:
			return KeyEvent.KEYCODE_HOME;
		case OMCInterButton.KEYCODE_VOL_DOWN:
			return KeyEvent.KEYCODE_VOLUME_DOWN;
		case OMCInterButton.KEYCODE_VOL_UP:
			return KeyEvent.KEYCODE_VOLUME_UP;
		case OMCInterButton.KEYCODE_MUTE:
			return KeyEvent.KEYCODE_VOLUME_MUTE;
		case OMCInterButton.KEYCODE_MENU:
			return KeyEvent.KEYCODE_MENU;
		case OMCInterButton.KEYCODE_BACK:
			return KeyEvent.KEYCODE_BACK;
		case OMCInterButton.KEYCODE_STAR:
			return KeyEvent.KEYCODE_STAR;
		case OMCInterButton.KEYCODE_POUND:
			return KeyEvent.KEYCODE_POUND;
		case OMCInterButton.KEYCODE_APP:
			// The app key is mapped to the F10 key code.
			return KeyEvent.KEYCODE_F10;
		case OMCInterButton.KEYCODE_SET:
			return KeyEvent.KEYCODE_SETTINGS;
		case OMCInterButton.KEYCODE_PLAY_PAUSE:
			return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
		case OMCInterButton.KEYCODE_PAGE_DOWN:
			return KeyEvent.KEYCODE_PAGE_DOWN;
		case OMCInterButton.KEYCODE_PAGE_UP:
			return KeyEvent.KEYCODE_PAGE_UP;
		case OMCInterButton.KEYCODE_DOT:
			return KeyEvent.KEYCODE_NUMPAD_DOT;
		case OMCInterButton.KEYCODE_BACKSPACE:
			return KeyEvent.KEYCODE_DEL; // backspace key
		case OMCInterButton.KEYCODE_RED:
			return KeyEvent.KEYCODE_PROG_RED;
		case OMCInterButton.KEYCODE_GREEN:
			return KeyEvent.KEYCODE_PROG_GREEN;
		case OMCInterButton.KEYCODE_YELLOW:
			return KeyEvent.KEYCODE_PROG_YELLOW;
		case OMCInterButton.KEYCODE_BLUE:
			return KeyEvent.KEYCODE_PROG_BLUE;
		case KEYCODE_FAST_FORWARD:
			return KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
		case KEYCODE_FAST_BACK:
			return KeyEvent.KEYCODE_MEDIA_REWIND;
		default:
			// 0 equals KeyEvent.KEYCODE_UNKNOWN, so callers should treat it as "no mapping".
			return 0;
		}

	}

	/**
	 * action is a KeyEvent action such as ACTION_DOWN or ACTION_UP. keyCode is an Android code,
	 * for example the result of map. repeat is the repeat count.
	 */
	public static void shareKey(int action, int keyCode, int repeat) {
		try {
			long now = SystemClock.uptimeMillis();
			// The down time and the event time are both set to the current uptime.
			KeyEvent ev = new KeyEvent(now, now, action, keyCode, repeat);
			Instrumentation ins = new Instrumentation();
			// sendKeySync blocks until the event is delivered, and Instrumentation rejects calls
			// from the main thread. Any exception is caught and logged, so the caller gets no
			// failure signal.
			ins.sendKeySync(ev);
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception", e);
		}
	}
}
