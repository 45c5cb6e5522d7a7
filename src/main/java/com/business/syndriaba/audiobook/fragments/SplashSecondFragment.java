/*
 * The second intro slide; its Get started button leaves the intro for MainActivity.
 */
package com.business.syndriaba.audiobook.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.syndriaba.audiobook.MainActivity;
import com.business.syndriaba.audiobook.R;

/** The second intro slide, whose Get started button opens the main menu and ends the intro. */
public class SplashSecondFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_slide, container, false);
        ((TextView) view.findViewById(R.id.tvSlideTitle)).setText(R.string.slide_two_title);
        ((TextView) view.findViewById(R.id.tvSlideText)).setText(R.string.slide_two_text);
        view.findViewById(R.id.btnGetStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is only valid while the fragment is attached, which holds while
                // its button can be tapped.
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host activity removes the intro from the back stack, so Back from
                // MainActivity does not return to the slides.
                getActivity().finish();
            }
        });
        return view;
    }
}
