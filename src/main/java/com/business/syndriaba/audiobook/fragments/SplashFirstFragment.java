/*
 * The first intro slide, built from the layout shared with the second slide.
 */
package com.business.syndriaba.audiobook.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.syndriaba.audiobook.R;

/** The first intro slide: a title and a line of text. */
public class SplashFirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_slide, container, false);
        ((TextView) view.findViewById(R.id.tvSlideTitle)).setText(R.string.slide_one_title);
        ((TextView) view.findViewById(R.id.tvSlideText)).setText(R.string.slide_one_text);
        // Hidden here, so among the two slides only the second offers Get started.
        view.findViewById(R.id.btnGetStarted).setVisibility(View.GONE);
        return view;
    }
}
