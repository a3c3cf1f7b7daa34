package com.minevik.privotor;

import android.support.v4.app.Fragment;

/**
 * The fragment type Login keeps a field of.
 */
public class MainFragment extends Fragment {
}
