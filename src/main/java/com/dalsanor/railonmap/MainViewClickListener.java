package com.dalsanor.railonmap;

import android.view.View;

/**
 * Turn search off on click main view
 */
class MainViewClickListener implements View.OnClickListener
{
    final A_Main m_m;
    
    MainViewClickListener(A_Main m ){
        m_m = m;
    }

    @Override
    public void onClick(View v ){
        // Only closes an active search; a click never opens one.
        if ( m_m .searchActive) m_m .toggleSearch();
    }
}
