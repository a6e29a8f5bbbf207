/*
 * Application subclass plus a static toolbox. onCreate opens the asset-backed station database
 * session and starts the ad/analytics SDK, keeping the session and the Application in static
 * fields, so getDatabase returns null until the Application has been created. The rest are
 * independent helpers: typed read/save wrappers over one private preferences file, Web Mercator
 * tile and coordinate conversions, hashing, image and mail sharing through intents, and EGL
 * capability probing. A premium check ties a stored value to a hash of the device name and to the
 * package signature.
 */
package com.dalsanor.railonmap;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalsanor.railonmap.Database.AssetSqlOpenHelper;
import com.dalsanor.railonmap.Database.DaoMaster;
import com.dalsanor.railonmap.Database.StationDaoSession;

import io.appstat.sdk.AdManager;
import io.appstat.sdk.SdkHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import static java.lang.Math.PI;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.exp;
import static java.lang.Math.log;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public class AppUtils extends Application {
	private static StationDaoSession database;
	private static Application application;

	/**
	 * Last result of queryGlConfigValue as text: the minimum pbuffer size, or the exception text
	 * if probing failed; "0" until the probe runs.
	 */
	public static String glInfo = "0";
	/**
	 * Numeric minimum from queryGlConfigValue; it keeps its previous value when probing throws.
	 */
	public static int glConfigValue;
	/**
	 * Request code passed with the share chooser in shareImage, so the calling activity can
	 * recognise that result in onActivityResult.
	 */
	public static int shareRequestCode = 667;
	/**
	 * Name of the single preferences file that every read and save helper here uses.
	 */
	public static String prefsName = "settings";
	public static boolean ready = false;
	private Locale locale = null;
	private final String databaseName = "metro-db";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so the static reference exists before anything below runs.
		application = this;
		// Opens the named database through AssetSqlOpenHelper and builds one session, shared
		// process-wide via getDatabase; this runs on the main thread during startup.
		AssetSqlOpenHelper helper = new AssetSqlOpenHelper(this, databaseName, null);
		database = new DaoMaster(helper.getWritableDb()).newSession();
		new SdkHolder(this, 2443);
		initAnalytics(this);
	}

	// Called by A_Main.onCreate before the screen is set up; the process-wide state (database, ad
	// SDK) is already prepared in onCreate, so there is nothing left to do here.
	public static void init() {
	}

	//Возращает дистанцию для плитки на указанных координатах (в тайлах) на указанном зуме
	public static float tileDistance(float x, float y, int zoom) {
		// tileToLatLon returns {lon, lat}; the two points are the left and right ends of the
		// tile's top edge, so the result is that edge's length in meters.
		float point1[] = tileToLatLon(x, y, zoom);
		float point2[] = tileToLatLon(x + 1, y, zoom);

		double earthRadius = 6371000;  // meters
		double dLat = Math.toRadians(point2[1] - point1[1]);
		double dLng = Math.toRadians(point2[0] - point1[0]);
		double sindLat = sin(dLat / 2);
		double sindLng = sin(dLng / 2);
		// Haversine formula. Example: zoom 1, x 0, y 1 gives (-180, 0) and (0, 0); dLng is π, a is
		// 1, c is π, and the distance is about 20,015,087 m.
		double a = sindLat * sindLat + cos(Math.toRadians(point1[1])) * cos(Math.toRadians(point2[1])) * sindLng * sindLng;
		double c = 2 * atan2(sqrt(a), sqrt(1 - a));
		return (float) (earthRadius * c) / 1;
	}

	public static long readL(Context context, String key, long def) {
		try {
			SharedPreferences store = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// Any failure, including a value stored under this key with another type, is logged
			// and falls back to def.
			return store.getLong(key, def);
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "readL[" + key + "]: " + e.toString());
		}
		return def;
	}

	@Nullable
	private static File saveBitmapToCache(AppCompatActivity context, Bitmap bitmap) {
		// This can be null when external storage is unavailable; File.createTempFile then uses the
		// default temporary directory.
		File path = context.getExternalCacheDir();

		File imageFile;
		try {
			// A unique name per call, so earlier shared files are not overwritten.
			imageFile = File.createTempFile("share_metro_tmp", ".jpg", path);

			FileOutputStream fout = new FileOutputStream(imageFile);
			// The stream is closed even if compression throws; that exception then reaches the
			// outer catch and the method returns null.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			} finally {
				fout.close();
			}

			return imageFile;
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "saveImageLocally: " + e.toString());
		}
		return null;
	}

	// smallest maximum pbuffer dimension over all EGL configs
	public static String queryGlConfigValue() {
		try {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

			int[] version = new int[2];
			egl.eglInitialize(display, version);

			int[] totalConfigurations = new int[1];
			// Two-pass query: the first call with a null array only reports how many configs
			// exist, and the second fills an array of that size.
			egl.eglGetConfigs(display, null, 0, totalConfigurations);

			EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
			egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

			int[] textureSize = new int[1];
			int maximumTextureSize = 0;

			for (int i = 0; i < totalConfigurations[0]; i++) {
				egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);
				// Keeps the minimum over the widths and heights of all configs; 0 means "not set
				// yet", so a zero reading is replaced by the next value. Example: widths 4096 and
				// 2048 with heights 4096 and 8192 give 2048.
				if (maximumTextureSize > textureSize[0] || maximumTextureSize == 0) {
					maximumTextureSize = textureSize[0];
				}

				egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_HEIGHT, textureSize);
				if (maximumTextureSize > textureSize[0] || maximumTextureSize == 0) {
					maximumTextureSize = textureSize[0];
				}
			}
			try {
				// A termination failure is ignored; the computed value is still stored and
				// returned.
				egl.eglTerminate(display);
			} catch (Exception e) {//ничего страшного
			}

			// Both statics are written here; on an exception glInfo gets the exception text
			// instead and glConfigValue keeps its old value.
			glConfigValue = maximumTextureSize;
			glInfo = "" + maximumTextureSize;
			return "" + maximumTextureSize;
		} catch (Exception e) {
			glInfo = "" + e.toString();
			return glInfo;
		}
	}

	public static String readS(Context context, String key, String def) {
		try {
			SharedPreferences store = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// Falls back to def on any exception, as readL does.
			return store.getString(key, def);
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "readS[" + key + "]: " + e.toString());
		}
		return def;
	}

	public static String buildDeviceKey(@NonNull Context ctx, boolean all) {
		// The key is the MD5 of the device name plus " > true" or " > false", e.g. md5Hex("Abc X1
		// > true"). Any change to getDeviceName's output changes every key and breaks the match
		// isPurchased looks for.
		return AppUtils.md5Hex(AppUtils.getDeviceName() + " > " + all);
	}

	public static String shareImage(AppCompatActivity activity, Bitmap bitmap, String extra) {
		try {
			// A null file makes the Uri step below throw, which lands in the catch and shows a
			// toast.
			File file = saveBitmapToCache(activity, bitmap);
			Intent intent = new Intent(Intent.ACTION_SEND);
			Uri path = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				path = FileProvider.getUriForFile(activity, "com.dalsanor.railonmap.provider", file);
			else
				path = Uri.fromFile(file);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, path);
			// The chooser result returns to this activity under shareRequestCode; the method
			// itself always returns null.
			activity.startActivityForResult(Intent.createChooser(intent, ""), shareRequestCode);
			Log.w("DalsaNorMetro", "file share path: " + path.toString());
		} catch (Exception e) {
			Toast.makeText(activity, activity.getResources().getString(R.string.aimage_mail_error) + e.toString(), Toast.LENGTH_LONG).show();
		}
		return null;
	}

	public static String md5Hex(final String str) {
		String digestR = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			digest.update(str.getBytes(), 0, str.length());
			// BigInteger drops leading zeros, so the loop pads the result to 32 lowercase hex
			// digits. For example, a digest starting with byte 0x0f prints "f..." with 31 digits
			// until one "0" is prepended. The method returns null on failure.
			digestR = new BigInteger(1, digest.digest()).toString(16);
			while (digestR.length() < 32) { digestR = "0" + digestR; }
		} catch (Exception e) {
			e.printStackTrace();
			digestR = null;
		}
		return digestR;
	}

	public static String truncate(String in, int length) {
		try {
			// Example: ("abcdef", 3) gives "abc", and a shorter input comes back whole. A negative
			// length throws and the catch returns the input unchanged; a null input returns the
			// text "null".
			return "" + in.substring(0, Math.min(in.length(), length));
		} catch (Exception e) {
			return "" + in;
		}
	}

	//преобразует байты в HEX строку
	public static String toHex(final byte[] buf) {
		StringBuilder buffer = new StringBuilder(buf.length * 2);
		for (int i = 0; i < buf.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps exactly two with the
			// leading zero: byte 0x0A gives 266, then "10a", then "0a".
			buffer.append(Integer.toString((buf[i] & 0xff) + 0x100, 16).substring(1));
		}
		return buffer.toString().toUpperCase();
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				// Recycle errors are ignored; the GC request below runs either way.
				bitmap.recycle();
			} catch (Exception e) {
			}
		}
		System.gc();
	}

	public static void sendMail(AppCompatActivity activity, Context context, String mail, String subject, String body) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// ACTION_SENDTO with a bare mailto: Uri limits the chooser to apps that handle email;
			// EXTRA_EMAIL takes an array of recipients.
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mail});
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.aimage_mail_choose)));
		} catch (Exception e) {
			// Any failure to build or start the chooser is shown as a short toast with the error
			// text.
			Toast.makeText(activity, activity.getResources().getString(R.string.universal_msg_error) + e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	public static void recycleImageView(SubsamplingScaleImageView v) {
		if (v != null) {
			try {
				v.recycle();
			} catch (Exception e) {
			}
		}
		System.gc();
	}

	public static boolean isPurchased(Context context) {
		// True only when the value stored under KEY_PREMIUM2 equals the device key; when nothing
		// is stored, the default "null" never matches a hex digest.
		return AppUtils.buildDeviceKey(context, true).equals(AppUtils.readS(context, A_Purchase.KEY_PREMIUM2, "null"));
	}

	public static boolean readB(Context context, String key, boolean def) {
		try {
			SharedPreferences store = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// Falls back to def on any exception, as readL does.
			return store.getBoolean(key, def);
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "readB[" + key + "]: " + e.toString());
		}
		return def;
	}

	public static boolean hideKeyboard(AppCompatActivity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when no view has focus; the resulting exception is logged
			// and the method returns true.
			return inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "hide_keyboard:" + e.toString());
		}
		return true;
	}

	public static <T> T[] appendElement(@Nullable T[] array, T element) {
		// A null element returns the same array reference, not a copy.
		if (element == null) return array;
		if (array == null) {
			// With no array, the new array takes the element's runtime class. For example, a
			// String passed as Object yields a String[], which later rejects non-String elements
			// with ArrayStoreException.
			@SuppressWarnings({"unchecked"}) final T[] result = (T[]) Array.newInstance(element.getClass(), 1);
			result[0] = element;
			return result;
		}
		final int length = array.length;

		// Copies into a new array one slot longer that keeps the original component type; the
		// input array is left as it was.
		@SuppressWarnings({"unchecked"}) final T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(), length + 1);
		System.arraycopy(array, 0, result, 0, length);
		result[length] = element;
		return result;
	}

	public static StationDaoSession getDatabase() {
		// Null until the Application's onCreate has run.
		return database;
	}

	/*
		Réunion - Réunion
		Байкал-Амур - Байкал-Амур
		São Paulo - São Paulo
		Москва - Москва
		Восток - Восток
		Москва-Капитал - Москва-Капитал
		тест - Тест

		whitespaces (spaces, tabs, newlines)
		wrong case -> right case(first char up)
	 */
	private static String capitalizeWords(String words) {
		try {
			if (TextUtils.isEmpty(words)) {
				return words;
			}

			char[] arr = words.toCharArray();
			// A one-element array used as a flag: 1 means the next letter starts a word. It starts
			// at 1 and only whitespace sets it again, so punctuation before a letter keeps it;
			// e.g. "(abc" becomes "(Abc".
			int[] data = new int[] {1};

			StringBuilder phrase = new StringBuilder();
			for (char c : arr) {
				// Only the first letter of each word is upper-cased; the other characters are
				// appended as they are, never lower-cased.
				if (data[0] == 1 && Character.isLetter(c)) {
					phrase.append(Character.toUpperCase(c));
					data[0] = 0;
					continue;
				} else if (Character.isWhitespace(c)) {
					data[0] = 1;
				}
				phrase.append(c);
			}

			return phrase.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned only when an exception occurs; empty or null input comes back as it was passed.
		return "ErrorDevice1";
	}

	public static String sha1Hex(byte[] src) {
		try {
			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(src, 0, src.length);
			byte[] output = messageDigest.digest();
			// Upper-case hex of the 20-byte digest, 40 characters; an empty string is returned on
			// any failure.
			return toHex(output);
		} catch (Exception e) {
			Log.w("DalsaNorMetro", e.toString());
		}
		return "";
	}

	public static void saveL(Context context, String key, long data) {
		try {
			SharedPreferences store = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefs = store.edit();
			prefs.putLong(key, data);
			// apply writes to disk asynchronously, but the in-memory value is updated at once, so
			// a read right after sees it.
			prefs.apply();
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "saveL[" + key + "]: " + e.toString());
		}
	}

	public static boolean isSignatureValid(Context context) {
		// getSignatureHash yields the hashCode of the first signature as a decimal string, or
		// "Error", which never equals this constant.
		return getSignatureHash(context).equals("-1445009983");
	}

	public static boolean readBChecked(Context context, String key, boolean def) {
		try {
			SharedPreferences store = context.getSharedPreferences(prefsName, 0);
			boolean read = store.getBoolean(key, def);
			// Only KEY_PREMIUM is checked. A stored true without a matching device key shows the
			// old-licence toast and returns false. Otherwise, whether the stored value is true or
			// false, a signature mismatch shows the other toast and returns false. Other keys
			// behave like readB.
			if (key.equals(A_Purchase.KEY_PREMIUM) && read && !isPurchased(context)) {
				Toast.makeText(context, getOldLicenseMessage(context), Toast.LENGTH_LONG).show();
				return false;
			} else if (key.equals(A_Purchase.KEY_PREMIUM)) {
				if (!isSignatureValid(context)) {
					Toast.makeText(context, getHackerMessage(context), Toast.LENGTH_LONG).show();
					return false;
				}
			}
			return read;
		} catch (Exception e) {
			// Exceptions from the read or from the checks return def.
			Log.w("DalsaNorMetro", "readB[" + key + "]: " + e.toString());
		}
		return def;
	}

	public static float[] latLonToTile(float lon, float lat, int zoom) {
		float[] point = new float[] {0.0f, 0.0f};

		try {
			double latRad = toRadians(lat);
			double tiles = pow(2.0, zoom);

			// Gives Web Mercator tile coordinates as floats, with the fractional part as the
			// position inside the tile. The arguments are lon, lat and the result is {x, y}; e.g.
			// lon 0, lat 0 at zoom 1 gives x 1, y 1.
			float x = (float) ((lon + 180.0) / 360.0 * tiles);
			float y = (float) ((1 - log(tan(latRad / 2 + PI / 4)) / PI) * tiles / 2);

			point[0] = x;
			point[1] = y;
		} catch (Exception e) {
		}

		// On any exception the result stays {0, 0}.
		return point;
	}

	public static String getDeviceName() {
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// When the model already begins with the brand, only the model is used and
			// capitalized; otherwise only the manufacturer is capitalized. This text feeds
			// buildDeviceKey, so changing it changes every device key.
			if (model.startsWith(manufacturer)) {
				return capitalizeWords(model);
			} else {
				return capitalizeWords(manufacturer) + " " + model;
			}
		} catch (Exception e) {
		}
		return "ErrorDevice0";
	}

	public static String getAppVersion(Context context) {

		String version = "0.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// Stays "0.0" if the package lookup throws.
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void saveB(Context context, String key, boolean data) {
		try {
			SharedPreferences store = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefs = store.edit();
			prefs.putBoolean(key, data);
			prefs.apply();
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "saveB[" + key + "]: " + e.toString());
		}
	}

	public static float[] tileToLatLon(float tileX, float tileY, int zoom) {
		float[] point = new float[] {0.0f, 0.0f};

		try {
			double tiles = pow(2.0, zoom);
			// Inverse of latLonToTile: 0.5*(e^y - e^-y) is sinh(y), and atan(sinh(y)) gives the
			// latitude. Example: tile (1, 1) at zoom 1 gives y 0, so the result is {lon 0, lat 0}.
			double y = PI - 2 * PI * tileY / tiles;
			y = atan(0.5 * (exp(y) - exp(-y)));

			float x = (float) ((tileX / tiles) * 360.0 - 180.0);

			point[0] = x;
			point[1] = (float) toDegrees(y);
		} catch (Exception e) {
		}

		return point;
	}

	public static String getPublicKey() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2hct6nY7vXgQc+znV4eFsop+/2snTD7FLsefFaktL6dihR80glcNhDidOUQPY0Op3q2ZpLzqAxqCfAvPU3xf2d/dVMYYjQQHsdgB+A4LrTtArR1PNapu2aqRoSIJSKL3XCuwjlnLaihEV14rXSmKq2kyNQ7D0kPVayi3ClGIn7+H5PB9FpiMvBcY7g6L5EQCNl4VzuBNRr187JVf3KUPIffbBwsGb48FweZp4L4NE66VHkd6AHEw9VABJQRZ3S3Y0B9oPp9xpjaEjCnW8T6vH2qLHkC8vM8vjIFJD+ZAtLeKS3Gjc4us707XAj+B+zwCzsG1xifbsoJRO2Uvy8D6wwIDAQAB";
	}

	public static String getOptionLanguage(Context context) {
		try {
			int langOpt = (int) readL(context, A_Options.KEY_LANGUAGE, 0L);
			// A stored value of 0 or below yields ""; 1 yields "ru"; any other positive value
			// yields "en".
			if (langOpt > 0) {
				if (langOpt == 1) {
					return "ru";
				} else {
					return "en";
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getSignatureHash(Context context) {
		try {
			// The hashCode of the first Signature object, as a decimal string; "Error" when the
			// lookup fails or no signature is present.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return "" + packageInfo.signatures[0].hashCode();
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "sign: " + e.toString());
		}
		return "Error";
	}

	public static String getHackerMessage(Context context) {
		return context.getResources().getString(R.string.apurchase_check_hacker);
	}

	public static String getOldLicenseMessage(Context context) {
		return context.getResources().getString(R.string.apurchase_check_old_lic);
	}

	public static String getLanguageCode(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// From Android N the first entry of the locale list is used; older versions use
				// the single locale field.
				return context.getResources().getConfiguration().getLocales().get(0).getLanguage().toLowerCase();
			} else {
				return context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
			}
		} catch (Exception | Error e) {
		}
		// Also the result when the lookup throws an Exception or an Error.
		return "ru";
	}

	public static void initAnalytics(Context context) {
		// Built on the application context, so it does not hold on to the component that called
		// it.
		AdManager sdkClient = new AdManager(context.getApplicationContext());

		sdkClient.setRepeatMode(1);
		sdkClient.setListener(new AppStatListener());

		sdkClient.loadWithDelay();
	}
}
