// Stand-in for the SponsorPay publisher SDK's base type of virtual currency server answers.
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {
}
