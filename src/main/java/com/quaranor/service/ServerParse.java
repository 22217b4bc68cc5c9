/*
 * Keeps per-device account data on a Parse backend: a package row holding a list of package names,
 * a credited total and a running sum spent on recharges, plus profile, referral, recharge and FAQ
 * rows. Every query and save runs in the background, and results come back only through the
 * listener interfaces. A device's balance is total_amt minus recharge_req_comp; both are stored as
 * strings and parsed as floats. recharge builds on getAmount, and getToken returns the objectId of
 * the device's package row, creating the row if needed; that id is what the referral methods take
 * as senderToken. saveReferrerAndUpdateAccountIfNotExist acts only while the receiving device has
 * no package row, so it must run before getToken or savePackageIfNotExist create one.
 */
package com.quaranor.service;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.lanbefen.model.Profile;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ServerParse {

	public static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
	public static final String PARSE_CLIENT_ID = "YOUR_PARSE_CLIENT_KEY";

	/**
	 * Parse class for the per-device account rows, looked up by device_id. Each method here reads
	 * only the first match, so it expects one row per device.
	 */
	public static String CLASS_PACKAGE = "PackageDatabase";
	static String CLASS_PROFILE = "Profile";
	static String CLASS_REFERRER = "Referrer";
	static String CLASS_RECHARGE = "Recharge";
	private static String CLASS_FAQ = "faq";

	public static String FIELD_DEVICEID = "device_id";
	/**
	 * JSON array of package names already credited for this device.
	 */
	public static String FIELD_PACKAGE = "package_history";
	/**
	 * Credited total and the cumulative amount spent on recharges, both as float strings. The
	 * balance is their difference.
	 */
	public static String FIELD_AMOUNT = "total_amt";
	public static String FIELD_RECHARGE_AMOUNT = "recharge_req_comp";

	/**
	 * balanceAmount gets the balance as a string and the row it came from. A device with no row
	 * gets "0" and a null row rather than fail.
	 */
	public interface PackageExistListener {
		void balanceAmount(String amount, ParseObject balanceObject);

		void fail();
	}

	public interface RechargeCompleteListener {
		void complete(String balance);

		void insufficientBalance();

		void fail();
	}

	public interface GetTokenListener {
		void done(String token);

		void fail();
	}
	
	public interface GetProfileListener {
		void done(Profile profile);

		void fail();
	}

	/**
	 * completed(true) only after a save succeeds. It gets false for a query or save error, and in
	 * savePackageIfNotExist also when the package is already recorded.
	 */
	public interface SaveListener {
		void completed(boolean isDone);
	}

	static String PROFILE_NAME = "name";
	static String PROFILE_MOBILE = "mobile_no";
	static String PROFILE_STATE = "state";
	static String PROFILE_EMAIL = "email_id";
	static String PROFILE_GENDER = "gender";

	static String REFERRER_TOKEN_RECEIVER_DEVICE_ID = "token_receiver_device_id";
	static String REFERRER_SENDER_TOKEN = "sender_token";
	/**
	 * Credit added to a sender's total for each new referral. It is parsed as a float when used.
	 */
	static String INVITE_AMOUNT = "5";

	static String RECHARGE_DEVICEID = "device_id";
	static String RECHARGE_OPERATOR = "operator";
	static String RECHARGE_TYPE = "type";
	static String RECHARGE_AMOUNT = "recharge_amt";
	static String RECHARGE_MOBILE_NO = "mobile_no";

	private static String FAQ_NAME = "name";
	private static String FAQ_SUBJECT = "subject";
	private static String FAQ_QUERY = "query";
	private static String FAQ_EMAIL_ID = "email_id";

	/**
	 * A recharge goes ahead only when the balance is at least this and the requested amount is
	 * strictly below the balance.
	 */
	static int MINIMUM_BALANCE_FOR_RECHARGE = 50;

	/**
	 * Credits amount at most once per package name per device. Example: a row with total "10" and
	 * packages ["a"], called with "b" and "5", appends "b" and stores "15.0". A second call with
	 * "B" matches and reports false without saving.
	 */
	public static void savePackageIfNotExist(final String deviceIDValue,
			final String packageNameValue, final String amount,
			final SaveListener listener) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_PACKAGE);
		query.whereEqualTo(FIELD_DEVICEID, deviceIDValue);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {

				if (e == null && objects != null) {
					if (objects.size() > 0) {

						final ParseObject object = objects.get(0);

						JSONArray packageArray = object
								.getJSONArray(FIELD_PACKAGE);

						// Names are compared ignoring case. An entry that cannot be read as a
						// string is skipped instead of ending the loop.
						for (int i = 0; i < packageArray.length(); i++) {
							try {
								String packageName = packageArray.getString(i);

								if (packageName
										.equalsIgnoreCase(packageNameValue)) {
									listener.completed(false);
									return;
								}

							} catch (JSONException e2) {
								e2.printStackTrace();
							}
						}

						// Float.toString writes whole numbers with a trailing ".0", so stored
						// totals read like "15.0".
						float totalamount = Float.parseFloat(amount)
								+ Float.parseFloat(object.getString(FIELD_AMOUNT));

						packageArray.put(packageNameValue);
						// getJSONArray hands out a copy: put it back so the history is saved.
						object.put(FIELD_PACKAGE, packageArray);

						object.put(FIELD_AMOUNT, Float.toString(totalamount));

						object.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								if (e == null) {
									listener.completed(true);
								} else {
									listener.completed(false);
								}

							}
						});

					} else {

						// With no row yet, one is created holding this package, amount as the
						// starting total and "0" spent, so getAmount's subtraction finds both
						// fields.
						ParseObject object = new ParseObject(CLASS_PACKAGE);

						JSONArray array = new JSONArray();
						array.put(packageNameValue);

						object.put(FIELD_PACKAGE, array);
						object.put(FIELD_DEVICEID, deviceIDValue);
						object.put(FIELD_AMOUNT, amount);
						object.put(FIELD_RECHARGE_AMOUNT, "0");

						object.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								if (e == null) {
									listener.completed(true);
								} else {
									listener.completed(false);
								}

							}
						});
					}

				} else {
					// A query error also reports false.
					listener.completed(false);
				}

			}
		});

	}

	/**
	 * Balance is the total minus the recharged sum. Example: total "60.0" and recharged "20.0"
	 * give "40.0".
	 */
	public static void getAmount(final String deviceid,
			final PackageExistListener listener) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_PACKAGE);
		query.whereEqualTo(FIELD_DEVICEID, deviceid);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {

				if (e == null && objects != null) {
					if (objects.size() > 0) {

						ParseObject object = objects.get(0);

						float balanceAmount = Float.parseFloat(object
								.getString(FIELD_AMOUNT))
								- Float.parseFloat(object
										.getString(FIELD_RECHARGE_AMOUNT));

						listener.balanceAmount(Float.toString(balanceAmount),
								object);
					} else {
						listener.balanceAmount("0", null);
					}

				} else {
					listener.fail();
				}

			}
		});
	}

	/**
	 * Updates the device's first profile row with all six fields, or creates a new row when none
	 * matches. Both paths write the same fields.
	 */
	public static void saveProfile(final Profile profile,
			final SaveListener listener) {
		final ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_PROFILE);
		query.whereEqualTo(FIELD_DEVICEID, profile.getDeviceId());
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {

				if (e != null) {
					listener.completed(false);
					return;
				}

				if (objects != null) {
					if (objects.size() > 0) {

						ParseObject object = objects.get(0);

						object.put(PROFILE_NAME, profile.getName());
						object.put(FIELD_DEVICEID, profile.getDeviceId());
						object.put(PROFILE_MOBILE, profile.getMobileNumber());
						object.put(PROFILE_GENDER, profile.getGender());
						object.put(PROFILE_STATE, profile.getState());
						object.put(PROFILE_EMAIL, profile.getEmail());

						object.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								if (e == null) {
									listener.completed(true);
								} else {
									listener.completed(false);
								}
							}

						});
					}

					else {
						final ParseObject object = new ParseObject(
								CLASS_PROFILE);

						object.put(PROFILE_NAME, profile.getName());
						object.put(FIELD_DEVICEID, profile.getDeviceId());
						object.put(PROFILE_MOBILE, profile.getMobileNumber());
						object.put(PROFILE_GENDER, profile.getGender());
						object.put(PROFILE_STATE, profile.getState());
						object.put(PROFILE_EMAIL, profile.getEmail());

						object.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								if (e == null) {
									listener.completed(true);
								} else {
									listener.completed(false);
								}
							}

						});
					}
				}

			}
		});

	}

	/**
	 * Each call adds a new faq row. Nothing is looked up or merged.
	 */
	public static void sendFAQ(String email_id, String name, String subject,
			String query, final SaveListener listener) {
		ParseObject object = new ParseObject(CLASS_FAQ);

		object.put(FAQ_NAME, name);
		object.put(FAQ_SUBJECT, subject);
		object.put(FAQ_QUERY, query);
		object.put(FAQ_EMAIL_ID, email_id);

		object.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null) {
					listener.completed(true);
				} else {
					listener.completed(false);
				}

			}
		});

	}

	/**
	 * Reads the balance through getAmount, reserves the amount by adding it to the recharged sum
	 * and saving, then records a Recharge row. If that record fails, the earlier sum is restored.
	 * Example: balance 60, request 30, recharged 20. Since 60 >= 50 and 30 < 60, the sum becomes
	 * 50 and complete gets "30.0".
	 */
	public static void recharge(final String device_id, final String operator,
			final String mobileno, final String rechargeType,
			final String rechargeamount, final RechargeCompleteListener listener) {

		getAmount(device_id, new PackageExistListener() {

			@Override
			public void balanceAmount(final String amount,
					final ParseObject balanceObject) {

				final float balance = Float.parseFloat(amount);

				// A device without a row arrives here with "0" and a null row. Zero is below the
				// minimum, so balanceObject is only used when a row exists.
				if ((balance >= MINIMUM_BALANCE_FOR_RECHARGE)
						&& (Float.parseFloat(rechargeamount) < balance)) {

					// The prior sum is read from the row itself and kept, so the failure path
					// below can write it back.
					final float recharge = Float
							.parseFloat(balanceObject
									.getString(FIELD_RECHARGE_AMOUNT));

					float totalrecharge = recharge
							+ Float.parseFloat(rechargeamount);

					balanceObject.put(FIELD_RECHARGE_AMOUNT,
							Float.toString(totalrecharge));

					// The reservation is saved before the Recharge row is written, so the balance
					// drops before the request is recorded.
					balanceObject.saveInBackground(new SaveCallback() {

						@Override
						public void done(ParseException e) {
							if (e != null) {
								listener.fail();
							} else {
								final ParseObject rechargetable = new ParseObject(
										CLASS_RECHARGE);
								rechargetable.put(RECHARGE_DEVICEID, device_id);
								rechargetable.put(RECHARGE_MOBILE_NO, mobileno);
								rechargetable.put(RECHARGE_OPERATOR, operator);
								rechargetable.put(RECHARGE_TYPE, rechargeType);
								rechargetable.put(RECHARGE_AMOUNT,
										rechargeamount);

								rechargetable.saveInBackground(new SaveCallback() {

									@Override
									public void done(ParseException e) {

										if (e != null) {
											// no recharge was recorded: give back the amount
											balanceObject.put(FIELD_RECHARGE_AMOUNT,
													Float.toString(recharge));
											// The restore is saved without a callback, and fail is
											// reported without waiting for it.
											balanceObject.saveInBackground();
											listener.fail();
										} else {
											// The reported balance comes from the balance read at
											// the start minus the request, for example 60 - 30 =
											// "30.0". The row is not read again.
											listener.complete(Float
													.toString(balance
															- Float.parseFloat(rechargeamount)));
										}

									}
								});

							}

						}
					});

				} else {
					listener.insufficientBalance();
					return;

				}

			}

			@Override
			public void fail() {
				listener.fail();
			}
		});

	}

	/**
	 * Builds a Profile from the first row for the device. No matching row is reported as fail, and
	 * every call on listener allows it to be null.
	 */
	public static void getProfile(final String deviceid,
			final GetProfileListener listener) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_PROFILE);

		query.whereEqualTo(FIELD_DEVICEID, deviceid);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {

				if (e != null) {
					if(listener!=null){
						listener.fail();
					}
					return;
				}

				if (objects != null) {
					if (objects.size() > 0) {

						ParseObject object = objects.get(0);
						
						Profile profile = new Profile();
						profile.setDeviceId(object.getString(FIELD_DEVICEID));
						profile.setName(object.getString(PROFILE_NAME));
						profile.setState(object.getString(PROFILE_STATE));
						profile.setGender(object.getString(PROFILE_GENDER));
						profile.setMobileNumber(object.getString(PROFILE_MOBILE));
						profile.setEmail(object.getString(PROFILE_EMAIL));

						if(listener!=null)
						listener.done(profile);
					} else {
						if(listener!=null)
						listener.fail();
					}

				}

			}
		});

	}

	/**
	 * The token is the objectId of the device's package row. When there is none, an empty row with
	 * zero totals is saved and the method calls itself again. The second lookup then finds the new
	 * row and returns its id.
	 */
	public static void getToken(final String deviceIDValue,
			final GetTokenListener listener) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_PACKAGE);
		query.whereEqualTo(FIELD_DEVICEID, deviceIDValue);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {

				if (e != null) {
					listener.fail();
					return;
				}

				if (objects != null) {
					if (objects.size() > 0) {

						ParseObject object = objects.get(0);

						if (listener != null)
							listener.done(object.getObjectId());
					} else {
						final ParseObject object = new ParseObject(
								CLASS_PACKAGE);

						// An empty array is stored so that a later getJSONArray in
						// savePackageIfNotExist finds a list to scan and extend.
						JSONArray array = new JSONArray();

						object.put(FIELD_PACKAGE, array);
						object.put(FIELD_DEVICEID, deviceIDValue);
						object.put(FIELD_AMOUNT, "0");
						object.put(FIELD_RECHARGE_AMOUNT, "0");

						// create the account first, then look it up again to return its id
						object.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {

								if (e != null) {
									listener.fail();
								} else {
									getToken(deviceIDValue, listener);
								}

							}
						});

					}

				}

			}
		});

	}

	/**
	 * Goes on only when the query succeeds and the receiving device has no package row yet. There
	 * is no listener, so no outcome is reported.
	 */
	public static void saveReferrerAndUpdateAccountIfNotExist(
			final String deviceIDValue, final String senderToken) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_PACKAGE);
		query.whereEqualTo(FIELD_DEVICEID, deviceIDValue);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {

				if (e == null && objects != null && objects.size() == 0) {
					saveReferrerAndUpdateSenderAccount(deviceIDValue,
							senderToken);

				}
			}
		});

	}

	/**
	 * senderToken is matched against the objectId of package rows, the value getToken hands out.
	 * The sender row must exist, the receiving device must not already be in Referrer, the
	 * referral is saved, and only then is INVITE_AMOUNT added to the sender.
	 */
	public static void saveReferrerAndUpdateSenderAccount(
			final String deviceIDValue, final String senderToken) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_PACKAGE);
		query.whereEqualTo("objectId", senderToken);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(final List<ParseObject> objects, ParseException e) {

				if (e == null && objects != null && objects.size() > 0) {
					ParseQuery<ParseObject> query = ParseQuery
							.getQuery(CLASS_REFERRER);
					query.whereEqualTo(REFERRER_TOKEN_RECEIVER_DEVICE_ID,
							deviceIDValue);
					query.findInBackground(new FindCallback<ParseObject>() {

						@Override
						public void done(List<ParseObject> referrers,
								ParseException e) {

							// A device already listed as a receiver in Referrer adds no row and
							// credits nobody.
							if (e == null && referrers != null
									&& referrers.size() == 0) {
								ParseObject object = new ParseObject(
										CLASS_REFERRER);
								object.put(REFERRER_SENDER_TOKEN, senderToken);
								object.put(REFERRER_TOKEN_RECEIVER_DEVICE_ID,
										deviceIDValue);

								// the sender is credited only once the referral is recorded
								object.saveInBackground(new SaveCallback() {

									@Override
									public void done(ParseException e) {
										if (e == null) {
											// This is the sender row fetched by the first query.
											// Its total as read then gets 5 added, for example
											// "10.0" becomes "15.0", and is saved without a
											// callback.
											ParseObject senderAccount = objects.get(0);
											float totalamount = Float.parseFloat(INVITE_AMOUNT)
													+ Float.parseFloat(senderAccount.getString(FIELD_AMOUNT));
											senderAccount.put(FIELD_AMOUNT,
													Float.toString(totalamount));

											senderAccount.saveInBackground();
										}
									}
								});

							}

						}
					});
				}

			}
		});

	}

}
