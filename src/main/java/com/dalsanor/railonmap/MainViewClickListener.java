/*
 * Click handler that calls toggleSearch on the owning activity only while its searchActive flag is
 * true.
 */
package com.dalsanor.railonmap;

import android.view.View;

/**
 * Turn search off on click main view
 */
class MainViewClickListener implements View.OnClickListener
{
    final A_Main activity;
    
    MainViewClickListener(A_Main owner){
        activity = owner;
    }

    @Override
    public void onClick(View v ){
        if ( activity.searchActive) activity.toggleSearch();
    }
}
