/*
 * Settings screen that mirrors stored preferences in its controls and writes each change back
 * through AppUtils. onCreate looks up the checkboxes, radio buttons and buttons and gives each a
 * click listener. onResume re-reads every stored value and sets the matching control; the
 * lifecycle runs it after onCreate and again on every return to the screen, so the fields it uses
 * are already assigned. attachBaseContext applies the saved interface language before any view is
 * inflated, and the public KEY_ constants name the stored preferences.
 */
package com.dalsanor.railonmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import com.dalsanor.railonmap.Database.StationInfo;
import com.dalsanor.railonmap.e.DevicePerformance;
import com.dalsanor.railonmap.e.WarningDialog;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Класс опций приложения
 */
public class A_Options extends androidx.appcompat.app.AppCompatActivity
{
	// Хранение настроек
	public static String KEY_QUICK_OPEN="quick_open";
	/**
	 * Each value is a preference key; renaming one makes values already saved under the old key
	 * unreachable from here.
	 */
	public static String KEY_LANGUAGE="language";
	public static String KEY_USE_OFFICIAL="use_official";
	public static String KEY_IGNORE_MAP_DOWNLOAD="ignore_map_download";
	public static String KEY_SHARE_OLD_METHOD="share_old_method";
	public static String KEY_MAP_TYPE="map_type";
    /**
     * Holds true for the full vector map and false for the simple one; when nothing is stored,
     * onResume picks the default from the device performance level.
     */
    public static String KEY_IS_DETAILED_SCHEMES="is_detailed_schemes";
    public static String KEY_MAP_SHADOW="map_shadow";
    public static String KEY_GOOGLE_MAPS="google_maps";

	// Радио языкового интерфейса
	AppCompatRadioButton langAutoRadio=null;
	/**
	 * In onResume a stored language of 1 checks langRuRadio, 2 checks langEnRadio, and any other
	 * value (0 by default) checks langAutoRadio.
	 */
	AppCompatRadioButton langRuRadio=null;
	AppCompatRadioButton langEnRadio=null;

	// Радио для выбора режима отрисовки Карты
	private AppCompatRadioButton mapVectorFullRadio = null;
	/**
	 * The full radio writes true and the simple radio writes false under KEY_IS_DETAILED_SCHEMES,
	 * both from listeners set in onCreate.
	 */
	private AppCompatRadioButton mapVectorSimpleRadio = null;

	// Чекбоксы
	AppCompatCheckBox ignoreMapDownloadCheck=null;
	/**
	 * These fields stay null until onCreate assigns them, and onResume calls setChecked on each
	 * one.
	 */
	AppCompatCheckBox oldShareMethodCheck=null;
	AppCompatCheckBox freezeOrientationCheck=null;
	AppCompatCheckBox mapShadowCheck=null;
	AppCompatCheckBox googleMapsCheck=null;
	AppCompatCheckBox useOfficialCheck=null;
	
	/**
	 * Проверка версии Андроид
	 */
	public static boolean isPreLollipop()
	{
		// True below API 21; onResume uses it as the default for the old share method, so older
		// devices start with that box ticked when nothing is stored.
		return Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Intent для открытия сведений о приложении в системных настройках
	 */
    public static Intent appDetailsIntent(Context context, String pkgName)
    {
		Intent intent = null;
        int sdk=android.os.Build.VERSION.SDK_INT;
        // The intent is shaped by API level. API 9 and newer use the application-details settings
        // action with a package: URI. API 8 names the settings component with a pkg extra, and
        // anything older uses the same component with a longer extra name.
        if (sdk >= Build.VERSION_CODES.GINGERBREAD)
        {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // NEW_TASK lets the returned intent be started from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("package:" + pkgName);
            intent.setData(uri);
        }
        else if (sdk == Build.VERSION_CODES.FROYO)
        {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("pkg", pkgName);
        }
        else
        {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", pkgName);
		}
		return(intent);
    }
	
	/**
	 * Смена языка
	 */
	public void setLanguage(int lang,boolean ask)
	{
		try
		{
			// The language is saved in both branches. When ask is true, a dialog that cannot be
			// cancelled is also shown, so only its OK button, handled by ExitClickListener, closes
			// it. Any exception is logged and swallowed.
			if (ask)
			{
				// Saving before building the dialog keeps the choice even if showing the dialog
				// throws.
				AppUtils.saveL(getApplicationContext(),A_Options.KEY_LANGUAGE,lang);
				AlertDialog.Builder altdial = new AlertDialog.Builder(A_Options.this);
				altdial.setTitle(R.string.amain_msg_lang_new1);
				altdial.setMessage(R.string.amain_msg_lang_new2);
				altdial.setCancelable(false);
				altdial.setPositiveButton(R.string.universal_btn_ok, new ExitClickListener(this));
				AlertDialog dlgAlert = altdial.create();
				dlgAlert.show();
			}
			else
			{
				AppUtils.saveL(getApplicationContext(),A_Options.KEY_LANGUAGE,lang);
			}
		}
		catch (Exception e) { Log.w("DalsaNorMetro","languge_set_error:"+e.toString()); e.printStackTrace(); }
	}
	
	/**
	 * Открыть диалог и показать все сообщения в облаке
	 */
	public void showCloudReportDialog(Context ctx)
	{
		AlertDialog.Builder alt = new AlertDialog.Builder(ctx);
		alt.setTitle(ctx.getResources().getString(R.string.aoptions_btn_cloud_report_official));
		
		// Reads every StationInfo row synchronously on whatever thread calls this method.
		List<StationInfo> stations = AppUtils.getDatabase().getStationInfoDao().loadAll();
		StringBuilder messages = new StringBuilder();
		for (StationInfo station : stations)
		{ 
			// Stations without official closure text are skipped, so only non-empty entries are
			// added, one per line.
			if (station.getOfficialCloseInfo() == null || station.getOfficialCloseInfo().isEmpty())
				continue;
			messages.append(station.getOfficialCloseInfo());
			messages.append("\n");
		}
		
		String msgWrap = messages.toString();
		// Whitespace-only output counts as empty and is replaced by the empty-report string
		// resource.
		if (msgWrap.trim().length()==0)
		{
			msgWrap = ctx.getString(R.string.aoptions_btn_cloud_report_official_empty);
		}
		else
		{
			// Example: the text "A; closed", a newline, "B; works", a newline becomes "A -
			// closed", a blank line, "B - works", a blank line. Each newline is doubled
			// (Pattern.quote makes it a literal match) and each semicolon-space turns into
			// space-dash-space.
			msgWrap = msgWrap.replaceAll(Pattern.quote("\n"),"\n\n");
			msgWrap = msgWrap.replaceAll("; ", " - ");
		}
		alt.setMessage(msgWrap);
		
		alt.setCancelable(true);
		// OK is a negative button routed to OptionsDismissListener; because the dialog is
		// cancellable, the back key also closes it.
		alt.setNegativeButton(R.string.universal_btn_ok,new OptionsDismissListener(this));
		AlertDialog dlgAlert = alt.create();
		dlgAlert.show();
	}
	
	// Изменение языка
	@Override
	protected void attachBaseContext(Context newBase)
	{
		try
		{
        	// An empty stored language keeps the system locale. Any exception while reading or
        	// wrapping falls back to the plain context, so the activity still gets a base context.
        	String lang = AppUtils.getOptionLanguage(newBase);
        	if (lang.length()>0)
			{
            	super.attachBaseContext(LocaleContextWrapper.wrap(newBase, lang));
			}
			else
			{
				super.attachBaseContext(newBase);
			}
        }
        catch (Exception e) { super.attachBaseContext(newBase); }
	}
	
	/**
	 * При создании активити
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_options);

		Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared; navigation back goes through the layout's own back view and
        // BackPressListener.
        setTitle("");
        findViewById(R.id.back).setOnClickListener(new BackPressListener(this));
		
		// Кнопка сброса данных приложения
		AppCompatButton resetData = findViewById(R.id.btn_reset_data);
		resetData.setOnClickListener(new AppSettingsListener(this));
		
		// Кнопка сброса окна карты
		AppCompatButton resetMapViewer = findViewById(R.id.btn_reset_map_viewer);
		resetMapViewer.setOnClickListener(new MapReloadListener(this,this));
		
		// Чекбоксы
		useOfficialCheck = findViewById(R.id.check_use_official);
		// Each checkbox listener is a separate class given this activity; the values they write
		// are read back into the boxes in onResume.
		useOfficialCheck.setOnClickListener(new CheckboxListener(this));
		
		ignoreMapDownloadCheck = findViewById(R.id.check_ignore_map_download);
		ignoreMapDownloadCheck.setOnClickListener(new IgnoreMapDownloadListener(this));
		oldShareMethodCheck = findViewById(R.id.check_old_share_method);
		oldShareMethodCheck.setOnClickListener(new OldShareMethodListener(this));
		mapShadowCheck = findViewById(R.id.check_map_shadow);
		mapShadowCheck.setOnClickListener(new MapShadowListener(this));
		googleMapsCheck = findViewById(R.id.check_google_maps);
		googleMapsCheck.setOnClickListener(new GoogleMapsListener(this));
		
		freezeOrientationCheck = findViewById(R.id.check_freeze_orientation);
		freezeOrientationCheck.setOnClickListener(new OrientationLockListener(this,this));
		
		// Радио языка
		langAutoRadio = findViewById(R.id.radio_lang_auto);
		langRuRadio = findViewById(R.id.radio_lang_ru);
		langEnRadio = findViewById(R.id.radio_lang_en);
		langAutoRadio.setOnClickListener(new OptionExclusiveListener(this));
		langRuRadio.setOnClickListener(new LangRuClickListener(this));
		langEnRadio.setOnClickListener(new ExclusiveOptionListener(this));

		// Иниц. радио отрисовки Карты
		mapVectorFullRadio = findViewById(R.id.radio_map_vector_full);
		mapVectorSimpleRadio = findViewById(R.id.radio_map_vector_simple);
		// On a device rated BAD, choosing the full map first shows WarningDialog. Its first
		// callback stores true and its second reverts to the simple radio. At any other
		// performance level, true is stored at once. Both lambdas return 1.
		mapVectorFullRadio.setOnClickListener(v -> {
			if (mapVectorFullRadio.isChecked())
			{
				DevicePerformance.PerformanceLevel pLvl = DevicePerformance.getPerformanceLevel(A_Options.this);
				if (pLvl == DevicePerformance.PerformanceLevel.BAD)
				{
					WarningDialog.showWarningDialog(
							A_Options.this,
							() -> {
								AppUtils.saveB(
										getApplicationContext(),
										A_Options.KEY_IS_DETAILED_SCHEMES,
										true);
								return 1;
							},
							() -> {
								// performClick checks the simple radio and runs its listener,
								// which stores false, so the visible choice and the stored value
								// agree again.
								mapVectorSimpleRadio.performClick();
								return 1;
							}
					);
				}
				else
					AppUtils.saveB(
							getApplicationContext(),
							A_Options.KEY_IS_DETAILED_SCHEMES,
							true);
			}
		});
		mapVectorSimpleRadio.setOnClickListener(v ->
		{
			// After any click on a radio button isChecked is true, because clicking a radio button
			// never unchecks it.
			if (mapVectorSimpleRadio.isChecked())
				AppUtils.saveB(getApplicationContext(),A_Options.KEY_IS_DETAILED_SCHEMES, false);
		});
		
		// Облако
		AppCompatButton cloudReportData = findViewById(R.id.btn_cloud_report_txt);
		cloudReportData.setOnClickListener(new ReportClickListener(this,this));
		
		AppCompatButton cloudData = findViewById(R.id.btn_cloud_report_data);
		cloudData.setOnClickListener(new DataListClickListener(this,this));
		
		AppCompatButton cloudReportOfficialButton = findViewById(R.id.btn_cloud_report_official);
		cloudReportOfficialButton.setOnClickListener(new OptionsActionListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar home item closes the screen; other items go to the default handling.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * При возобновлении - инициализация чекбоксов и радио
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Defaults used when nothing is stored: ignore map download false, old share method by API
		// level, map shadow true, Google Maps false, official data true.
		boolean ignore = AppUtils.readB(getApplicationContext(),A_Options.KEY_IGNORE_MAP_DOWNLOAD,false);
		ignoreMapDownloadCheck.setChecked(ignore);
		
		boolean oldShare = AppUtils.readB(getApplicationContext(),A_Options.KEY_SHARE_OLD_METHOD,isPreLollipop());
		oldShareMethodCheck.setChecked(oldShare);
		
		boolean mapShadow = AppUtils.readB(getApplicationContext(),A_Options.KEY_MAP_SHADOW,true);
		mapShadowCheck.setChecked(mapShadow);
		
		boolean googleMaps = AppUtils.readB(getApplicationContext(),A_Options.KEY_GOOGLE_MAPS,false);
		googleMapsCheck.setChecked(googleMaps);
		
		boolean useOfficial = AppUtils.readB(getApplicationContext(),A_Options.KEY_USE_OFFICIAL,true);
		useOfficialCheck.setChecked(useOfficial);
		
		// The orientation is stored as a long and narrowed to int; any value other than
		// UNSPECIFIED_ORIENTATION counts as locked.
		int orientation = (int) AppUtils.readL(getApplicationContext(),ScreenKeys.PREF_LOCK_ORIENTATION,ScreenKeys.UNSPECIFIED_ORIENTATION);
		if (orientation != ScreenKeys.UNSPECIFIED_ORIENTATION)
			freezeOrientationCheck.setChecked(true);
		else
			freezeOrientationCheck.setChecked(false);

		long language = AppUtils.readL(getApplicationContext(),A_Options.KEY_LANGUAGE,0);
		if (language==1)
			langRuRadio.setChecked(true);
		else if (language==2)
			langEnRadio.setChecked(true);
		else
			langAutoRadio.setChecked(true);
		// With no stored choice, AVERAGE or GOOD devices default to detailed schemes and every
		// other level, such as BAD, to the simple map.
		DevicePerformance.PerformanceLevel performanceLvl =
				DevicePerformance.getPerformanceLevel(A_Options.this);
		boolean isDetailed = AppUtils.readB(
				this,
				KEY_IS_DETAILED_SCHEMES,
				performanceLvl == DevicePerformance.PerformanceLevel.AVERAGE ||
						performanceLvl == DevicePerformance.PerformanceLevel.GOOD
		);
		if (isDetailed)
			mapVectorFullRadio.setChecked(true);
		else
			mapVectorSimpleRadio.setChecked(true);
		try
		{
			// Any failure finding the view or the current map name is ignored, leaving the text as
			// the layout defines it.
			TextView tv = findViewById(R.id.txt_current_map);
			String currentMapCap = A_DummyMap.getCurrentMapName(this);
			tv.setText(currentMapCap);
		}
		catch (Exception e) {}
	}
}
