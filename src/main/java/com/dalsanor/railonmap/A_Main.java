/*
 * The main activity shows one of four schema images in a zoomable view, searches stations through
 * an autocomplete field and runs background data updates. onCreate wires the view listeners,
 * restores the last schema through selectSchema, registers UpdateDoneReceiver and may start an
 * automatic update. startUpdate launches UpdateDataIntentService and spins the update icon. When
 * the service broadcasts its result, the receiver stops the spin, reloads the current schema and
 * rebuilds the search list. The static instance and schemas fields are shared with
 * refreshSchemaList and the helper listeners, and the chosen schema is stored as a number from 1
 * to 4 across launches.
 */
package com.dalsanor.railonmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalsanor.railonmap.Service.LoadFromSiteIntentService;
import com.dalsanor.railonmap.Service.UpdateDataIntentService;
import com.dalsanor.railonmap.dialog.MetroClosedDialog;
import com.dalsanor.railonmap.network.NetworkUtils;

import app.rate.DialogConfig;
import app.rate.RateManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class A_Main extends AppCompatActivity
{
    /**
     * Assigned in onCreate; refreshSchemaList and UpdateDoneReceiver check it for null before they
     * touch the search field or reselect the schema.
     */
    public static A_Main instance = null;
	
	/**
	 * Holds one of the four nav_schema menu ids; onPause maps it to a stored number from 1 to 4,
	 * and onCreate maps that number back.
	 */
	public int currentSchemaId = R.id.nav_schema0;
	SubsamplingScaleImageView schemaView = null;
	private Bitmap schemaBitmap = null;

	public static String lastSchemaKey = "last_schema";
	public static String lastLeftPanelDateKey = "last_leftpanel_date";
	public static String lastUpdateDateKey = "last_update_date";
	public static String lastBannerDateKey = "last_banner_date";
	
	/**
	 * Starts empty so the search adapter always has an array; refreshSchemaList replaces it with
	 * the loaded entries.
	 */
	public static MapData.MapEntry[] schemas = new MapData.MapEntry[0];
	
	CustomAutoCompleteTextView searchInput = null;
	ImageView searchIcon;
	RelativeLayout clearButton;
	private Animation rotateInAnimation;
	Animation rotateOutAnimation;
	/**
	 * Set true when toggleSearch expands the field and false when it collapses it, while
	 * searchExpanded flips only after the icon animation has been started.
	 */
	boolean searchActive = false;
	private boolean searchExpanded = false;
	private TextView titleText = null;
	private Menu menu = null;
	private ImageButton updateActionView;
	private Animation updateAnimation;
	boolean resumed = true;
	private String lang;
	/**
	 * -1 means the portrait drop-down height has not been captured yet; onConfigurationChanged
	 * records it on the first switch to landscape.
	 */
	private int defaultDropDownHeight = -1;

	/**
	 * Blocks a second update while one runs; only stopUpdateAnimation clears it, and the
	 * update-done broadcast calls that.
	 */
	private boolean updating = false;
	private SharedPreferences prefs;
	private BroadcastReceiver updateReceiver;

	/**
	 * Static so the update receiver can call it with any context. It reloads the entries, then
	 * rebuilds the adapter only when an activity exists, because the search field belongs to that
	 * instance. The 1 dp offset is converted to pixels, for example 2 px at a display density of
	 * 2.0.
	 */
	public static void refreshSchemaList(Context context)
	{
		schemas = MapData.loadLines(context, false);
		if (instance != null) {
			List<MapData.MapEntry> entryList = Arrays.asList(schemas);
			CustomAutoCompleteTextView.StationAdapter adapter = new CustomAutoCompleteTextView.StationAdapter(context, entryList);
			instance.searchInput.setAdapter(adapter);
			instance.searchInput.setDropDownAnchor(R.id.main_background);
			instance.searchInput.setDropDownVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, instance.getResources().getDisplayMetrics()));
		}
	}

	/**
	 * Proceeds only when ClickerMap returns exactly two coordinates for the title. It then
	 * animates to scale 3 centred on that point, and the animation cannot be interrupted. Any
	 * exception from the view is logged, not thrown.
	 */
	void zoomToPoint(String title, boolean isButton)
	{
		
		int[] coords = ClickerMap.findRectCenter(title);
		
		if(coords != null && coords.length == 2)
		{
			try{
				
				Log.i("RailMap", "zooming:" + coords[0] + "/" + coords[1]);

				if (isButton)
					Toast.makeText(getApplicationContext(), R.string.amain_msg_click_on_schema, Toast.LENGTH_SHORT).show();
				
				SubsamplingScaleImageView imgSchema = schemaView;
				// Center pan limit lets points near the image edges reach the middle of the view
				// during the zoom.
				imgSchema.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_CENTER);
				SubsamplingScaleImageView.AnimationBuilder builder =  imgSchema.animateScaleAndCenter(3.0f, new PointF(coords[0], coords[1] ));
				builder.withDuration(ZoomClickListener.doubleTapZoomDuration);
				builder.withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD);
				builder.withInterruptible(false);
				builder.start();

			}catch(Exception e){
				Log.w("RailMap", "zoom_fail:" +e.toString());
			}
		}
	}

	/**
	 * Manual updates (false) always pass. For automatic ones, mode 2000 (also the default) passes
	 * only on Wi-Fi, and mode 1000 passes on any network. Every other mode fails, as does 2000
	 * without Wi-Fi unless the mode is 1000.
	 */
	private boolean shouldAutoUpdate(boolean isAutoUpdate) {
		int val = prefs.getInt(getString(R.string.metro_auto_update_mode), 2000);
		if (isAutoUpdate) {
			if (val == 2000 && NetworkUtils.isWifiConnected(this))
				return true;
			else if (val != 1000) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The order matters: running-update guard, then network check, then mode check. Only a manual
	 * request shows the no-network toast, so automatic attempts fail silently.
	 */
	final void startUpdate(boolean isAutoUpdate) {
		if (updating)
			return;
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (!isAutoUpdate)
				Toast.makeText(this, getString(R.string.update_msg_error_network2), Toast.LENGTH_LONG).show();
			return;
		}
		if (shouldAutoUpdate(isAutoUpdate)) {
			updating = true;
			startUpdateAnimation();
			// When no request time is stored, the fixed default is sent as the service's "time"
			// extra.
			long lastDate = prefs.getLong(getResources().getString(R.string.metro_update_last_timestamp_request), 1589277600L);
			Intent intent = new Intent(this, UpdateDataIntentService.class);
			intent.setAction("com.dalsanor.railonmap.UPDATE");
			intent.putExtra("time", lastDate);
			intent.putExtra("isAutoUpdate", isAutoUpdate);
			startService(intent);

			// The official-info load follows every started update, but only while that option is
			// on (default true), and loadOfficialInfo throttles it further.
			if (AppUtils.readB(getApplicationContext(), A_Options.KEY_USE_OFFICIAL, true)) {
				loadOfficialInfo();
			}
		}
	}

	/**
	 * Runs at most once per day. It adds 86,400,000 ms to the stored time and loads only if that
	 * moment has passed, then stores the current time. With nothing stored, 0 plus one day lies
	 * long past, so the first call always loads.
	 */
	private void loadOfficialInfo() {
		Date prevTime = new Date(prefs.getLong(getString(R.string.prev_load_official_info_time), 0) + 24 * 3600 * 1000L); // 1 day interval
		if (prevTime.before(Calendar.getInstance().getTime())) {
			Intent intent = new Intent(this, LoadFromSiteIntentService.class);
			intent.setAction("com.dalsanor.railonmap.LOAD_INFO_FROM_SITE");
			startService(intent);
			prefs.edit().putLong(getString(R.string.prev_load_official_info_time), Calendar.getInstance().getTime().getTime()).apply();
		}
	}

	/**
	 * Expanding sets the icon to 17×16 dp with 20 dp side margins and the group_3 drawable.
	 * Collapsing restores 24×24 dp with 16 dp margins, empties the text and hides the keyboard.
	 * The new icon and layout go to ImageSwapAnimationListener, which is attached before the
	 * rotation starts.
	 */
	final void toggleSearch()
	{
		int toH,toW, icon, margin;

		if (!searchExpanded)
		{
			toW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
			toH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
			margin = 20;
			searchActive = true;
			icon = R.drawable.group_3;
		}
		else
		{
			toW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()); //24
			toH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()); //24
			icon = R.drawable.ic_search_black_24dp;
			margin = 16;
			searchInput.setText("");
			searchActive = false;
			// hide keyboard if hiding search
			InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			// the focus goes back to the layout, so that a later tap on the field opens the search again
			searchInput.clearFocus();
		}
		
		// Captures the state chosen above, so the listener knows which way the toggle went.
		boolean shouldClose = searchActive;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toW, toH);
		layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics()));
		layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,margin, getResources().getDisplayMetrics()));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		rotateInAnimation.setAnimationListener(new ImageSwapAnimationListener(this, icon, shouldClose, layoutParams));
		searchIcon.startAnimation(rotateInAnimation);
		// Flipped last, so the next call takes the other branch.
		searchExpanded = !searchExpanded;

	}

	private void startUpdateAnimation() {
		// A rotation still running is left alone, so repeated update starts do not restart the
		// icon.
		if (updateAnimation != null && !updateAnimation.hasEnded()) {
			return;
		}
		updateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_update_icon);
		updateAnimation.setFillAfter(true); // Needed to keep the result of the animation
		updateActionView.startAnimation(updateAnimation);
	}

	/**
	 * Also clears updating, which is what allows startUpdate to run again.
	 */
	private void stopUpdateAnimation() {
		if (updateAnimation != null && !updateAnimation.hasEnded()) {
			updateAnimation.cancel();
		}
		updating = false;
	}

	/**
	 * A null launch intent means no launchable app has that package name, and the dialog is shown
	 * instead.
	 */
	public void openApp(String name) {
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(name);
		if (launchIntent != null) {
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launchIntent);//null pointer check in case package name was not found
		} else
			new MetroClosedDialog(this).show();
	}
	
	/**
	 * onResume passes AppUtils.ready here. Test mode darkens the search field background with red;
	 * otherwise the filter is cleared. Errors are only logged.
	 */
	public void setTestModeVisual(boolean isTest)
	{
		try{
			if(isTest)
			{
				Toast.makeText(instance, R.string.test_mode, Toast.LENGTH_SHORT).show();
				searchInput.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.DARKEN);
			}else
				searchInput.getBackground().clearColorFilter();
	
		}catch(Exception e){
			Log.w("RailMap", "ShowDemo" +e.toString());
		}
	}
	
	/**
	 * Each schema case reloads only when forced or when the id changes. It recycles the old bitmap
	 * before loading the new one, loads the click areas and sets the image. The return value is
	 * true only for an id outside the four schema ids, which leaves the view untouched.
	 */
	public boolean selectSchema(int id, boolean force)
	{
		switch(id)
		{
		case R.id.nav_schema0:
			if(force || currentSchemaId != R.id.nav_schema0)
			{
				currentSchemaId = R.id.nav_schema0;
				AppUtils.recycleBitmap(schemaBitmap);
				ClickerMap.loadClickers(getApplicationContext(), ClickerMap.getDalsanorButtonFile()[0], force);
				schemaBitmap = FileStore.loadBitmap(getApplicationContext(), ClickerMap.getDalsanorImageFile() );
				schemaView.setImage(ImageSource.bitmap(schemaBitmap));
			}
			break;
			
			
		case R.id.nav_schema1:
			if(force || currentSchemaId != R.id.nav_schema1)
			{
				currentSchemaId = R.id.nav_schema1;
				AppUtils.recycleBitmap(schemaBitmap);
				ClickerMap.loadClickers(getApplicationContext(), ClickerMap.getOfficialButtonFile()[0], force);
				schemaBitmap = FileStore.loadBitmap(getApplicationContext(), ClickerMap.getOfficialImageFile() );
				schemaView.setImage(ImageSource.bitmap(schemaBitmap));
			}
			break;
			
			
		case R.id.nav_schema2:
			if(force || currentSchemaId != R.id.nav_schema2)
			{
				currentSchemaId = R.id.nav_schema2;
				AppUtils.recycleBitmap(schemaBitmap);
				ClickerMap.loadClickers(getApplicationContext(), ClickerMap.getPmetroButtonFile()[0], force);
				schemaBitmap = FileStore.loadBitmap(getApplicationContext(), ClickerMap.getPmetroImageFile() );
				schemaView.setImage(ImageSource.bitmap(schemaBitmap));
			}
			break;
			
			// This schema loads no click areas. It always resets the view and warns that taps are
			// unsupported, even when it was already selected.
			case R.id.nav_schema3:
				if(force || currentSchemaId != R.id.nav_schema3)
				{
					currentSchemaId = R.id.nav_schema3;
					AppUtils.recycleBitmap(schemaBitmap);
					schemaBitmap = FileStore.loadBitmap(getApplicationContext(), ClickerMap.getTrackmapImageFile() );
					schemaView.setImage(ImageSource.bitmap(schemaBitmap));
				}
				schemaView.resetScaleAndCenter();
				Toast.makeText(this, R.string.amain_msg_click_not_supperted, Toast.LENGTH_LONG).show();
	
				return false;
				
			default:
				return true;
		}
   
		// Reached only by the first three schemas, which reset zoom and position after a possible
		// reload.
		schemaView.resetScaleAndCenter();
		return false;
	}
	
	/**
	 * Wraps the context in the saved language when one is set. If anything throws, it falls back
	 * to the plain context so the activity still gets its base context.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		try {
			lang = AppUtils.getOptionLanguage(newBase);

			super.attachBaseContext(lang.length() > 0 ?  LocaleContextWrapper.wrap(newBase, lang) : newBase);
		} catch (Exception ignored) {
			super.attachBaseContext(newBase);
		}
	}

	/**
	 * True whenever a stored orientation lock differs from the unspecified value.
	 */
	public boolean isDisplayModeChanged() {
		return (int) AppUtils.readL(getApplicationContext(),
				ScreenKeys.PREF_LOCK_ORIENTATION, ScreenKeys.UNSPECIFIED_ORIENTATION) != ScreenKeys.UNSPECIFIED_ORIENTATION;
	}

	public boolean shouldSaveSettings() {
		return true;
	}

	/**
	 * Back first collapses an open search and leaves the activity only when search is closed.
	 */
	@Override
	public void onBackPressed() {
		if (searchExpanded) {
			toggleSearch();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = newConfig.orientation;

		// Landscape caps the suggestion list at 60 dp after saving the original height once;
		// portrait restores it only if it was saved.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (defaultDropDownHeight == -1) {
				defaultDropDownHeight = searchInput.getDropDownHeight();
			}
			searchInput.setDropDownHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources().getDisplayMetrics()));
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (defaultDropDownHeight != -1) {
				searchInput.setDropDownHeight(defaultDropDownHeight);
			}
		}
	}

	@Override
	/** Called when the activity is first created. */
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.a_main);
		// instance must be set before refreshSchemaList below, or the adapter would never reach
		// searchInput, which is assigned just before that call.
		instance = this;
		AppUtils.ready = false;
		AppUtils.init();

		getSupportActionBar().setTitle(R.string.app_name);
		prefs = getSharedPreferences(getResources().getString(R.string.pref_metro), Context.MODE_PRIVATE);

		// Prepare the map view
		schemaView = findViewById(R.id.imgSchema);
		schemaView.setMaxScale(5.0f);
		// Tap detection is handed to MapTouchListener, which receives every touch on the map.
		GestureDetector clickDetector = new GestureDetector(this, new MapTapListener(this));

		findViewById(R.id.involtaMetroFAB).setOnClickListener(new PackageClickListener(this));

		// Load search list view
		searchInput = findViewById(R.id.autocompleteView);
		refreshSchemaList(getApplicationContext());
		schemaView.setOnTouchListener(new MapTouchListener(this, clickDetector));


		// Load current map schema
		switch ((int)AppUtils.readL(this.getApplicationContext(), lastSchemaKey, 1L)) {
			case 2:
				selectSchema(R.id.nav_schema1, true);
				break;
			case 3:
				selectSchema(R.id.nav_schema2, true);
				break;
			case 4:
				selectSchema(R.id.nav_schema3, true);
				break;
			default:
				selectSchema(R.id.nav_schema0, true);
				break;
		}

		clearButton = findViewById(R.id.buttonClearTXT);

		searchInput.setOnKeyListener(new SearchKeyListener(this));
		searchInput.setOnItemClickListener(new SuggestionClickListener(this));
		searchIcon = findViewById(R.id.searchIcon);
			
		rotateInAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_1);
		rotateOutAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_2);

		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchIcon.setOnClickListener(new MainViewClickListener(this));
		clearButton.setOnClickListener(new ClearSearchListener(this));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated here rather than in onCreateOptionsMenu so startUpdateAnimation has a view even
		// when the automatic update below starts before the menu exists.
		updateActionView = (ImageButton) inflater.inflate(R.layout.update_action_view, null);
		updateActionView.setOnClickListener(new MainClickListener(this));

		RateManager rateManager = RateManager.getInstance(this);
		DialogConfig rateConfig = new DialogConfig();
		rateConfig.setButtonColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent));
		rateConfig.setEmail("support@mail.example");
		rateManager.setConfig(rateConfig);
		rateManager.checkAndShow();

		// Registered before any update starts so the completion broadcast cannot be missed;
		// onDestroy unregisters it.
		updateReceiver = new UpdateDoneReceiver();
		registerReceiver(updateReceiver, new IntentFilter("com.dalsanor.railonmap.UPDATE_DONE"));

		// Mode 3000 skips the launch update; every other mode still goes through the network and
		// mode checks in startUpdate.
		if (prefs.getInt(getString(R.string.metro_auto_update_mode), 2000) != 3000) // if updates are not disabled, start to update
			startUpdate(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.m_main, menu);
		this.menu = menu;
		MenuItem updateMenuItem = menu.findItem(R.id.update);
		// The custom action view gives the update item a button that can rotate while updating.
		updateMenuItem.setActionView(updateActionView);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Re-read each time the menu is prepared, so the route item follows the stored flag.
		menu.findItem(R.id.menu_route).setVisible(AppUtils.readB(getApplicationContext(), A_Route.routeLabel, false));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
		AppUtils.ready = false;
		// The current schema bitmap is recycled when the activity is destroyed.
		AppUtils.recycleBitmap(schemaBitmap);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == R.id.menu_0) {
			A_Main.this.startActivity(new Intent(A_Main.instance, A_Settings.class));
			return true;
		} else if (itemId == R.id.update) {
			this.startUpdate(false);
			return true;
		} else if (itemId == R.id.menu_experiments) {
			startActivity(new Intent(this, com.dalsanor.railonmap.draw3d.A_AboutDemo.class));
			return true;
		} else if (itemId == R.id.menu_route) {
			Intent route = new Intent(this, A_Route.class);
			// The route screen receives the source image size of the current schema.
			route.putExtra("img_w", schemaView.getSWidth());
			route.putExtra("img_h", schemaView.getSHeight());
			startActivity(route);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try{
			 // saving current schema map as current for next launch
			int schemaId = 1;
			// Reverse of the mapping in onCreate; any id not listed keeps 1, meaning schema 0.
			schemaId = (currentSchemaId == R.id.nav_schema1) ? 2 : schemaId;
			schemaId = (currentSchemaId == R.id.nav_schema2) ? 3 : schemaId;
			schemaId = (currentSchemaId == R.id.nav_schema3) ? 4 : schemaId;
			AppUtils.saveL(getApplicationContext(), lastSchemaKey, schemaId);
			// shouldSaveSettings always returns true here, so quick open is always stored as
			// enabled.
			AppUtils.saveB(getApplicationContext(), A_Options.KEY_QUICK_OPEN, shouldSaveSettings());
		}catch(Exception e){
			Log.w("RailMap", "settings_save:" + e.toString());

		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
		FileListing.verifyLocalHash(this);
		try {
			// Applies the stored orientation lock on every resume, so a change made in settings
			// takes effect on return.
			ScreenKeys.setOrientation(this, (int) AppUtils.readL(getApplicationContext(), ScreenKeys.PREF_LOCK_ORIENTATION, ScreenKeys.UNSPECIFIED_ORIENTATION));
			setTestModeVisual(AppUtils.ready);
		} catch(Exception e) {
			Log.w("RailMap", "settings_set_ui:" + e.toString());
		}
	}

	class UpdateDoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the spin first, so the icon halts and a new update can start whatever the
			// result is.
			stopUpdateAnimation();
			final String action = intent.getAction();
			if (action != null && action.equals("com.dalsanor.railonmap.UPDATE_DONE")) {
				if (intent.getBooleanExtra("result", false)) {
					if (instance != null) {
						// A successful update reloads the current schema with force, because its
						// files may have changed while the id stayed the same.
						instance.selectSchema(instance.currentSchemaId, true);
					}
					refreshSchemaList(context);
					Toast.makeText(context, getString(R.string.update_finished), Toast.LENGTH_LONG).show();
				} else if (!intent.getBooleanExtra("isAutoUpdate", true)) {
					Toast.makeText(context, getString(R.string.updates_not_found), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
