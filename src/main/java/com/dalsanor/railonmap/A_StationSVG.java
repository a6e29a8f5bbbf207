/*
 * Shows one station's scheme as an HTML page in a WebView, alongside the station's notes from the
 * database and an optional 3D button. onCreate resolves the station code from the intent, maps it
 * through A_Main.schemas to an image id and a localized title, and fills the svg.html asset with
 * paths and flags before loading it. The page reports back through console messages.
 * ConsoleMessageClient turns "long_press:" coordinates into a map location and
 * "data:image/png;base64," payloads into a shared picture. Menu actions call into the page through
 * runScript or start other activities.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsanor.railonmap.Database.StationInfo;
import com.dalsanor.railonmap.Database.StationInfoDao;
import com.dalsanor.railonmap.e.DevicePerformance;
import com.dalsanor.railonmap.draw3d.A_Station3D;
import com.dalsanor.railonmap.draw3d.WebViewHelper;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Registered as a popup-menu listener, but onMenuItemClick handles no item ids.
 */
public class A_StationSVG extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    public static String svgModeKey = "svg_2";

	String title = ""; // Название станции
    String stationId = ""; // code
    /**
     * Starts as stationId and is replaced by the id of the matching schema. The database query,
     * the page template and the 3D data lookup are all keyed by it.
     */
    String imageId = ""; // id по нему грузится схема
    String metro2Id = "";

    String authorInfo;
    String commentText;
    String siteInfo;

    /**
     * Null or empty means the station has no 3D data, and setupStation3dButton hides the button.
     */
    String station3dData = "";
    TextView commentView;
    TextView closedView;
    LinearLayout moreInfoView;

    Menu optionsMenu = null;
    WebView mapView = null;
    GestureDetector gestureDetector = null;

    int navSchemeId = R.id.nav_schema0;

    View spareViewA = null;
    View spareViewB = null;

    /**
     * The tiles archive decides the directory. If tiles_<schemeId>.zip exists in the root dir, the
     * root dir itself is returned; otherwise the result is root + "data_map/". For schemeId "12"
     * the method checks root + "tiles_12.zip".
     */
    public static String getMapPath(Context context, String schemeId) {
        // путь к тайлам по умолчанию
        String mapPath = FileStore.getRootDir(context) + "data_map" + File.separator;

        // если архив с тайлами скачан - берём из каталога программы
        String mapTile = FileStore.getRootDir(context) + "tiles_" + schemeId + ".zip";
        if (new File(mapTile).exists()) {
            mapPath = FileStore.getRootDir(context); // каталог где лежат файлы для работы программы
        }
        return mapPath;
    }

    /**
     * Fills the svg.html template by plain text substitution of five placeholders: scheme id, SVG
     * path, map path, shadow flag and detail flag. If svg_<schemeId>.zip is missing from the root
     * dir, the SVG path falls back to "data_svg/" with no root prefix.
     */
    public static String buildPageHtml(Context context, String schemeId, boolean useHiDetailImage) {
        String svgPath = FileStore.getRootDir(context); // каталог где лежат файлы для работы программы
        String svgBasePath = "data_svg" + File.separator; // первый вариант размещения фалов с картами
        String mapPath = getMapPath(context, schemeId);

        String svgFile = svgPath + "svg_" + schemeId + ".zip";
        if (!new File(svgFile).exists()) {
            svgPath = svgBasePath;
        }
        Log.w("RailOnMap", "Path svg: " + svgPath);
        String html = FileStore.readAssetText(context, "svg.html");

        String shadow = "false";
        if (AppUtils.readB(context, A_Options.KEY_MAP_SHADOW, true)) {
            shadow = "true";
        }

        // Pattern.quote is needed because "?" is a regex quantifier; unquoted, the pattern would
        // not match the literal "<?ID?>".
        html = html.replaceAll(Pattern.quote("<?ID?>"), schemeId);
        html = html.replaceAll(Pattern.quote("<?PATH_SVG?>"), svgPath);
        html = html.replaceAll(Pattern.quote("<?PATH_MAP?>"), mapPath);
        html = html.replaceAll(Pattern.quote("<?SHADOW?>"), shadow);
        html = html.replaceAll(Pattern.quote("<?DETAIL?>"), (useHiDetailImage ? "true" : "false"));
        return html;
    }

    /**
     * Runs script text in the loaded page. From KitKat on it uses evaluateJavascript with no
     * result callback; older versions get a "javascript:" URL loaded instead.
     */
    public static void runScript(WebView webView, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    public static void zoomAroundCenter(WebView webView, boolean zoomIn) {
        // The division is integer division before the widening to float, so an odd width drops
        // half a pixel.
        float x = webView.getWidth() / 2;
        float y = webView.getHeight() / 2;

        float scale = webView.getScale();
        float scrollX = webView.getScrollX();
        float scrollY = webView.getScrollY();
        if (zoomIn) {
            webView.zoomIn();
        }
        else {
            webView.zoomOut();
        }
        // сохраняем центр видимой области после смены масштаба
        float newScale = webView.getScale();
        scrollX += x;
        scrollY += y;
        scrollX *= newScale / scale;
        scrollY *= newScale / scale;
        scrollX -= x;
        scrollY -= y;
        webView.setScrollX((int)scrollX);
        webView.setScrollY((int)scrollY);
    }

    /**
     * Receives console output from the page and treats two message prefixes as commands. It
     * returns true for every message, marking each one as handled by this client.
     */
    public static class ConsoleMessageClient extends WebChromeClient {

        AppCompatActivity activity = null;

        public ConsoleMessageClient(AppCompatActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            //allow your Activity to capture the console messages from the WebView
            String message = consoleMessage.message();
            // The expected format is "long_press:<x>/<y>" with integers scaled by 1000.
            // "long_press:1234/5678" gives x 1.234 and y 5.678, which go to AppUtils.tileToLatLon
            // with level 17. A missing part or a non-integer value ends in the catch and is shown
            // as a toast.
            if (message.startsWith("long_press:")) {
                try {
                    message = message.substring("long_press:".length());
                    String[] xy = message.split(Pattern.quote("/"));
                    float x = Integer.parseInt(xy[0]) / 1000f;
                    float y = Integer.parseInt(xy[1]) / 1000f;
                    float[] lonLat = AppUtils.tileToLatLon(x, y, 17);

                    Log.w("RailOnMap", "long_press tile x y:[" + x + "/" + y + "]");

                    // The user option chooses the map app, defaulting to false when it was never
                    // set.
                    final boolean useGoogle = AppUtils.readB(activity.getApplicationContext(), A_Options.KEY_GOOGLE_MAPS, false);

                    A_DummyMap.showOnMap(activity, lonLat[0], lonLat[1], useGoogle);
                }
                catch (Exception e) {
                    Log.w("RailOnMap", "long_press catch: " + e.toString());
                    Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            else if (message.startsWith("data:image/png;base64,")) {
                try {
                    // Everything up to and including the first comma is dropped, leaving the
                    // Base64 body. BitmapFactory returns null rather than throwing when the bytes
                    // are not a decodable image, hence the null branch.
                    message = message.substring(message.indexOf(",") + 1);
                    byte[] decodedBytes = Base64.decode(message,  Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    if (bitmap != null) {
                        AppUtils.shareImage(activity, bitmap, "Станция");
                    }
                    else {
                        Log.w("RailOnMap", "share err: null");
                    }
                }
                catch (Exception e) {
                    Log.w("RailOnMap", "share err: " + e.toString());
                    Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

	/**
	 * Looks up StationInfo rows whose SchemeId equals imageId and reads only the first row, so
	 * imageId must already be resolved. It returns [author comment, author close info, official
	 * close info]. Each null field, and a missing row, becomes "", so callers can call isEmpty
	 * without null checks.
	 */
	private String [] getStationInfo() {
        StationInfoDao dao = AppUtils.getDatabase().getStationInfoDao();
        QueryBuilder<StationInfo> infoQuery = dao.queryBuilder();
        infoQuery.where(StationInfoDao.Properties.SchemeId.eq(imageId));

        List<StationInfo> infoList = infoQuery.list();

        // station info
        String comment, closed;
        String [] info = new String[3];

        if (infoList != null && !infoList.isEmpty()) {

            if (infoList.get(0).getAuthorCloseInfo() != null)
                closed = infoList.get(0).getAuthorCloseInfo();
            else
                closed = "";

            if (infoList.get(0).getAuthorComment() != null)
                comment = infoList.get(0).getAuthorComment();
            else
                comment = "";

            if (infoList.get(0).getOfficialCloseInfo() != null)
                info[2] = infoList.get(0).getOfficialCloseInfo();
            else
                info[2] = "";

        } else {
            comment = "";
            closed = "";
            info[2] = "";
        }

        info[0] = comment;
        info[1] = closed;
        return info;
	}

	/**
	 * Combines author and site closure data into authorInfo. For author "X" and site "Y" the text
	 * is "Закрыто: По данным автора: X По данным сайта метро: Y". With only the site it is
	 * "Закрыто по данным сайта метро: Y", and with only the author it is "Закрыто: X". Views whose
	 * text is empty keep the visibility set by the layout.
	 */
	private void updateInfoViews() {
		// station info
        final String[] info = getStationInfo();
        commentText = info[0];
        authorInfo = info[1];
        siteInfo = info[2];

		System.out.println("INFO : " + Arrays.toString(info));
		if (!siteInfo.isEmpty()) {
			if (!authorInfo.isEmpty()) {
				authorInfo = "Закрыто: " + "По данным автора: " + authorInfo + " По данным сайта метро: " + siteInfo;
			} else {
				authorInfo = "Закрыто по данным сайта метро: " + siteInfo;
			}
		}
		else {
			if (!authorInfo.isEmpty()) {
				authorInfo = "Закрыто: " + authorInfo;
			}
		}
		if (info[1] != null && !info[1].isEmpty()) {
			info[1] = "Закрыто по данным автора: " + info[1];
		}

        if (!commentText.isEmpty()) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(commentText);
            commentView.setSelected(true);
        }
        if (!authorInfo.isEmpty()) {
            closedView.setVisibility(View.VISIBLE);
            // Runs of newlines collapse to single spaces for the one-line view; the dialog opened
            // by infoClickListener still shows the original line breaks.
            closedView.setText(authorInfo.replaceAll("[\n]+", " "));
            // Selection is what lets a TextView with marquee ellipsizing scroll its text.
            closedView.setSelected(true);
        }
        moreInfoView.setOnClickListener(infoClickListener);
    }

    /**
     * Reads commentText and authorInfo at click time, so it shows whatever updateInfoViews last
     * stored. The blank-line separator is added only when both parts are non-empty.
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String message = commentText;
            if (!commentText.isEmpty() && !authorInfo.isEmpty()) {
                message += "\n\n";
            }
            message += authorInfo;
            AlertDialog.Builder builder = new AlertDialog.Builder(A_StationSVG.this);
            builder.setTitle(getResources().getString(R.string.additional_info) + ":");
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    /**
     * A stored KEY_LANGUAGE above 0 overrides the system language. A value of 1 always gives
     * title; any other positive value gives note if it is non-empty, else title. With 0 or a
     * negative value, a system language of "ru" gives title and any other language prefers note.
     * Any exception falls back to title.
     */
    public String getLocalizedName(MapData.MapEntry schema) {
        try {
            // фиксированный язык из настроечек
            int language = (int) AppUtils.readL(this.getApplicationContext(), A_Options.KEY_LANGUAGE, 0L);
            if (language > 0) {
                if (language == 1) {
                    return schema.title;
                } else if (schema.note.length() > 0) {
                    return schema.note;
                } else {
                    return schema.title;
                }
            }

            // язык системы
            String lang = AppUtils.getLanguageCode(this.getApplicationContext());
            if (lang.equals("ru")) {
                return schema.title;
            } else if (schema.note.length() > 0) {
                return schema.note;
            } else {
                return schema.title;
            }
        } catch (Exception e) {
            Log.w("RailOnMap", "A_StationJPG-lang: " + e.toString());
            return schema.title;
        }
    }

    /**
     * When the option language is non-empty, the base context is wrapped so resources resolve in
     * that language; an empty option keeps the system locale. If reading the option or wrapping
     * throws, the unwrapped base is attached instead.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Context context = null;
        try {
            String language = AppUtils.getOptionLanguage(base);

            if (language.length() > 0) {
                context = LocaleContextWrapper.wrap(base, language);
            }
            else {
                context = base;
            }
            super.attachBaseContext(context);
        }
        catch (Exception e) {
            super.attachBaseContext(base);
        }
    }

    /**
     * Включает/выключает кнопку 3D
     */
    public void setupStation3dButton() {
        // Depends on station3dData, so onCreate calls it only after reading the 3D data from the
        // zip.
        if (station3dData == null || "".equals(station3dData)) {
            findViewById(R.id.station3dFAB).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.station3dFAB).setOnClickListener(new SvgOpen3DListener(this));
        }
    }

    /**
     * Two share paths exist. The old method, which defaults to on for pre-Lollipop, draws
     * capturePicture into an ARGB_8888 bitmap of the picture's full size, not just the visible
     * area. Otherwise the page's share() function is invoked. Failures are only logged.
     */
    public void shareMap() {
        try {
            boolean oldMethod = AppUtils.readB(this.getApplicationContext(), A_Options.KEY_SHARE_OLD_METHOD, A_Options.isPreLollipop());
            if (oldMethod) {
                Toast.makeText(this.getApplicationContext(), getResources().getText(R.string.aimage_msg_share_bug), Toast.LENGTH_LONG).show();

                Picture pic = mapView.capturePicture();
                Bitmap bitmap = Bitmap.createBitmap(pic.getWidth(),
                        pic.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(bitmap);

                pic.draw(c);

                AppUtils.shareImage(A_StationSVG.this, bitmap, (String) getTitle());
            } else {
                runScript(mapView, "share();");
            }

        } catch (Exception e) {
            Log.w("RailOnMap", e.toString());
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_station_svg);

		Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        commentView = findViewById(R.id.svg_info_comment);
        closedView = findViewById(R.id.svg_info_closed);
        moreInfoView = findViewById(R.id.moreInfoLayout);

        // список схем ещё не загружен
        if (A_Main.schemas == null || A_Main.schemas.length == 0) {
            A_Main.refreshSchemaList(this.getApplicationContext());
        }

        //Кнопка "Назад"
        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new SvgBackListener(this));

		// для отображения выбранной станции
		Intent intent = getIntent();

        // предпочтительная начальная ориентация
		try {
            int orientation = intent.getIntExtra("orientation", ScreenKeys.UNSPECIFIED_ORIENTATION);
            ScreenKeys.setOrientation(this, orientation);
        }
		catch (Exception e) {

        }

        // id станции
        try {
            // String concatenation turns a missing extra into the text "null" instead of throwing.
            stationId = "" + intent.getStringExtra("st_id");
        }
        catch (Exception e) {
            Log.w("RailOnMap", "NO_ID: " + e.toString());
        }
        final TextView titleText = findViewById(R.id.title);

		try {
            // A non-zero metro24_id overrides st_id by looking up the matching station code; 0 is
            // the default that means the extra is absent.
            long metro24Id = intent.getLongExtra("metro24_id", 0L);

            String metro24IdStr = metro24Id + "";
            // убрать пробелы
            metro24IdStr = metro24IdStr.replaceAll(Pattern.quote(" "), "");

            if (!metro24IdStr.equals("0")) {
                stationId = "" + MapData.lookupMetro24Id(this.getApplicationContext(), metro24IdStr);
            }
        }
        catch (Exception e) {

        }
        metro2Id = MapData.getMetro2SiteId(this.getApplicationContext(), stationId);

		try {
			MapData.MapEntry schemas[] = A_Main.schemas; // извлечение из A_Main

			imageId = stationId;
			// The loop has no break, so when several schemas share the code, the last one's id and
			// title win. With no match, imageId stays equal to stationId and title stays "".
			for (int i = 0; i < schemas.length; i++) {
				if (schemas[i].code.equals(stationId)) {

					imageId = schemas[i].id;
					title = getLocalizedName(schemas[i]);
				}
			}
		}
		catch (Exception e) {
			Log.w("RailOnMap", "ID_TO_IMG: " + e.toString());
		}

        try {
			titleText.setText(title);
		}
		catch (Exception e) {
			titleText.setText(intent.getStringExtra(e.toString()));
		}

		// Create the WebView
		final RelativeLayout layout = findViewById(R.id.svgView);
		mapView = WebViewHelper.createWebView(getApplicationContext());

		mapView.setWebChromeClient(new ConsoleMessageClient(this));
		layout.addView(mapView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

        // Запускаем
        final DevicePerformance.PerformanceLevel performanceLevel = DevicePerformance.getPerformanceLevel(this);
        // AVERAGE or GOOD devices default to detailed schemes, but a stored
        // KEY_IS_DETAILED_SCHEMES value takes precedence.
        final boolean isDeviceGood = performanceLevel == DevicePerformance.PerformanceLevel.AVERAGE
            || performanceLevel == DevicePerformance.PerformanceLevel.GOOD;
            final boolean isDetailedSchemes = AppUtils.readB(this, A_Options.KEY_IS_DETAILED_SCHEMES, isDeviceGood);
        final String pageHtml = buildPageHtml(getApplicationContext(), imageId, isDetailedSchemes);

		// The asset base URL lets relative references in the page, such as the "data_svg/"
		// fallback path, resolve against the app's assets.
		mapView.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "UTF-8", null);

        // --- Чтобы видеть всю рисунок на mapView при первой загрузки ---
        mapView.getSettings().setLoadWithOverviewMode(true);
        mapView.getSettings().setUseWideViewPort(true);

        gestureDetector = new GestureDetector(this, new SvgGestureListener(this));

        mapView.setOnTouchListener(new SvgTouchListener(this));

        updateInfoViews();

        this.station3dData = A_Station3D.readStationJsonFromZip(this.getApplicationContext(), imageId);
        setupStation3dButton();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_options, menu);
		optionsMenu = menu;

		return true;
	}

	/**
	 * Every item id reaches default and returns false, so no popup item is consumed here.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {

            default:
                return false;
        }
	}

	/**
	 * Each handled case breaks out and still returns the result of super.onOptionsItemSelected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here.
		switch (item.getItemId()) {
        case R.id.share:

            shareMap();
            break;

        case R.id.action_metro2:

            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.aimage_msg_map2_help), Toast.LENGTH_LONG).show();

            // The page address is the url_metro2 string with metro2Id appended directly, so
            // metro2Id has to be the site's own station id.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.url_metro2) + metro2Id));
            startActivity(webIntent);

            break;

        case R.id.action_help:
            Intent helpIntent = new Intent(this.getApplicationContext(), A_Help.class);
            startActivityForResult(helpIntent, 0);
            break;

        case R.id.action_reply:
            try {
                String mailAddress = getResources().getString(R.string.mail);
                String subject = getResources().getString(R.string.aimage_mail_from);

                boolean paid = AppUtils.readBChecked(this.getApplicationContext(), A_Purchase.KEY_PREMIUM, false);
                if (paid) {
                    // A trailing dot on the subject is the only difference between mail from
                    // premium and non-premium users.
                    subject += ".";
                }

                String body = getResources().getString(R.string.aimage_mail_body1)
                        + " \"" + title + "\" "
                        + getResources().getString(R.string.aimage_mail_body2);

                AppUtils.sendMail(this, this.getApplicationContext(), mailAddress, subject, body);
                Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.aimage_mail_msg_check_version), Toast.LENGTH_SHORT).show();
            }
            catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.universal_msg_error) + e.toString(), Toast.LENGTH_SHORT).show();
            }
            break;

        case R.id.action_show_hide:
            // Delegates to the page's station_visible() function; the activity keeps no visibility
            // state of its own.
            runScript(mapView, "station_visible();");
            break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Applied on every resume. Pinch zoom stays enabled while the on-screen zoom buttons are
        // hidden.
        mapView.getSettings().setSupportZoom(true);
        mapView.getSettings().setBuiltInZoomControls(true);
        mapView.getSettings().setDisplayZoomControls(false);

		mapView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
	}

}
