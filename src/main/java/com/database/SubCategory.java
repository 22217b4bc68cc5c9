package com.database;

public class SubCategory {
	String Amount;
	String packageName;
	

	public String getAmount() {
		return Amount;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	
}
