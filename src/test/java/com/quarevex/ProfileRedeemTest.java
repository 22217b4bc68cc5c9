/*
 * Covers the profile form and the redeem form, both opened inside MainActivity. saveProfile and
 * recharge fill the fields, click the button and return the latest toast, which the tests compare
 * with each validation message in turn. Profile rows and the account's recharge_req_comp field are
 * read straight from Parse to confirm what was or was not saved. Redeem first needs a profile,
 * marked by the SP_PROFILE preference. Without one, it sends the user to ProfileFragment and comes
 * back once the profile is saved.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbefen.loot.cash.Host;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileRedeemTest {

	MainActivity activity;

	@Test
	public void profileIsCheckedSavedAndLoadedBack() throws Exception {
		String device = Host.newDevice();
		activity = Host.launchLoaded();
		View form = Host.open(activity, new ProfileFragment());
		// Each save breaks one field: an empty name or phone, a 5-digit number, or an email with
		// no domain suffix.
		assertEquals("please enter name", saveProfile(form, "", "9876543210", "a@b.in"));
		assertEquals("please enter your phone number", saveProfile(form, "Asha", "", "a@b.in"));
		assertEquals("Invalid mobile number", saveProfile(form, "Asha", "98765", "a@b.in"));
		assertEquals("Invalid email address", saveProfile(form, "Asha", "9876543210", "a@b"));
		// No rejected save may create a Profile row.
		assertEquals(0, profiles(device).size());

		DropdownSpinner state = (DropdownSpinner) form.findViewById(R.id.stateSpinner);
		state.performClick();
		assertTrue(state.popup.isShowing());
		// Item 3 of the state popup is Chennai, and the spinner then shows that text.
		state.popup.performItemClick(3);
		assertEquals("Chennai", state.getText().toString());
		((RadioGroup) form.findViewById(R.id.radioGender)).check(R.id.female);
		saveProfile(form, "Asha", "9876543210", "a@b.in");
		// Saving is asynchronous, so wait for the success toast before reading the row.
		Host.waitUntil(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		ParseObject saved = profiles(device).get(0);
		assertEquals("Chennai", saved.getString("state"));
		assertEquals("Female", saved.getString("gender"));

		View again = Host.open(activity, new ProfileFragment());
		// Reopening the form fills it from the saved row once that row loads.
		Host.waitUntil(() -> text(again, R.id.editName).equals("Asha"));
		assertEquals("9876543210", text(again, R.id.editmobile));
		assertEquals("a@b.in", text(again, R.id.email_id));
		assertEquals("Chennai", text(again, R.id.stateSpinner));
		assertEquals(R.id.female,
				((RadioGroup) again.findViewById(R.id.radioGender)).getCheckedRadioButtonId());
		// Clears the first success toast so the wait below can only match the second save.
		ShadowToast.reset();
		saveProfile(again, "Asha K", "9876543210", "a@b.in");
		Host.waitUntil(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The second save updates the same row instead of adding another one.
		assertEquals(1, profiles(device).size());
		assertEquals("Asha K", profiles(device).get(0).getString("name"));
	}

	@Test
	public void redeemAsksForTheProfileFirstAndReturnsAfterIt() {
		Host.newDevice();
		activity = Host.launchLoaded();
		View form = Host.open(activity, new RedeemFragment());
		// With no profile yet, redeem refuses and opens ProfileFragment carrying
		// REDEEM_FRAGMENT_REQUEST.
		assertEquals("please create your profile first", recharge(form, "9876543210", "20"));
		Host.waitUntil(() -> Host.screen(activity).getView() != null);
		ProfileFragment profile = (ProfileFragment) Host.screen(activity);
		assertEquals(RedeemFragment.REDEEM_FRAGMENT_REQUEST, profile.request);
		saveProfile(profile.getView(), "Asha", "9876543210", "a@b.in");
		Host.waitUntil(() -> Host.screen(activity) instanceof RedeemFragment);
	}

	@Test
	public void redeemChecksTheFormAndTheBalanceThenRecharges() throws Exception {
		String device = Host.newDevice();
		// Marks the profile as created so redeem skips the redirect and reaches its own checks.
		PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putBoolean(ProfileFragment.SP_PROFILE, true).commit();
		// The balance starts at 40.
		Host.credit(device, "com.example.first", "40");
		activity = Host.launchLoaded();
		View form = Host.open(activity, new RedeemFragment());
		assertEquals("please enter mobile no", recharge(form, "", "20"));
		assertEquals("Invalid mobile number", recharge(form, "98765", "20"));
		assertEquals("please enter recharge amount", recharge(form, "9876543210", ""));
		// 9 is rejected as too small, and "." is rejected as an invalid amount even though it is
		// not empty.
		assertEquals("Rechage amount should be greater than 10", recharge(form, "9876543210", "9"));
		assertEquals("Invalid recharge amount", recharge(form, "9876543210", "."));

		// A balance of 40 is below 50, so 20 is refused.
		assertRefused(form, device, "20");
		Host.credit(device, "com.example.second", "20");
		// After +20 the balance is 60, and an amount of 60 is not below it, so it is refused.
		assertRefused(form, device, "60");
		// +40 brings the balance to 100, enough to recharge 20.
		Host.credit(device, "com.example.third", "40");

		DropdownSpinner operator = (DropdownSpinner) form.findViewById(R.id.spinnerOperator);
		operator.performClick();
		// Item 2 of the operator popup is the one saved as BSNL.
		operator.popup.performItemClick(2);
		((RadioGroup) form.findViewById(R.id.radioRechargeGroup)).check(R.id.special);
		recharge(form, "9876543210", "20");
		Host.open(activity, new FAQFragment());
		Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.successful_rechaged),
				((TextView) dialog.findViewById(R.id.text)).getText().toString());
		// 100 minus the 20 recharged leaves Rs. 80.00, and recharge_req_comp records "20.0".
		assertEquals("Rs. 80.00", activity.balanceAmountTextView.getText().toString());
		assertEquals("20.0", Host.account(device).getString("recharge_req_comp"));
		ParseObject row = ParseQuery.getQuery("Recharge").whereEqualTo("device_id", device)
				.getFirst();
		assertEquals("9876543210|BSNL|Special|20", row.getString("mobile_no") + "|"
				+ row.getString("operator") + "|" + row.getString("type") + "|"
				+ row.getString("recharge_amt"));
	}

	/** The balance is below 50, or the amount is not below the balance: nothing changes. */
	static void assertRefused(View form, String device, String amount) throws Exception {
		// Clears earlier toasts so the wait below matches this refusal only.
		ShadowToast.reset();
		recharge(form, "9876543210", amount);
		Host.waitUntil(() -> "your balance should be at least Rs. 50"
				.equals(ShadowToast.getTextOfLatestToast()));
		// No recharge is recorded, so the field stays at "0".
		assertEquals("0", Host.account(device).getString("recharge_req_comp"));
	}

	static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	static String saveProfile(View form, String name, String mobile, String email) {
		((EditText) form.findViewById(R.id.editName)).setText(name);
		((EditText) form.findViewById(R.id.editmobile)).setText(mobile);
		((EditText) form.findViewById(R.id.email_id)).setText(email);
		form.findViewById(R.id.updateBtn).performClick();
		// Returns the latest toast, possibly an earlier one; results that arrive asynchronously
		// need a waitUntil.
		return ShadowToast.getTextOfLatestToast();
	}

	static String recharge(View form, String mobile, String amount) {
		((EditText) form.findViewById(R.id.mobile)).setText(mobile);
		((EditText) form.findViewById(R.id.rechargeAmount)).setText(amount);
		form.findViewById(R.id.rechargeBtn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Blocking Parse query for every Profile row of this device.
	 */
	static List<ParseObject> profiles(String device) throws Exception {
		return ParseQuery.getQuery("Profile").whereEqualTo("device_id", device).find();
	}
}
