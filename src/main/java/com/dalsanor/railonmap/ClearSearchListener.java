package com.dalsanor.railonmap;

import android.view.View;

class ClearSearchListener implements View.OnClickListener{
    final A_Main m_m;
    
    ClearSearchListener(A_Main m ){
        m_m = m;
    }

    @Override
    public void onClick(View v ){
        // Clears the query and hides the clear button; search itself stays active.
        m_m.searchInput.setText("");
        m_m.clearButton.setVisibility(View.GONE);
    }
}
