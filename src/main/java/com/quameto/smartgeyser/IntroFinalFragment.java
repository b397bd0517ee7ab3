/*
 * Inflates the last intro page's layout without attaching it, because the fragment manager adds
 * the returned view; the buttons need no wiring in this class.
 */
package com.quameto.smartgeyser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Last intro page, with the register and log in buttons. They call IntroActivity through
 * android:onClick.
 */
public class IntroFinalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_final, container, false);
    }
}
