/*
 * Shows the detail layout and wires its back button to put a new SwipeActivity fragment into
 * content_frame in place of this one. The app font is applied to the whole inflated tree.
 */
package com.minevik.flatdesign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.minevik.privotor.R;
import com.minevik.utils.Utils;

public class KriyaInfoFragment extends Fragment {
    ImageButton btnBack;
    View vw_layout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) { return null; }
        vw_layout = inflater.inflate(R.layout.layout_detail, container, false);
        btnBack = (ImageButton)vw_layout.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new instance is made on each tap, and the transaction is not added to the back
                // stack.
                SwipeActivity checkList = new SwipeActivity();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, checkList).commit();
            }
        });
        Utils.setFontAllView((ViewGroup) vw_layout);
        return vw_layout;
    }

}
