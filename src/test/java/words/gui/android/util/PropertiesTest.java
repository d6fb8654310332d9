/*
 * Checks two rules of Properties against its stored preferences. Backup ids are kept as one
 * comma-joined string, each added only once and matched only as a whole entry. A monthly
 * subscription counts as expired once more than a day has passed since the last store answer, and
 * only then does clearSubscription(false) drop it. getInstance hands back a Properties that keeps
 * what earlier steps stored, so the steps depend on their order.
 */
package words.gui.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.gui.android.util.billing.Subscription;

/** The rules of the stored backup ids and of the stored subscription. */
@RunWith(RobolectricTestRunner.class)
public class PropertiesTest {

	private final Properties props = Properties.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void backupIdsAreKeptWholeAndOnce() {
		assertFalse(props.isBackupId("12"));
		assertTrue(props.addBackupId("12"));
		assertTrue(props.addBackupId("3"));
		assertFalse(props.addBackupId("12"));
		assertTrue(props.isBackupId("12"));
		assertTrue(props.isBackupId("3"));
		// A prefix, a suffix, a longer id and the joined string itself must all fail, so matching
		// is by whole entry, not by substring.
		for (String other : new String[]{"1", "2", "123", "12,3"})
			assertFalse(other, props.isBackupId(other));
		// Ids are joined by commas in the order added, and the repeated add of 12 leaves no trace.
		assertEquals("12,3", props.getString("backupIds", null));
	}

	@Test
	public void subscriptionExpiresADayAfterTheLastStoreAnswer() {
		// One day in milliseconds: 86,400,000.
		long day = 24 * 60 * 60 * 1000L;
		props.saveSubscription("GPA.7", 1000L);
		Subscription subscription = props.getMonthlySubscription();
		assertEquals("GPA.7", subscription.name);
		assertFalse(props.isSubscriptionExpired());
		// While the subscription is not expired, clearSubscription(false) keeps it.
		props.clearSubscription(false);
		assertTrue(props.hasMonthlySubscription());

		// the store last answered a day and a minute ago
		props.putLong("monthlySubscriptionResponseTime", System.currentTimeMillis() - day - 60000);
		assertTrue(props.isSubscriptionExpired());
		props.clearSubscription(false);
		assertNull(props.getMonthlySubscription());
		assertFalse(props.hasMonthlySubscription());
		// With no subscription left, nothing counts as expired.
		assertFalse(props.isSubscriptionExpired());

		props.saveSubscription("GPA.8", 2000L);
		// Passing true clears a fresh subscription that has not expired.
		props.clearSubscription(true);
		assertNull(props.getMonthlySubscription());
	}
}
