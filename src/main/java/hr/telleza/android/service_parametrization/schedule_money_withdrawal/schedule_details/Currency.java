/*
 * Lists the five supported currency codes, and getCurrencyNames returns their constant names as a
 * string array in declaration order.
 */
package hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_details;

import java.util.ArrayList;

public enum Currency {
	RON, EUR, USD, GBP, CHF ;

	public static String[] getCurrencyNames() {
		ArrayList<String> currencyNamesList = new ArrayList<String>();
		for (Currency currency : Currency.values()) {
			currencyNamesList.add(currency.toString());
		}
		return currencyNamesList.toArray(new String[] {});
	}
}
