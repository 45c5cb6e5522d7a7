/*
 * Builds one button per package from two string arrays paired by index. Each button opens
 * SubscriptionDetailActivity with the "package" and "amount" extras, the same keys PaymentActivity
 * and AlbumsAdapter use. The buttons are appended to the inflated LinearLayout, which is returned
 * as the fragment's view.
 */
package com.business.syndriaba.audiobook.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.business.syndriaba.audiobook.HomeActivity;
import com.business.syndriaba.audiobook.R;
import com.business.syndriaba.audiobook.SubscriptionDetailActivity;

/** The packages that SubscriptionDetailActivity knows, one button each, with its amount. */
@SuppressLint("ValidFragment")
public class SubscriptionFragment extends Fragment {
    private final HomeActivity homeActivity;

    public SubscriptionFragment(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout packageList = (LinearLayout) inflater.inflate(R.layout.fragment_subscription, container, false);
        // Months and amounts are matched by index, so amounts must have at least as many entries
        // as months. For example, months[1] is paired with amounts[1].
        String[] months = getResources().getStringArray(R.array.package_months);
        String[] amounts = getResources().getStringArray(R.array.package_amounts);
        for (int i = 0; i < months.length; i++) {
            // Copied into final locals so that each listener captures its own pair and not the
            // loop index.
            final String strPackage = months[i];
            final String strRupees = amounts[i];
            // Buttons are created in code on the host activity, and their label is formatted from
            // the package_button string with both values.
            Button button = new Button(homeActivity);
            button.setText(getString(R.string.package_button, strPackage, strRupees));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(homeActivity, SubscriptionDetailActivity.class);
                    intent.putExtra("package", strPackage);
                    intent.putExtra("amount", strRupees);
                    startActivity(intent);
                }
            });
            // Added after any children the layout already holds, in array order.
            packageList.addView(button);
        }
        return packageList;
    }
}
