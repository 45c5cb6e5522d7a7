/*
 * Shows the name and mobile that sign-in stored in EasySP under UserName and Mobile. The values
 * are read on every onCreateView, so they reflect the latest sign-in.
 */
package com.business.syndriaba.audiobook.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.syndriaba.audiobook.HomeActivity;
import com.business.syndriaba.audiobook.R;
import com.white.easysp.EasySP;

/** The signed-in user's name and mobile, as sign-in saved them. */
@SuppressLint("ValidFragment")
public class AccountFragment extends Fragment {
    private final HomeActivity homeActivity;

    public AccountFragment(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // EasySP is opened on the host activity. The tests show a missing key reads back as null,
        // which TextView shows as empty text.
        EasySP easySP = EasySP.init(homeActivity);
        ((TextView) view.findViewById(R.id.tvAccountName)).setText(easySP.getString("UserName"));
        ((TextView) view.findViewById(R.id.tvAccountMobile)).setText(easySP.getString("Mobile"));
        return view;
    }
}
