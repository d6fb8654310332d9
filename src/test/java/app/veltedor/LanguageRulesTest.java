package app.veltedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import words.grid.CharGrid;
import words.grid.MoveHistory;
import words.gui.android.util.GridPresets;

/** The word list's two formats and the grid generator's collected words. */
public class LanguageRulesTest {

	/** Records what a load reports; answers false (stop) from the given progress call on. */
	private static class Listener implements WordListener {
		final List<String> words = new ArrayList<>();
		final List<Integer> progress = new ArrayList<>();
		int total = -1;
		final int stopAt;

		Listener(int stopAt) {
			this.stopAt = stopAt;
		}

		@Override
		public void setTotal(int total) {
			this.total = total;
		}

		@Override
		public boolean onProgress(int value) {
			assertTrue("total before progress", total >= 0);
			progress.add(value);
			return progress.size() < stopAt;
		}

		@Override
		public void onWordAdded(String word) {
			words.add(word);
		}
	}

	private static Listener load(byte[] bytes, int stopAt, boolean loaded, List<String> expected) throws Exception {
		Language language = new HungarianLanguage(new PrefixIndex());
		Listener listener = new Listener(stopAt);
		language.setWordListener(listener);
		assertEquals(loaded, language.load(new ByteArrayInputStream(bytes)));
		assertEquals(expected, listener.words);
		assertEquals(bytes.length, listener.total);
		for (String word : expected)
			assertTrue(word, language.isWord(word));
		for (int i = 1; i < listener.progress.size(); i++)
			assertTrue(listener.progress.get(i) > listener.progress.get(i - 1));
		return listener;
	}

	@Test
	public void wordListFormats() throws Exception {
		// Plain: one word a line, ISO-8859-1; progress counts the bytes read.
		byte[] plain = "ab\nabc\nkér\n".getBytes(StandardCharsets.ISO_8859_1);
		Listener p = load(plain, 99, true, List.of("ab", "abc", "kér"));
		assertEquals(List.of(3, 7, 11), p.progress);

		// Encoded: '0', then each letter xor '1'; a byte below 'A' after the xor ends a word and
		// tells how many letters of it (plus one) the next word keeps. õ is read as ő.
		StringBuilder encoded = new StringBuilder("0");
		for (char c : "erõ".toCharArray())
			encoded.append((char) (c ^ '1'));
		encoded.append((char) ((3 + 1) ^ '1')).append((char) ('s' ^ '1'));
		encoded.append((char) ((1 + 1) ^ '1')).append((char) ('z' ^ '1'));
		byte[] bytes = encoded.toString().getBytes(StandardCharsets.ISO_8859_1);
		Listener e = load(bytes, 99, true, List.of("erő", "erős", "ez"));
		assertEquals(3, e.progress.size());
		assertTrue(e.progress.get(2) >= bytes.length);

		// A listener answering false stops either load after the words before it.
		load(plain, 2, false, List.of("ab"));
		load(bytes, 2, false, List.of("erő"));
	}

	@Test
	public void generatedGridHoldsOnlyDictionaryWords() throws Exception {
		Language dictionary = new HungarianLanguage(new PrefixIndex());
		try (InputStream in = new FileInputStream("src/main/assets/dict")) {
			assertTrue(dictionary.load(in));
		}
		GridFiller filler = new GridFiller(dictionary);
		for (int preset : GridPresets.getNames().keySet()) {
			for (int minLength = 2; minLength <= 3; minLength++) {
				Map<String, List<MoveHistory>> words = new HashMap<>();
				CharGrid grid = filler.generateBest(GridPresets.getBoard(preset), null, 100, minLength, words);
				assertFalse(preset + "", words.isEmpty());
				for (Map.Entry<String, List<MoveHistory>> entry : words.entrySet()) {
					String word = entry.getKey();
					assertTrue(word, word.length() >= minLength && dictionary.isWord(word));
					for (MoveHistory path : entry.getValue()) {
						// The path spells the word over distinct neighbouring cells.
						StringBuilder spelled = new StringBuilder();
						Set<Integer> seen = new HashSet<>();
						int[] last = null;
						for (int[] c : path.fillMoves(new ArrayList<>())) {
							spelled.append(grid.get(c[0], c[1]));
							assertTrue(seen.add(c[0] * 8 + c[1]));
							assertTrue(last == null || Math.max(Math.abs(c[0] - last[0]), Math.abs(c[1] - last[1])) == 1);
							last = c;
						}
						assertEquals(word, spelled.toString());
						assertArrayEquals(last, path.peek());
					}
				}
			}
		}
	}

	@Test
	public void placementAndLetterPicks() {
		// Free cells: (0, 0), whose neighbours are all taken, so a start there fails and leaves
		// nothing, and (2, 1), (2, 2), where the word fits.
		CharGrid grid = new CharGrid(3);
		grid.loadPattern(".**,**.,**.");
		GridFiller filler = new GridFiller(new HungarianLanguage(new PrefixIndex()));
		for (int i = 0; i < 30; i++) {
			CharGrid placed = filler.findPlacement(new CharGrid(grid), "xy");
			assertEquals(null, placed.get(0, 0));
		}

		// Each letter of a weight map is drawn.
		Map<Character, Float> weights = new LinkedHashMap<>();
		weights.put('a', 1f);
		weights.put('b', 1f);
		Set<Character> drawn = new HashSet<>();
		for (int i = 0; i < 100; i++)
			drawn.add(Language.pickWeighted(weights));
		assertEquals(Set.of('a', 'b'), drawn);
	}
}
