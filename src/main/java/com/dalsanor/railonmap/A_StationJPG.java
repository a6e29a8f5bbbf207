/*
 * Shows a station scheme picture in a zoomable, tiled image view, with two scrolling lines of
 * station notes in a web view below it. onCreate sets up the action bar and zoom buttons, makes
 * sure A_Main.schemas is loaded, and hands the launch intent to loadStation. loadStation resolves
 * the station id, maps it through the schemas to an image name and a localized title, and loads
 * the picture from the file store, taking its tile size from EXIF, or else from a bundled
 * resource. It then sets zoom limits and fills the notes from the StationInfo table. The fields
 * stationId, imageName, tileSize and mapXY are written by loadStation and read again by onResume's
 * diagnostic toast.
 */
package com.dalsanor.railonmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalsanor.railonmap.Database.StationInfo;
import com.dalsanor.railonmap.Database.StationInfoDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

public class A_StationJPG extends AppCompatActivity
{
    /**
     * Used when the EXIF data gives no tile size. It is also the threshold above which loadStation
     * runs the signature check.
     */
    public static int defaultTileSize = 256;
    /**
     * Joined before a scheme id to form the image file or resource name, and stripped again for
     * the database lookup.
     */
    public static String imagePrefix = "img_";

    ActionBar actionBar = null;
    SubsamplingScaleImageView picView = null;
    TextView infoView = null;
    ZoomControls zoomControls = null;

    String title = "";
    String stationId = "";
    String imageName = "";
    String stationCode = "";

    /**
     * Stays {0, 0} when MapData.getSiteCoords throws; in this screen it is only shown in the
     * onResume toast.
     */
    long[] mapXY = { 0, 0 };

    int tileSize = 0;

    Menu optionsMenu = null;

    public static int readTileFromExif(String filePath)
    {
        try
        {
            ExifInterface exif = new ExifInterface(filePath);
            String intro = exif.getAttribute(ExifInterface.TAG_COPYRIGHT);
            if (intro != null)
            {
                if (intro.contains("tile="))
                {
                    // The + 5 skips the five characters of "tile=" itself.
                    int tileSize = Integer.parseInt(intro.substring(intro.indexOf("tile=") + 5));
                    if (tileSize > 0) return tileSize;
                }
                else
                {
                    Log.w("DemoTransitApp", "//" + intro);
                }
            }
            else
            {
                Log.w("DemoTransitApp", "//" + "NULL");
            }
        }
        catch (Exception e)
        {
            Log.w("DemoTransitApp", "A_StationJPG-getEXIFtile: " + e.toString());
            e.printStackTrace();
        }
        return defaultTileSize;
    }

    private String[] loadStationInfo()
    {
        // read marquees
        String closed = "";
        String comment = "";

        QueryBuilder<StationInfo> queryBuilder = AppUtils.getDatabase().getStationInfoDao().queryBuilder();

        // Pattern.quote makes the prefix match literally, and only its first occurrence is
        // removed. For example, "img_45" is queried as scheme id "45".
        queryBuilder.where(StationInfoDao.Properties.SchemeId.eq(this.imageName.replaceFirst(Pattern.quote(imagePrefix), "")));
        List<StationInfo> results = queryBuilder.list();
        // Only the first matching row is read; with no rows both lines stay empty.
        if (results != null && results.isEmpty() != true)
        {
            String closedText = "";
            String commentText = "";
            if (results.get(0).getAuthorCloseInfo() != null) closedText = results.get(0).getAuthorCloseInfo();
            if (results.get(0).getAuthorComment() != null) commentText = results.get(0).getAuthorComment();

            closed = closedText;
            if (closed.isEmpty() != true)
            {
                // Only non-empty close text gets the label, so an empty string still means nothing
                // is closed, and the dialog skips that line.
                closed = "Закрыто: " + closed;
            }

            comment = commentText;
        }

        // Index 0 holds the comment and index 1 the close text; both the marquee HTML and
        // InfoDialogTouchListener depend on this order.
        String marqueeText[] = new String[2];
        marqueeText[0] = comment;
        marqueeText[1] = closed;

        return marqueeText;
    }

    /**
     * A language option of 1 gives Russian, and any other positive value gives English. 0 follows
     * the system language. English falls back to title when note is empty, and any exception
     * also gives title.
     */
    public String localizedName(MapData.MapEntry mapEntry)
    {
        try
        {
            int langOverride = (int) AppUtils.readL(this.getApplicationContext(), A_Options.KEY_LANGUAGE, 0L);
            // language may be set manually, otherwise - default locale
            if (langOverride > 0)
            {
                // 1 = Russian, other values = English if available
                if (langOverride == 1)
                {
                    // russian
                    return mapEntry.title;
                }
                else
                {
                    // english or other - explicitly
                    return (mapEntry.note.length() > 0) ? mapEntry.note : mapEntry.title;
                }
            }
            else
            {
                String lang = AppUtils.getLanguageCode(this.getApplicationContext());
                if (lang.equals("ru"))
                {
                    return mapEntry.title;
                }
                else
                {
                    // all other
                    return (mapEntry.note.length() > 0) ? mapEntry.note : mapEntry.title;
                }
            }
        }
        catch (Exception e)
        {
            Log.w("DemoTransitApp", "A_StationJPG-lang: " + e.toString());
            return mapEntry.title;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Same language wrapping as on the settings screen: an empty option or any exception keeps
        // the base context as given.
        try
        {
            String language = AppUtils.getOptionLanguage(newBase);
            if (language.length() > 0)
            {
                super.attachBaseContext(LocaleContextWrapper.wrap(newBase, language));
            }
            else
            {
                super.attachBaseContext(newBase);
            }
        }
        catch (Exception e)
        {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * The steps are ordered: the id is resolved first, the image name and title are derived from
     * it, and then coordinates, picture, tile size, zoom limits and notes all use that image name.
     * actionBar and picView must be set before this is called.
     */
    public void loadStation(Intent intent)
    {
        try
        {
            // Concatenating with "" turns a missing extra into the text "null" rather than a null
            // reference, so the later equals calls do not throw.
            this.stationId = "" + intent.getStringExtra("st_id");
        }
        catch (Exception e)
        {
            Log.w("DemoTransitApp", "NO_ID: " + e.toString());
        }

        // load by metro24
        String metro24Id = "0";
        try
        {
            // A missing extra gives 0 and so "0", which skips the remap. For example, 57 becomes
            // "57" and is looked up through MapData.lookupMetro24Id.
            metro24Id = "" + intent.getLongExtra("metro24_id", 0);
            metro24Id = metro24Id.replaceAll(Pattern.quote(" "), "");
        }
        catch (Exception e) {}

        if ((metro24Id != null) && (metro24Id.equals("0") != true))
        {
            this.stationId = "" + MapData.lookupMetro24Id(this.getApplicationContext(), metro24Id);
        }

        // metro2site_id lookup
        stationCode = MapData.getMetro2SiteId(this.getApplicationContext(), this.stationId);

        try
        {
            // A non-demo station gets a leading dot; that title is replaced if a schema matches
            // below.
            this.title = (this.stationId.equals("demo")) ? ("" + intent.getStringExtra("title")) : ("." + intent.getStringExtra("title"));
        }
        catch (Exception e)
        {
            this.actionBar.setTitle(intent.getStringExtra(e.toString()));
        }

        try
        {
            // remap id/img
            this.imageName = this.stationId;
            // There is no break, so the last schema with this code sets imageName and title. With no
            // match, imageName stays the station id.
            for (int i = 0; i < A_Main.schemas.length; i++)
            {
                if (A_Main.schemas[i].code.equals(this.stationId) == true)
                {
                    this.imageName = A_Main.schemas[i].id;

                    // set station name by id for correctness
                    this.title = this.localizedName(A_Main.schemas[i]);
                }
            }

            // For example, a schema with code "12" and id "45" turns station "12" into "img_45".
            // With no match, station "12" becomes "img_12".
            this.imageName = imagePrefix + this.imageName;
        }
        catch (Exception e)
        {
            Log.w("DemoTransitApp", "ID_TO_IMG: " + e.toString());
        }

        try
        {
            this.actionBar.setTitle(this.title);
        }
        catch (Exception e)
        {
            this.actionBar.setTitle(intent.getStringExtra(e.toString()));
        }

        // load target
        try
        {
            // Looked up with the full prefixed name, not the bare scheme id.
            this.mapXY = MapData.getSiteCoords(A_Main.schemas, this.imageName);
        }
        catch (Exception e)
        {
            Log.w("DemoTransitApp", "A_StationJPG-DataParser.getMapXY: " + e.toString());
        }

        // Reset here so that the resource fallback, which never reads EXIF, uses the default size.
        tileSize = defaultTileSize;

        try
        {
            // The file store copy wins over the bundled resource. A missing file throws on purpose
            // so the catch tries the resource with the same name.
            String filepath = FileStore.getRootDir(this) + this.imageName + ".jpg";
            File imgFile = new File(filepath);
            if (imgFile.exists())
            {
                Log.w("DemoTransitApp", "{" + imgFile.getAbsolutePath() + "}");

                tileSize = A_StationJPG.readTileFromExif("" + imgFile.getAbsolutePath());
                // load extra pic
                ImageSource source = ImageSource.uri(filepath);
                // Asks for tiled decoding before the source is handed to picView.
                source.tilingEnabled();
                picView.setImage(source);
            }
            else
            {
                throw new Exception("NOT_LOADED_NO_ERROR"); // force passing error
            }
        }
        catch (Exception e)
        {
            Log.w("DemoTransitApp", "A_StationJPG-no_extra_pic: " + e.toString());

            try
            {
                // If the resource lookup also fails, picView keeps no image and only a log entry
                // records it.
                ImageSource source = ImageSource.resource(FileStore.getResourceId(this.getApplicationContext(), this.imageName));
                source.tilingEnabled();
                picView.setImage(source);
            }
            catch (Exception e2)
            {
                Log.w("DemoTransitApp", "A_StationJPG-no_inner_pic: " + e2.toString());
            }
        }

        // Only pictures whose EXIF tile size is above 256 reach this check. On failure, a message
        // from AppUtils is shown, and StationFinishTask runs about 2000 ms later on the Timer's
        // own thread.
        if (tileSize > defaultTileSize)
        {
            if (AppUtils.isSignatureValid(this.getApplicationContext()) != true)
            {
                Toast.makeText(this.getApplicationContext(), AppUtils.getHackerMessage(this.getApplicationContext()), Toast.LENGTH_LONG).show();
                new Timer().schedule(new StationFinishTask(A_StationJPG.this), 2000);
            }
        }

        // ZoomControls setup
        ZoomClickListener.applyZoomLimits(picView, tileSize);

        // read marquees
        String lines[] = loadStationInfo();

        // dynamic label
        WebView wb = this.findViewById(R.id.moreInfo);

        // The comment line scrolls in black and the close line in red. Both strings go into the
        // page as they are, and an empty string gives an empty marquee.
        String formatted = "<html><head><meta charset=\"utf-8\">\n  <title>marquee</title>\n" +
                "<head/><body style='font-family:arial;font-size:12'><br>" +
                "<marquee behavior='scroll' direction='left' style='color:black;' scrollamount=6>" + lines[0] +
                "</marquee>" +
                "<br>" +
                "<marquee behavior='scroll' direction='left' style='color:red;' scrollamount=6>" + lines[1] +
                "</marquee>" +
                "</body></html>";

        wb.loadData(formatted, "text/html; charset=utf-8", "utf-8");
        // set up click listener
        wb.setOnTouchListener(new InfoDialogTouchListener(A_StationJPG.this, lines, ""));
    }

    /**
     * On each finger lift, builds a dialog from the non-empty info lines plus the official note. A
     * null note adds a fixed label with an empty-text string resource, while an empty note adds
     * nothing. loadStation passes "", so the dialog appears only when the comment or close line
     * has text. The method returns false, so the web view still receives the touch.
     */
    public static class InfoDialogTouchListener implements View.OnTouchListener
    {
        String[] infoLines = null;
        String extraNote = null;
        AppCompatActivity activity = null;

        public InfoDialogTouchListener(AppCompatActivity activity, String[] info, String official)
        {
            this.activity = activity;
            this.infoLines = info;
            this.extraNote = official;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // show info and handle close()
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(this.activity.getResources().getString(R.string.aimage_msg_info) + ":");

                Resources res = this.activity.getResources();
                String text = "";

                // At least two elements are required; loadStationInfo always returns exactly two.
                if (infoLines[0].length() > 0)
                {
                    text += "" + infoLines[0] + "\n\n";
                }
                if (infoLines[1].length() > 0)
                {
                    text += "" + infoLines[1] + "\n\n";
                }
                if (infoLines.length > 2 && infoLines[2].length() > 0)
                {
                    // a third line is not shown
                }

                if (extraNote == null)
                {
                    text += "Официальная информация об ограничениях: " + this.activity.getString(R.string.aoptions_btn_cloud_report_official_empty) + "\n\n";
                }
                else if (extraNote.length() > 0)
                {
                    text += "Официальная информация об ограничениях: " + extraNote + "\n\n";
                }

                // The closing line is added, and the dialog shown, only when something above
                // produced text.
                if (text.trim().length() > 0)
                {
                    // show info
                    text = text + "\n\nПрисылайте интересную информацию о станции и закрытиях!";

                    builder.setMessage(text);
                    builder.setCancelable(true);
                    // Handed this listener so the dialog's OK button is handled by
                    // StationDialogDismissListener.
                    builder.setNegativeButton(R.string.universal_btn_ok, new StationDialogDismissListener(InfoDialogTouchListener.this));

                    AlertDialog dia = builder.create();
                    dia.show();
                }
            }

            // the event is not consumed
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initializing Layout
        this.setContentView(R.layout.a_station_jpg);

        // ActionBar Init
        this.actionBar = this.getSupportActionBar();
        // Must be set before loadStation, which writes the title through actionBar.
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        // Views Init
        this.picView = this.findViewById(R.id.picView);

        // load schemas if missing
        if (A_Main.schemas == null || A_Main.schemas.length == 0)
        {
            // loadStation loops over A_Main.schemas, so an empty list would leave every station on
            // its own id and title.
            A_Main.instance.refreshSchemaList(this.getApplicationContext());
        }

        // ZoomControls setup
        this.zoomControls = this.findViewById(R.id.zoomImg);
        // Each tap scales by a factor of 2 in and 0.5 out, within the limits loadStation sets from
        // the tile size.
        this.zoomControls.setOnZoomInClickListener(new ZoomClickListener(this.picView, 2f));
        this.zoomControls.setOnZoomOutClickListener(new ZoomClickListener(this.picView, 0.5f));

        final Intent intent = this.getIntent();
        this.loadStation(intent);

        try
        {
            // Any failure is ignored, leaving the orientation the system chose.
            ScreenKeys.setOrientation(this, intent.getIntExtra("orientation", ScreenKeys.UNSPECIFIED_ORIENTATION));
        }
        catch (Exception ex)
        {
        }

        // long-press listener setup
        final GestureDetector gestureDetector = new GestureDetector(A_StationJPG.this, new StationLongPressListener(A_StationJPG.this));
        // Touches on the picture go through StationTouchListener, which holds the gesture detector
        // that reports long presses to StationLongPressListener.
        picView.setOnTouchListener(new StationTouchListener(A_StationJPG.this, gestureDetector));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the currently selected menu XML resource.
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.m_image, menu);

        this.optionsMenu = menu;

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // bitmap recycle
        AppUtils.recycleImageView(this.picView);
    }

    /**
     * The menu key is consumed by returning true, so super never opens the options menu; on key
     * down it is closed instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Log.i("DemoTransitApp", "menu_key");
                    this.closeOptionsMenu();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The menu's only handled item opens the settings screen.
            case R.id.menu_img_0:
                Intent report = new Intent(this, A_Settings.class);
                this.startActivity(report);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // show diagnostic info
        if (AppUtils.ready == true)
        {
            // Runs on every resume while AppUtils.ready is true, showing the values loadStation
            // resolved.
            Toast.makeText(this.getApplicationContext(),
                    "{id:" + this.stationId + " | " + this.imageName + "} / tile" + this.tileSize + " / xy[" + this.mapXY[0] + "," + this.mapXY[1] + "]",
                    Toast.LENGTH_LONG).show();
        }
    }
}
