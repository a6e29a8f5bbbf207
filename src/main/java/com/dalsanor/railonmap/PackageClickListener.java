/*
 * On click, has the main activity open the app named by the involta_metro_package string resource.
 */
package com.dalsanor.railonmap;

import android.view.View;

class PackageClickListener implements View.OnClickListener {
    final A_Main activity;

    PackageClickListener(A_Main owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        activity.openApp(activity.getResources().getString(R.string.involta_metro_package));
    }
}
