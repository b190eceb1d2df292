/*
 * Translates between names, 1-based int ordinals and per-value data for several small enum-like
 * sets: themes, login behaviours, URL and scheme types, log levels and others. Parse methods turn
 * a token into its ordinal and name getters turn an ordinal back, so within each set both
 * directions must keep the same numbering. The theme set also feeds style and colour resource
 * lookups that share the indices 1..24. Almost every int lookup ends an out-of-range value in
 * throw null, which raises a NullPointerException, while unknown tokens raise
 * IllegalArgumentException. Three ordinal arrays are built lazily under the class lock and handed
 * out as clones.
 */
package app.lookup;

import com.cynevik.app.R;

import java.util.Objects;

/**
 * Int-backed enum helpers: every enum handled here is represented by a 1-based {@code int}
 * ordinal. Lookups throw on values outside their range.
 */
public class EnumLookup {

	/** Lazily created ordinal arrays backing the {@code values()} helpers below. */
	public static int[] themeValuesCache;
	/**
	 * Cache for getUrlTypeValues; it stays null until the first call and then holds [1, 2, 3].
	 */
	public static int[] urlTypeValuesCache;
	/**
	 * Cache for getSchemeTypeValues; it stays null until the first call and then holds [1, 2, 3].
	 */
	public static int[] schemeTypeValuesCache;

	/** Size limit for the index {@code mode}; {@code -1} for the third mode. */
	public static int getSizeLimit(int mode) {
		// Any mode outside 1..3 reaches throw null, which raises a NullPointerException, so mode 0
		// fails here instead of falling back to a default.
		if (mode == 1) {
			return 96;
		} else if (mode == 2) {
			return 384;
		} else if (mode == 3) {
			// A result of -1 is not a usable size, so check for it before using the value as a
			// bound.
			return -1;
		} else {
			throw null;
		}
	}

	/** Larger size limit for the index {@code mode}; {@code -1} for the third mode. */
	public static int getLargeSizeLimit(int mode) {
		// Uses the same mode numbering as getSizeLimit. Only mode 2 differs: 512 here against 384
		// there.
		if (mode == 1) {
			return 96;
		} else if (mode == 2) {
			return 512;
		} else if (mode == 3) {
			return -1;
		} else {
			throw null;
		}
	}

	/** Returns {@code code} unchanged if it lies in 1..4, otherwise throws. */
	public static int getCheckedCode(int code) {
		// Works purely as a range check. Code 3 returns 3, while 0 or 5 reach throw null.
		if (code == 1) {
			return 1;
		} else if (code == 2) {
			return 2;
		} else if (code == 3) {
			return 3;
		} else if (code == 4) {
			return 4;
		} else {
			throw null;
		}
	}

	/** OneSignal in-app message action URL type name. */
	public static String getUrlTypeValue(int urlType) {
		// Indices 1..3 match the three-element array built by getUrlTypeValues, so adding a fourth
		// type means updating both.
		if (urlType == 1) {
			return "webview";
		} else if (urlType == 2) {
			return "browser";
		} else if (urlType == 3) {
			return "replacement";
		} else {
			throw null;
		}
	}

	/** OneSignal schema type name. */
	public static String getSchemeTypeValue(int mode) {
		// Uses the same 1..3 numbering as getSchemeTypeValues, whose array of length 3 must grow
		// with any new branch.
		if (mode == 1) {
			return "data";
		} else if (mode == 2) {
			return "https";
		} else if (mode == 3) {
			return "http";
		} else {
			throw null;
		}
	}

	/** {@code Theme} token lookup. */
	public static int parseTheme(String context) {
		// The explicit check gives the NullPointerException the message "Name is null". Without
		// it, the string switch would still throw on null, but with no message.
		Objects.requireNonNull(context, "Name is null");
		// Tokens are matched case-sensitively and must agree with getThemeName, which maps the
		// same ordinals back. For example, "LAVENDER" gives 14 and getThemeName(14) gives
		// "LAVENDER".
		switch (context) {
			case "NIGHT": return 1;
			case "DARK": return 2;
			case "BLACK": return 3;
			case "LIGHT": return 4;
			case "TOMATO": return 5;
			case "RED": return 6;
			case "FLAMINGO": return 7;
			case "PINK": return 8;
			case "PURPLE": return 9;
			case "DEEP_PURPLE": return 10;
			case "INDIGO": return 11;
			case "BLUE": return 12;
			case "LIGHT_BLUE": return 13;
			case "LAVENDER": return 14;
			case "CYAN": return 15;
			case "TEAL": return 16;
			case "GREEN": return 17;
			case "LIGHT_GREEN": return 18;
			case "LIME": return 19;
			case "BANANA": return 20;
			case "ORANGE": return 21;
			case "DEEP_ORANGE": return 22;
			case "BROWN": return 23;
			case "BLUE_GREY": return 24;
			// Unknown tokens, including lower-case ones such as "night", fail here with the token
			// appended to the message.
			default: throw new IllegalArgumentException("No enum constant com.cynevik.app.ui.enums.Theme.".concat(context));
		}
	}

	// -------------------------------------------------------------------------------------
	// Theme-related helpers
	// -------------------------------------------------------------------------------------

	/** {@code @StyleRes} for the {@code Theme} index {@code theme}. */
	public static int getThemeStyle(int theme) {
		// Theme ordinals 1..24 share one numbering with parseTheme, getThemeName, getNavThemeStyle
		// and both colour lookups. Inserting a theme therefore means renumbering all of them and
		// changing the length 24 in getThemeValues.
		if (theme == 1) {
			return R.style.AppTheme_Night;
		} else if (theme == 2) {
			return R.style.AppTheme_Dark;
		} else if (theme == 3) {
			return R.style.AppTheme_Black;
		} else if (theme == 4) {
			return R.style.AppTheme_Light;
		} else if (theme == 5) {
			return R.style.AppTheme_Tomato;
		} else if (theme == 6) {
			return R.style.AppTheme_Red;
		} else if (theme == 7) {
			return R.style.AppTheme_Flamingo;
		} else if (theme == 8) {
			return R.style.AppTheme_Pink;
		} else if (theme == 9) {
			return R.style.AppTheme_Purple;
		} else if (theme == 10) {
			return R.style.AppTheme_Deep_Purple;
		} else if (theme == 11) {
			return R.style.AppTheme_Indigo;
		} else if (theme == 12) {
			return R.style.AppTheme_Blue;
		} else if (theme == 13) {
			return R.style.AppTheme_Light_Blue;
		} else if (theme == 14) {
			return R.style.AppTheme_Lavender;
		} else if (theme == 15) {
			return R.style.AppTheme_Cyan;
		} else if (theme == 16) {
			return R.style.AppTheme_Teal;
		} else if (theme == 17) {
			return R.style.AppTheme_Green;
		} else if (theme == 18) {
			return R.style.AppTheme_Light_Green;
		} else if (theme == 19) {
			return R.style.AppTheme_Lime;
		} else if (theme == 20) {
			return R.style.AppTheme_Banana;
		} else if (theme == 21) {
			return R.style.AppTheme_Orange;
		} else if (theme == 22) {
			return R.style.AppTheme_Deep_Orange;
		} else if (theme == 23) {
			return R.style.AppTheme_Brown;
		} else if (theme == 24) {
			return R.style.AppTheme_BlueGrey;
		} else {
			throw null;
		}
	}

	/** Navigation {@code @StyleRes} for the {@code Theme} index {@code nav}. */
	public static int getNavThemeStyle(int nav) {
		// Parallels getThemeStyle branch for branch. Index 13 gives the light-blue navigation
		// style, just as getThemeStyle(13) gives the light-blue app style.
		if (nav == 1) {
			return R.style.Nav_AppTheme_Night;
		} else if (nav == 2) {
			return R.style.Nav_AppTheme_Dark;
		} else if (nav == 3) {
			return R.style.Nav_AppTheme_Black;
		} else if (nav == 4) {
			return R.style.Nav_AppTheme_Light;
		} else if (nav == 5) {
			return R.style.Nav_AppTheme_Tomato;
		} else if (nav == 6) {
			return R.style.Nav_AppTheme_Red;
		} else if (nav == 7) {
			return R.style.Nav_AppTheme_Flamingo;
		} else if (nav == 8) {
			return R.style.Nav_AppTheme_Pink;
		} else if (nav == 9) {
			return R.style.Nav_AppTheme_Purple;
		} else if (nav == 10) {
			return R.style.Nav_AppTheme_Deep_Purple;
		} else if (nav == 11) {
			return R.style.Nav_AppTheme_Indigo;
		} else if (nav == 12) {
			return R.style.Nav_AppTheme_Blue;
		} else if (nav == 13) {
			return R.style.Nav_AppTheme_Light_Blue;
		} else if (nav == 14) {
			return R.style.Nav_AppTheme_Lavender;
		} else if (nav == 15) {
			return R.style.Nav_AppTheme_Cyan;
		} else if (nav == 16) {
			return R.style.Nav_AppTheme_Teal;
		} else if (nav == 17) {
			return R.style.Nav_AppTheme_Green;
		} else if (nav == 18) {
			return R.style.Nav_AppTheme_Light_Green;
		} else if (nav == 19) {
			return R.style.Nav_AppTheme_Lime;
		} else if (nav == 20) {
			return R.style.Nav_AppTheme_Banana;
		} else if (nav == 21) {
			return R.style.Nav_AppTheme_Orange;
		} else if (nav == 22) {
			return R.style.Nav_AppTheme_Deep_Orange;
		} else if (nav == 23) {
			return R.style.Nav_AppTheme_Brown;
		} else if (nav == 24) {
			return R.style.Nav_AppTheme_BlueGrey;
		} else {
			throw null;
		}
	}

	// -------------------------------------------------------------------------------------
	// Flags for the 1-based login behaviour index (see getLoginBehaviorName)
	// -------------------------------------------------------------------------------------

	/** True for NATIVE_WITH_FALLBACK and NATIVE_ONLY. */
	public static boolean allowsNativeLogin(int behavior) {
		// Indices follow parseLoginBehavior. The native behaviours at 1 and 2 return true, and 3
		// through 7 return false.
		if (behavior == 1) {
			return true;
		} else if (behavior == 2) {
			return true;
		} else if (behavior == 3) {
			return false;
		} else if (behavior == 4) {
			return false;
		} else if (behavior == 5) {
			return false;
		} else if (behavior == 6) {
			return false;
		} else if (behavior == 7) {
			return false;
		} else {
			throw null;
		}
	}

	/** True for NATIVE_WITH_FALLBACK, NATIVE_ONLY and DIALOG_ONLY. */
	public static boolean allowsNativeOrDialogLogin(int behavior) {
		// Differs from allowsNativeLogin only at index 6, the dialog-only behaviour, which returns
		// true here.
		if (behavior == 1) {
			return true;
		} else if (behavior == 2) {
			return true;
		} else if (behavior == 3) {
			return false;
		} else if (behavior == 4) {
			return false;
		} else if (behavior == 5) {
			return false;
		} else if (behavior == 6) {
			return true;
		} else if (behavior == 7) {
			return false;
		} else {
			throw null;
		}
	}

	/** True only for DEVICE_AUTH. */
	public static boolean allowsDeviceAuthLogin(int behavior) {
		// Only index 7, the last behaviour in parseLoginBehavior, returns true. An index of 0 or 8
		// still throws rather than returning false.
		if (behavior == 1) {
			return false;
		} else if (behavior == 2) {
			return false;
		} else if (behavior == 3) {
			return false;
		} else if (behavior == 4) {
			return false;
		} else if (behavior == 5) {
			return false;
		} else if (behavior == 6) {
			return false;
		} else if (behavior == 7) {
			return true;
		} else {
			throw null;
		}
	}

	/** True for NATIVE_WITH_FALLBACK, NATIVE_ONLY, KATANA_ONLY and DIALOG_ONLY. */
	public static boolean allowsKatanaLogin(int behavior) {
		// Returns true at 1, 2, 3 and 6. The web-only entries 4 and 5 and device auth at 7 return
		// false.
		if (behavior == 1) {
			return true;
		} else if (behavior == 2) {
			return true;
		} else if (behavior == 3) {
			return true;
		} else if (behavior == 4) {
			return false;
		} else if (behavior == 5) {
			return false;
		} else if (behavior == 6) {
			return true;
		} else if (behavior == 7) {
			return false;
		} else {
			throw null;
		}
	}

	/** True for NATIVE_WITH_FALLBACK, WEB_ONLY and DIALOG_ONLY. */
	public static boolean allowsBrowserLogin(int behavior) {
		// For example, allowsBrowserLogin(4) is true because parseLoginBehavior maps "WEB_ONLY" to
		// 4. Index 5, the web-view-only behaviour, is false here but true in allowsWebViewLogin.
		if (behavior == 1) {
			return true;
		} else if (behavior == 2) {
			return false;
		} else if (behavior == 3) {
			return false;
		} else if (behavior == 4) {
			return true;
		} else if (behavior == 5) {
			return false;
		} else if (behavior == 6) {
			return true;
		} else if (behavior == 7) {
			return false;
		} else {
			throw null;
		}
	}

	/** True for NATIVE_WITH_FALLBACK, WEB_ONLY, WEB_VIEW_ONLY and DIALOG_ONLY. */
	public static boolean allowsWebViewLogin(int behavior) {
		// Matches allowsBrowserLogin except at index 5, which is true here.
		if (behavior == 1) {
			return true;
		} else if (behavior == 2) {
			return false;
		} else if (behavior == 3) {
			return false;
		} else if (behavior == 4) {
			return true;
		} else if (behavior == 5) {
			return true;
		} else if (behavior == 6) {
			return true;
		} else if (behavior == 7) {
			return false;
		} else {
			throw null;
		}
	}

	// -------------------------------------------------------------------------------------
	// Event-binding / login / encoder enums
	// -------------------------------------------------------------------------------------

	/** {@link com.facebook.appevents.codeless.internal.EventBinding.ActionType} token lookup. */
	public static int parseActionType(String name) {
		// Handles null and unknown tokens the same way as parseTheme, and assigns ordinals 1..3 in
		// the order the cases are listed.
		Objects.requireNonNull(name, "Name is null");
		switch (name) {
			case "CLICK": return 1;
			case "SELECTED": return 2;
			case "TEXT_CHANGED": return 3;
			default: throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.ActionType.".concat(name));
		}
	}

	/** {@link com.facebook.appevents.codeless.internal.EventBinding.MappingMethod} token lookup. */
	public static int parseMappingMethod(String name) {
		// Accepts only "MANUAL" and "INFERENCE", as 1 and 2; anything else throws.
		Objects.requireNonNull(name, "Name is null");
		switch (name) {
			case "MANUAL": return 1;
			case "INFERENCE": return 2;
			default: throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.MappingMethod.".concat(name));
		}
	}

	/** {@link com.facebook.login.LoginBehavior} token lookup. */
	public static int parseLoginBehavior(String name) {
		// Every allows...Login method and getLoginBehaviorName branch on the ordinals returned
		// here, so all of them must change together.
		Objects.requireNonNull(name, "Name is null");
		switch (name) {
			case "NATIVE_WITH_FALLBACK": return 1;
			case "NATIVE_ONLY": return 2;
			case "KATANA_ONLY": return 3;
			case "WEB_ONLY": return 4;
			case "WEB_VIEW_ONLY": return 5;
			case "DIALOG_ONLY": return 6;
			case "DEVICE_AUTH": return 7;
			default: throw new IllegalArgumentException("No enum constant com.facebook.login.LoginBehavior.".concat(name));
		}
	}

	/** {@link com.facebook.login.LoginBehavior} name for the index {@code id}. */
	public static String getLoginBehaviorName(int id) {
		// Inverse of parseLoginBehavior: getLoginBehaviorName(parseLoginBehavior(s)) returns s for
		// each of the seven accepted tokens.
		if (id == 1) {
			return "NATIVE_WITH_FALLBACK";
		} else if (id == 2) {
			return "NATIVE_ONLY";
		} else if (id == 3) {
			return "KATANA_ONLY";
		} else if (id == 4) {
			return "WEB_ONLY";
		} else if (id == 5) {
			return "WEB_VIEW_ONLY";
		} else if (id == 6) {
			return "DIALOG_ONLY";
		} else if (id == 7) {
			return "DEVICE_AUTH";
		} else {
			throw null;
		}
	}

	/** Flush reason name for the index {@code id}. */
	public static String getFlushReasonName(int id) {
		// Covers six reasons, 1..6; no method in this class parses these names back to indices.
		if (id == 1) {
			return "EXPLICIT";
		} else if (id == 2) {
			return "TIMER";
		} else if (id == 3) {
			return "SESSION_CHANGE";
		} else if (id == 4) {
			return "PERSISTED_EVENTS";
		} else if (id == 5) {
			return "EVENT_THRESHOLD";
		} else if (id == 6) {
			return "EAGER_FLUSHING_EVENT";
		} else {
			throw null;
		}
	}

	/** {@link com.google.zxing.pdf417.encoder.Compaction} token lookup. */
	public static int parseCompaction(String name) {
		// The four tokens map to 1..4. Any other token, such as "auto", throws with the token in
		// the message.
		Objects.requireNonNull(name, "Name is null");
		switch (name) {
			case "AUTO": return 1;
			case "TEXT": return 2;
			case "BYTE": return 3;
			case "NUMERIC": return 4;
			default: throw new IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction.".concat(name));
		}
	}

	/** Media type name for the index {@code id}. */
	public static String getMediaTypeName(int id) {
		// Only 1 and 2 are valid; every other value throws.
		if (id == 1) {
			return "PHOTO";
		} else if (id == 2) {
			return "VIDEO";
		} else {
			throw null;
		}
	}

	/** Log level name for the index {@code id}. */
	public static String getLogLevelName(int id) {
		// Covers seven names at 1..7; 0 or 8 reaches throw null.
		if (id == 1) {
			return "NONE";
		} else if (id == 2) {
			return "FATAL";
		} else if (id == 3) {
			return "ERROR";
		} else if (id == 4) {
			return "WARN";
		} else if (id == 5) {
			return "INFO";
		} else if (id == 6) {
			return "DEBUG";
		} else if (id == 7) {
			return "VERBOSE";
		} else {
			throw null;
		}
	}

	/** App event request type name for the index {@code id}. */
	public static String getEventTypeName(int id) {
		// Covers two names at 1 and 2; all other values throw.
		if (id == 1) {
			return "MOBILE_APP_INSTALL";
		} else if (id == 2) {
			return "CUSTOM_APP_EVENTS";
		} else {
			throw null;
		}
	}

	/** Primary colour resource for the {@code Theme} index {@code id}. */
	public static int getPrimaryColorRes(int id) {
		// Uses the same 1..24 numbering as getThemeStyle. Indices 3 and 4 return grey resources
		// rather than theme-named ones, unlike getAccentColorRes at the same indices.
		if (id == 1) {
			return R.color.app_primary_material_night;
		} else if (id == 2) {
			return R.color.app_primary_material_dark;
		} else if (id == 3) {
			return R.color.grey_850;
		} else if (id == 4) {
			return R.color.grey_100;
		} else if (id == 5) {
			return R.color.app_primary_material_tomato;
		} else if (id == 6) {
			return R.color.app_primary_material_red;
		} else if (id == 7) {
			return R.color.app_primary_material_flamingo;
		} else if (id == 8) {
			return R.color.app_primary_material_pink;
		} else if (id == 9) {
			return R.color.app_primary_material_purple;
		} else if (id == 10) {
			return R.color.app_primary_material_deep_purple;
		} else if (id == 11) {
			return R.color.app_primary_material_indigo;
		} else if (id == 12) {
			return R.color.app_primary_material_blue;
		} else if (id == 13) {
			return R.color.app_primary_material_light_blue;
		} else if (id == 14) {
			return R.color.app_primary_material_lavender;
		} else if (id == 15) {
			return R.color.app_primary_material_cyan;
		} else if (id == 16) {
			return R.color.app_primary_material_teal;
		} else if (id == 17) {
			return R.color.app_primary_material_green;
		} else if (id == 18) {
			return R.color.app_primary_material_light_green;
		} else if (id == 19) {
			return R.color.app_primary_material_lime;
		} else if (id == 20) {
			return R.color.app_primary_material_banana;
		} else if (id == 21) {
			return R.color.app_primary_material_orange;
		} else if (id == 22) {
			return R.color.app_primary_material_deep_orange;
		} else if (id == 23) {
			return R.color.app_primary_material_brown;
		} else if (id == 24) {
			return R.color.app_primary_material_bluegrey;
		} else {
			throw null;
		}
	}

	/** Accent colour resource for the {@code Theme} index {@code id}. */
	public static int getAccentColorRes(int id) {
		// Each branch returns a theme-named accent resource, matching getPrimaryColorRes index for
		// index.
		if (id == 1) {
			return R.color.app_accent_material_night;
		} else if (id == 2) {
			return R.color.app_accent_material_dark;
		} else if (id == 3) {
			return R.color.app_accent_material_black;
		} else if (id == 4) {
			return R.color.app_accent_material_light;
		} else if (id == 5) {
			return R.color.app_accent_material_tomato;
		} else if (id == 6) {
			return R.color.app_accent_material_red;
		} else if (id == 7) {
			return R.color.app_accent_material_flamingo;
		} else if (id == 8) {
			return R.color.app_accent_material_pink;
		} else if (id == 9) {
			return R.color.app_accent_material_purple;
		} else if (id == 10) {
			return R.color.app_accent_material_deep_purple;
		} else if (id == 11) {
			return R.color.app_accent_material_indigo;
		} else if (id == 12) {
			return R.color.app_accent_material_blue;
		} else if (id == 13) {
			return R.color.app_accent_material_light_blue;
		} else if (id == 14) {
			return R.color.app_accent_material_lavender;
		} else if (id == 15) {
			return R.color.app_accent_material_cyan;
		} else if (id == 16) {
			return R.color.app_accent_material_teal;
		} else if (id == 17) {
			return R.color.app_accent_material_green;
		} else if (id == 18) {
			return R.color.app_accent_material_light_green;
		} else if (id == 19) {
			return R.color.app_accent_material_lime;
		} else if (id == 20) {
			return R.color.app_accent_material_banana;
		} else if (id == 21) {
			return R.color.app_accent_material_orange;
		} else if (id == 22) {
			return R.color.app_accent_material_deep_orange;
		} else if (id == 23) {
			return R.color.app_accent_material_brown;
		} else if (id == 24) {
			return R.color.app_accent_material_bluegrey;
		} else {
			throw null;
		}
	}

	/** {@code Theme} name for the index {@code id}. */
	public static String getThemeName(int id) {
		// Inverse of parseTheme for all 24 ordinals, so passing the result back to parseTheme
		// yields the same index.
		if (id == 1) {
			return "NIGHT";
		} else if (id == 2) {
			return "DARK";
		} else if (id == 3) {
			return "BLACK";
		} else if (id == 4) {
			return "LIGHT";
		} else if (id == 5) {
			return "TOMATO";
		} else if (id == 6) {
			return "RED";
		} else if (id == 7) {
			return "FLAMINGO";
		} else if (id == 8) {
			return "PINK";
		} else if (id == 9) {
			return "PURPLE";
		} else if (id == 10) {
			return "DEEP_PURPLE";
		} else if (id == 11) {
			return "INDIGO";
		} else if (id == 12) {
			return "BLUE";
		} else if (id == 13) {
			return "LIGHT_BLUE";
		} else if (id == 14) {
			return "LAVENDER";
		} else if (id == 15) {
			return "CYAN";
		} else if (id == 16) {
			return "TEAL";
		} else if (id == 17) {
			return "GREEN";
		} else if (id == 18) {
			return "LIGHT_GREEN";
		} else if (id == 19) {
			return "LIME";
		} else if (id == 20) {
			return "BANANA";
		} else if (id == 21) {
			return "ORANGE";
		} else if (id == 22) {
			return "DEEP_ORANGE";
		} else if (id == 23) {
			return "BROWN";
		} else if (id == 24) {
			return "BLUE_GREY";
		} else {
			throw null;
		}
	}

	/** Model task index to the model name token. */
	public static String getModelName(int id) {
		// Unlike most lookups here, only 0 throws (inside toZeroBased); any other unmatched value
		// yields "Unknown". For example, id 2 becomes 1 and returns "app_event_pred", while id 5
		// becomes 4 and returns "Unknown".
		int zeroBased = toZeroBased(id);
		if (zeroBased == 0) {
			return "integrity_detect";
		} else if (zeroBased == 1) {
			return "app_event_pred";
		} else {
			return "Unknown";
		}
	}

	/** Model task index to the MTML model name token. */
	public static String getMtmlModelName(int id) {
		// Converts the index like getModelName, but unmatched values give null instead of a marker
		// string, so callers must null-check the result.
		int zeroBased = toZeroBased(id);
		if (zeroBased == 0) {
			return "MTML_INTEGRITY_DETECT";
		} else if (zeroBased == 1) {
			return "MTML_APP_EVENT_PRED";
		} else {
			return null;
		}
	}

	/** Converts a 1-based ordinal to a 0-based one; 0 is rejected. */
	public static int toZeroBased(int one) {
		// Only 0 is rejected. Negative input passes through, so -3 returns -4.
		if (one == 0) {
			throw null;
		}
		// Subtracting 1 maps ordinal 1 to position 0, which is why the model-name lookups test
		// against 0 and 1.
		return one - 1;
	}

	/** Maps the index {@code id} (1..3) to its position. */
	public static int getOrderIndex(int id) {
		// The mapping is a rotation: 2 goes to 1, 3 goes to 2 and 1 goes last, to 3.
		if (id == 1) {
			return 3;
		} else if (id == 2) {
			return 1;
		} else if (id == 3) {
			return 2;
		} else {
			throw null;
		}
	}

	/** Ordinal array {@code [1, 2, …, len]}. */
	public static int[] newIdentityArray(int len) {
		// Elements start at 1 to match the 1-based numbering. A len of 0 gives an empty array, and
		// a negative len makes new int[] throw NegativeArraySizeException.
		int[] arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = i + 1;
		}
		return arr;
	}

	/**
	 * Builds the 24 theme ordinals on the first call. Because the method is static synchronized,
	 * concurrent first calls under the class lock build the array only once.
	 */
	public static synchronized int[] getThemeValues() {
		int[] arr = themeValuesCache;
		if (arr == null) {
			arr = newIdentityArray(24);
			themeValuesCache = arr;
		}
		return arr;
	}

	/**
	 * Builds and caches [1, 2, 3] on the first call under the same class lock as getThemeValues.
	 */
	public static synchronized int[] getUrlTypeValues() {
		int[] arr = urlTypeValuesCache;
		if (arr == null) {
			arr = newIdentityArray(3);
			urlTypeValuesCache = arr;
		}
		return arr;
	}

	/**
	 * Follows the same lazy pattern as getUrlTypeValues, with a separate cache for the three
	 * scheme types.
	 */
	public static synchronized int[] getSchemeTypeValues() {
		int[] arr = schemeTypeValuesCache;
		if (arr == null) {
			arr = newIdentityArray(3);
			schemeTypeValuesCache = arr;
		}
		return arr;
	}

	// -------------------------------------------------------------------------------------
	// valueOf / values entry points
	// -------------------------------------------------------------------------------------

	public static int actionTypeValueOf(String name) {
		// Thin alias that keeps parseActionType's null and unknown-token failures.
		return parseActionType(name);
	}

	public static int mappingMethodValueOf(String name) {
		return parseMappingMethod(name);
	}

	/**
	 * Returns the same ordinals that the allows...Login flags and getLoginBehaviorName expect.
	 */
	public static int loginBehaviorValueOf(String name) {
		return parseLoginBehavior(name);
	}

	public static int compactionValueOf(String name) {
		return parseCompaction(name);
	}

	/**
	 * Alias of parseTheme; the result indexes getThemeStyle and the colour lookups.
	 */
	public static int themeValueOf(String name) {
		return parseTheme(name);
	}

	/** Copy of the {@code Theme} ordinals. */
	public static int[] themeValues() {
		// Cloning stops callers from altering the shared cached array through the returned
		// reference. Each call allocates a new 24-element array.
		return getThemeValues().clone();
	}

	/** Copy of the URL type ordinals. */
	public static int[] urlTypeValues() {
		// Returns a fresh three-element copy so the cached URL type array cannot be modified
		// through the result.
		return getUrlTypeValues().clone();
	}

	/** Copy of the schema type ordinals. */
	public static int[] schemeTypeValues() {
		// Returns a fresh copy of the cached scheme ordinals, for the same reason as
		// urlTypeValues.
		return getSchemeTypeValues().clone();
	}

	/** Whether {@code qual} is even. */
	public static boolean isEven(int qual) {
		// Masking the low bit also works for negatives: -3 & 1 is 1, so -3 counts as odd, whereas
		// a % 2 test would give -1 there.
		return (qual & 1) == 0;
	}

	/** Compares two ordinals; the first must not be 0. */
	public static boolean equalsChecked(int a, int b) {
		// Only the first argument is checked, so equalsChecked(2, 0) returns false rather than
		// throwing.
		if (a == 0) {
			throw null;
		}
		return a == b;
	}

	/** Rejects the ordinal 0. */
	public static void requireNonZero(int one) {
		// Throws a NullPointerException for 0 and does nothing for any other value, including
		// negatives.
		if (one == 0) {
			throw null;
		}
	}

	/** Difference of two ordinals; neither may be 0. */
	public static int subtractChecked(int a, int b) {
		// Both arguments are checked before subtracting. For example, subtractChecked(5, 2)
		// returns 3, and a negative result such as subtractChecked(2, 5) = -3 is allowed.
		if (a == 0 || b == 0) {
			throw null;
		}
		return a - b;
	}

}
