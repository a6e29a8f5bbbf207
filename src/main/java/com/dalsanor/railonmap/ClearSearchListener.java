/*
 * Click handler that empties the owning activity's search field and hides its clear button.
 */
package com.dalsanor.railonmap;

import android.view.View;

class ClearSearchListener implements View.OnClickListener{
    final A_Main activity;
    
    ClearSearchListener(A_Main owner){
        activity = owner;
    }

    @Override
    public void onClick(View v ){
        activity.searchInput.setText("");
        activity.clearButton.setVisibility(View.GONE);
    }
}
