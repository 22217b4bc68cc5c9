/*
 * Exercises the FAQ form and the share screen inside a launched MainActivity. The FAQ test fills
 * the form through send and reads back the toast each click raises. It checks that the faq table
 * gains a row only once every field passes. The share test checks that the screen shows the
 * account's object id as the referral token. It also checks that the share button starts a chooser
 * around an invite whose store link carries that token.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class FaqShareTest {

	MainActivity activity;

	@Test
	public void faqChecksTheFormThenSendsTheQuery() throws Exception {
		// The fresh device id makes the email unique, so the faq query below only sees rows from
		// this run.
		String email = Host.newDevice() + "@example.com";
		activity = Host.launchLoaded();
		View form = Host.open(activity, new FAQFragment());
		// Each call leaves exactly one field empty or malformed, and the expected toast names that
		// field.
		assertEquals("please enter name", send(form, "", "Late credit", email, "Where?"));
		assertEquals("please enter subject", send(form, "Asha", "", email, "Where?"));
		assertEquals("Invalid email address", send(form, "Asha", "Late credit", "asha@", "Where?"));
		assertEquals("please enter query", send(form, "Asha", "Late credit", email, ""));
		ParseQuery<ParseObject> sent = ParseQuery.getQuery("faq").whereEqualTo("email_id", email);
		// None of the four rejected sends may reach the server.
		assertEquals(0, sent.count());

		send(form, "Asha", "Late credit", email, "Where is my credit?");
		// Success is confirmed in a dialog rather than a toast; wait until its text view exists.
		Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
		assertEquals("your request has been sent", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.text)).getText().toString());
		ParseObject row = sent.getFirst();
		assertEquals("Asha|Late credit|Where is my credit?", row.getString("name") + "|"
				+ row.getString("subject") + "|" + row.getString("query"));
	}

	@Test
	public void shareShowsTheTokenAndSendsTheInvite() throws Exception {
		String device = Host.newDevice();
		activity = Host.launchLoaded();
		View screen = Host.open(activity, new ShareFragment());
		TextView token = (TextView) screen.findViewById(R.id.text);
		// The token is filled in asynchronously, so wait for text before comparing it with the
		// account's object id.
		Host.waitUntil(() -> token.getText().length() > 0);
		assertEquals(Host.account(device).getObjectId(), token.getText().toString());

		screen.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The invite is the intent the chooser wraps under EXTRA_INTENT.
		Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"/store/apps/details?id=com.lanbefen.loot.cash&referrer=" + token.getText()));
	}

	static String send(View form, String name, String subject, String email, String query) {
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.subject)).setText(subject);
		((EditText) form.findViewById(R.id.email_id)).setText(email);
		((EditText) form.findViewById(R.id.query)).setText(query);
		// Returns the latest toast, which may be left over from an earlier call if this click
		// raised none.
		form.findViewById(R.id.SendBtn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
