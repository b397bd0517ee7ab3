/*
 * Only inflates page three's layout, unattached because the fragment manager places the returned
 * view; clicks go from the layout straight to the activity.
 */
package com.quameto.smartgeyser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Intro page three. Its buttons call IntroActivity through android:onClick.
 */
public class IntroSlideThreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_slide_three, container, false);
    }
}
