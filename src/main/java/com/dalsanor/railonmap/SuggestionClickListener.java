/*
 * When a suggestion in the search drop-down is tapped, its title is put in the field and the
 * keyboard is hidden. The station is then shown using the same rules as the Enter-key handler,
 * except that a null entry at that position is ignored.
 */
package com.dalsanor.railonmap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final A_Main activity;

    SuggestionClickListener(A_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MapData.MapEntry selected = ((CustomAutoCompleteTextView.StationAdapter) activity.searchInput.getAdapter()).getItemAt(position);
        if (selected != null) {
            activity.searchInput.setText(selected.title);
            activity.searchInput.setSelection(activity.searchInput.getText().length());
            AppUtils.hideKeyboard(A_Main.instance);
            boolean skip = activity.shouldSaveSettings();
            // Off schema nav_schema3, the map zooms to the title, and when shouldSaveSettings is
            // false the method stops there. On nav_schema3, the station screen always opens
            // without a zoom.
            if (activity.currentSchemaId != R.id.nav_schema3) activity.zoomToPoint(selected.title, skip == false);
            if (skip==false && activity.currentSchemaId != R.id.nav_schema3) return;
            Intent intent = new Intent(activity.getApplicationContext(), A_StationSVG.class);
            if (activity.isDisplayModeChanged()) {
                long orientation = AppUtils.readL(activity.getApplicationContext(), ScreenKeys.PREF_LOCK_ORIENTATION, ScreenKeys.UNSPECIFIED_ORIENTATION);
                intent.putExtra("orientation", (int) orientation);
            }
            // A_StationSVG receives the title, the entry's id as "img_id" and its code as "st_id".
            intent.putExtra("title", selected.title);
            intent.putExtra("img_id", selected.id);
            intent.putExtra("st_id", selected.code);
            activity.startActivity(intent);
        }
    }
}
