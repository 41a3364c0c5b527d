/*
 * Holds shared constants: display strings for each voice effect type, an int code grouped under
 * permission status, and string keys for a recorded temp file, an audio path and an enabled flag.
 * A helper hides the soft keyboard.
 */
package com.ixlavio.funnyvcchnanger.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FNVStaticVar {

	public static final String TAG = "TAG";

	//effects type
	public static final String NORMAL = "Normal";
	public static final String FREAKY_ALIEN = "Freaky Alien";
	public static final String FUNNY_ROBOT = "Funny Robot";
	public static final String DRUNK = "Drunk Man";
	public static final String BALLOON = "Balloon";
	public static final String CHIPMUNKS = "Chipmunks";
	public static final String SQUIRREL = "Squirrel";
	public static final String ELF = "Elf";
	public static final String LEPRECHAUN = "Leprechaun";
	public static final String MOUSE = "Mouse";
	public static final String RABBIT = "Rabbit";
	public static final String BROKEN_TV = "Broken TV";
	public static final String WASHING_MACHINE = "Washing Machine";
	public static final String WET_FART = "Wet Fart";
	public static final String FFW = "FFW";
	public static final String METAL = "Metal";
	public static final String CUSTOM = "Custom";


	//permission status
	public static final int CAN_WRITE_PERMISSION = 1155;

	public static final String TEMP_RECORDED_FILE = "TEMP_RECORDED_FILE";
	public static final String AUDIO_PATH = "AUDIO_PATH";

	public static final String IS_SUPER_ENABLED = "IS_SUPER_ENABLED";

	/**
	 * Asks the input method service to hide any keyboard attached to the view's window; flags of 0
	 * request no special hide behaviour. The view must be attached to a window for its token to be
	 * useful.
	 */
	public static void hideKeyboardFrom(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
