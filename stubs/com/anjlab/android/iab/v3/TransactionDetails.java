/*
 * Stand-in for the billing library's purchase record (com.anjlab.android.iab.v3.TransactionDetails),
 * which no registry here serves. The game only receives it in onProductPurchased.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
