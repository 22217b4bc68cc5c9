/*
 * Plain holder for a package name and an amount string, matching one row of the offer table.
 */
package com.database;

public class SubCategory {
	String amount;
	String packageName;
	

	public String getAmount() {
		return amount;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	
}
