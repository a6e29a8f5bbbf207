/*
 * Handles the Enter key in the main activity's search field in two independent stages. First, the
 * lowercased text is matched against keywords that switch hidden settings: test mode, the editor
 * flag, the SVG mode value and the route menu. Then the first suggestion from the field's
 * StationAdapter replaces the text and is either zoomed to on the map or opened in A_StationSVG.
 * Each stage has its own try, so a failure in the first still lets the second run.
 */
package com.dalsanor.railonmap;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dalsanor.railonmap.draw3d.A_AboutDemo;

class SearchKeyListener implements View.OnKeyListener {
    private static final String TAG = "DalsaNorMetro";

    final A_Main activity;

    SearchKeyListener(A_Main activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter is handled, and it is always consumed by returning true. Every
        // other key event returns false.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            Log.i(TAG, "enter_key");
            try {
                String txt = activity.searchInput.getText().toString().toLowerCase();
                if (txt.equals("test") || txt.equals("тест")) {
                    AppUtils.ready = true;
                    activity.setTestModeVisual(AppUtils.ready);
                }
                if (txt.equals("edit") || txt.equals("ред")) {
                    AppUtils.saveB(activity.getApplicationContext(), A_AboutDemo.editorEnabledKey, true);
                    Toast.makeText(A_Main.instance, "editor OK", Toast.LENGTH_SHORT).show();
                }
                if (txt.equals("svg2")) {
                    long val = AppUtils.readL(activity.getApplicationContext(), A_StationSVG.svgModeKey, 0);
                    // Flips the stored value between 0 and 1. A stored 0 becomes 1 and a stored 1
                    // becomes 0.
                    val = (val + 1) % 2;
                    AppUtils.saveL(activity.getApplicationContext(), A_StationSVG.svgModeKey, val);
                    Toast.makeText(activity.getApplicationContext(), "SVG: " + val, Toast.LENGTH_LONG).show();
                }
                if (txt.equals("route") || txt.equals("путь")) {
                    AppUtils.saveB(activity.getApplicationContext(), A_Route.routeLabel, true);
                    activity.invalidateOptionsMenu();
                    Toast.makeText(A_Main.instance, "route unlocked", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Log.w(TAG, "enter_key_testmode:" + ex.toString());
            }
            try {
                // With no first item, the following dereference throws; the catch below logs it
                // and the field is left unchanged.
                MapData.MapEntry item = ((CustomAutoCompleteTextView.StationAdapter) activity.searchInput.getAdapter()).getFirstItem();
                activity.searchInput.setText(item.title);
                activity.searchInput.setSelection(activity.searchInput.getText().length());
                activity.searchInput.dismissDropDown();
                AppUtils.hideKeyboard(A_Main.instance);

                // Off schema nav_schema3, the map always zooms, and when shouldSaveSettings is
                // false the method returns without opening the station screen. On nav_schema3
                // there is no zoom, and the station screen always opens.
                boolean skip = activity.shouldSaveSettings();
                if (activity.currentSchemaId != R.id.nav_schema3) activity.zoomToPoint(item.title, skip == false);
                if (skip==false && activity.currentSchemaId != R.id.nav_schema3) return true;

                Intent intent = new Intent(activity.getApplicationContext(), A_StationSVG.class);
                if (activity.isDisplayModeChanged()) {
                    // The orientation is added only when the display mode changed. The stored long
                    // is narrowed to int.
                    long orientation = AppUtils.readL(activity.getApplicationContext(), ScreenKeys.PREF_LOCK_ORIENTATION, ScreenKeys.UNSPECIFIED_ORIENTATION);
                    intent.putExtra("orientation", (int) orientation);
                }

                intent.putExtra("title", item.title);
                intent.putExtra("img_id", item.id);
                intent.putExtra("st_id", item.code);
                activity.startActivity(intent);

            } catch (Exception ex) {
                Log.w(TAG, "enter_key:" + ex.toString());
            }
            return true;
        }
        return false;
    }
}
