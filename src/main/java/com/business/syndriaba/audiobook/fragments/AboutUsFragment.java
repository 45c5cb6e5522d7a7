/*
 * Inflates the about-us layout and makes its privacy-policy text open PrivacyPolicyActivity. The
 * HomeActivity given to the constructor serves as the context for that Intent.
 */
package com.business.syndriaba.audiobook.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.business.syndriaba.audiobook.HomeActivity;
import com.business.syndriaba.audiobook.PrivacyPolicyActivity;
import com.business.syndriaba.audiobook.R;

/** The about-us page with its privacy-policy link, as AboutUsActivity shows it. */
@SuppressLint("ValidFragment")
public class AboutUsFragment extends Fragment {
    /**
     * Set only through the constructor. The lint suppression on the class allows this non-default
     * constructor.
     */
    private final HomeActivity homeActivity;

    public AboutUsFragment(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_about_us, container, false);
        view.findViewById(R.id.txt_PrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored activity rather than getActivity() as the Intent's context; both
                // name the same host while the fragment is attached to HomeActivity.
                startActivity(new Intent(homeActivity, PrivacyPolicyActivity.class));
            }
        });
        return view;
    }
}
