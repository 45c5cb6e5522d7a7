/*
 * Stand-in for the payment gateway, a billing service that is not rebuilt here. It takes the
 * payment and answers unpaid. Only a test's own call to setAnswerPaid makes it answer paid.
 */
package com.business.syndriaba.audiobook.payment;

public final class PaymentGateway {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean answerPaid;

    private PaymentGateway() {
    }

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(String packageMonths, String amount, Callback callback) {
        callback.onResult(answerPaid);
    }
}
