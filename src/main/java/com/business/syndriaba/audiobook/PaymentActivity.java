/*
 * Reads the package and amount extras, shows them through format strings, and on a Pay tap hands
 * both to PaymentGateway.pay. The status line is set from the boolean the callback returns.
 */
package com.business.syndriaba.audiobook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.business.syndriaba.audiobook.payment.PaymentGateway;

/**
 * Shows the package and amount that SubscriptionDetailActivity passes on, and pays for them
 * through the payment gateway.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // getStringExtra returns null when the extra is absent, and the format string then shows
        // the text "null". Both values are final so the listener below can capture them.
        final String strPackage = getIntent().getStringExtra("package");
        final String strRupees = getIntent().getStringExtra("amount");
        ((TextView) findViewById(R.id.tvPaymentPackage)).setText(getString(R.string.package_months, strPackage));
        ((TextView) findViewById(R.id.tvPaymentAmount)).setText(getString(R.string.package_amount, strRupees));
        final TextView tvPaymentStatus = findViewById(R.id.tvPaymentStatus);
        Button btnPay = findViewById(R.id.btnPay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same strings that were displayed, so the user pays for what the screen
                // shows.
                PaymentGateway.pay(strPackage, strRupees, new PaymentGateway.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        // Picks one of two string resources from the callback's flag; no other
                        // state changes.
                        tvPaymentStatus.setText(paid ? R.string.payment_done : R.string.payment_failed);
                    }
                });
            }
        });
    }
}
