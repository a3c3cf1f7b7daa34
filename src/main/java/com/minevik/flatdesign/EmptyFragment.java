/*
 * Fragment that inflates the checklist layout and applies the app font to every view in it.
 */
package com.minevik.flatdesign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minevik.privotor.R;
import com.minevik.utils.Utils;

public class EmptyFragment extends Fragment {
    View vw_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means the fragment has nowhere to attach, so no view is built.
        if (container == null) {
            return null;
        }

        vw_layout = inflater.inflate(R.layout.activity_checklist, container, false);
        Utils.setFontAllView((ViewGroup) vw_layout);
        return vw_layout;
    }

}
