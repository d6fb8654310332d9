package words.gui.android.activities.game;

import java.text.Collator;
import java.util.Comparator;

import words.gui.android.util.UiUtils;

/**
 * Comparator for use in collections containing words.
 * Words are ordered with a {@link Collator}; if lengthFirst is set, shorter words
 * come before longer ones and the collator only orders words of the same length.
 * A null word comes before any other word.
 *
 */
class WordComparator implements Comparator<String> {

	/**
	 * One collator shared by all instances.
	 */
	private static final Collator collator = UiUtils.getInstance().getCollator();
	
	private boolean lengthFirst = false;

	public WordComparator(boolean lengthFirst) {
		super();
		this.lengthFirst=lengthFirst;
	}
	
	@Override
	public int compare(String a, String b) {
		// Same reference, including both null, compares equal.
		if (a==b) return 0;
		if (a==null) return -1;
		if (b==null) return 1;
		
		
		if (lengthFirst) {
			if (a.length() != b.length()) {
				// Lengths are non-negative, so the difference cannot overflow.
				return a.length()-b.length();
			}
		}
		
		
		return collator.compare(a,b);
	}

}
