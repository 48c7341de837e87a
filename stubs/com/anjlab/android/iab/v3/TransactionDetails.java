// Stand-in for the billing library's TransactionDetails: nothing is bought here, so none is made.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    private TransactionDetails() {
    }
}
