/*
 * Drives MainActivity under Robolectric through Host. The first test credits a fresh device on the
 * server before launch, then checks the balance, the offer grid and the stored offers. The second
 * launches offline and answers the Wi-Fi dialog both ways. The third slides the menu open and
 * shut, opens every screen and answers the exit dialog.
 */
package com.lanbefen.loot.cash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.database.DatabaseHandler;
import com.quarevex.FAQFragment;
import com.quarevex.OfferFragment;
import com.quarevex.ProfileFragment;
import com.quarevex.RedeemFragment;
import com.quarevex.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsTheFeedsOffersAndTheBalanceFromTheServer() throws Exception {
		String device = Host.newDevice();
		// The credit reaches the server before launch, so the balance the app reads is 25, shown
		// as Rs. 25.00.
		Host.credit(device, "com.example.earlier", "25");
		final MainActivity activity = Host.launchLoaded();
		Host.waitUntil(() -> activity.balanceAmountTextView.getText().length() > 0);

		assertEquals("Rs. 25.00", activity.balanceAmountTextView.getText().toString());
		assertTrue(Host.screen(activity) instanceof OfferFragment);
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// The grid shows 3 offers while the table holds 6 rows, so fewer offers appear on screen
		// than are stored.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(6, new DatabaseHandler(activity).getSubCategoryList().size());
	}

	@Test
	public void offlineLaunchAsksToTurnOnWifi() {
		Host.network(-1);
		MainActivity activity = Host.launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.wifi_text),
				shadowOf(dialog).getMessage().toString());
		// NO finishes the activity without starting anything; on the next launch, YES opens the
		// system settings and also finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		activity = Host.launch().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		settle();
		assertEquals(Settings.ACTION_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuSlidesInAndOutAndOpensEachScreen() {
		Host.newDevice();
		MainActivity activity = Host.launchLoaded();
		// The offer button's visibility shows whether the menu is open: visible when open,
		// invisible when closed.
		View offer = activity.findViewById(R.id.offer);
		View menu = activity.findViewById(R.id.suboption);

		menu.performClick();
		settle();
		assertEquals(View.VISIBLE, offer.getVisibility());
		menu.performClick();
		settle();
		assertEquals(View.INVISIBLE, offer.getVisibility());

		// With the menu closed, back opens it, and a touch on the container closes it again.
		activity.onBackPressed();
		settle();
		assertEquals(View.VISIBLE, offer.getVisibility());
		activity.findViewById(R.id.container).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		settle();
		assertEquals(View.INVISIBLE, offer.getVisibility());

		int[] buttons = {R.id.profile, R.id.redeem, R.id.share, R.id.faq, R.id.offer};
		Class<?>[] screens = {ProfileFragment.class, RedeemFragment.class, ShareFragment.class,
				FAQFragment.class, OfferFragment.class};
		// Each pass opens the menu, picks a screen, then checks the screen's class and that the
		// pick also closed the menu.
		for (int i = 0; i < buttons.length; i++) {
			menu.performClick();
			settle();
			activity.findViewById(buttons[i]).performClick();
			settle();
			assertEquals(screens[i], Host.screen(activity).getClass());
			assertEquals(View.INVISIBLE, offer.getVisibility());
		}

		menu.performClick();
		settle();
		activity.findViewById(R.id.close).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_text),
				shadowOf(exit).getMessage().toString());
		// NO keeps the activity; a second tap on close answered with YES finishes it.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.close).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		settle();
		assertTrue(activity.isFinishing());
	}

	static void settle() {
		// idleFor moves the looper's clock ahead, so animations and delayed work posted within
		// three seconds run before the next assertion.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
