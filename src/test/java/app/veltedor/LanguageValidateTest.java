package app.veltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * What the dictionary editor accepts: 2 to 36 letters of the language. The longest accepted word
 * still fits the dictionary's length slots.
 */
public class LanguageValidateTest {

	@Test
	public void validateLimits() {
		Language language = new HungarianLanguage(new PrefixIndex());
		String longest = "ő".repeat(35) + "q";

		assertEquals(Language.ValidationResult.TOO_SHORT, language.validate(""));
		assertEquals(Language.ValidationResult.TOO_SHORT, language.validate("a"));
		assertEquals(Language.ValidationResult.VALID, language.validate("az"));
		assertEquals(Language.ValidationResult.VALID, language.validate(longest));
		assertEquals(Language.ValidationResult.TOO_LONG, language.validate(longest + "a"));
		// The lookalike õ of the encoded word list, a capital and a digit are no letters.
		assertEquals(Language.ValidationResult.INVALID_CHARACTER, language.validate("õz"));
		assertEquals(Language.ValidationResult.INVALID_CHARACTER, language.validate("Alma"));
		assertEquals(Language.ValidationResult.INVALID_CHARACTER, language.validate("ab1"));

		language.addWord(longest);
		assertTrue(language.isWord(longest));
		assertEquals(longest, language.randomWordOfLength(36));
	}
}
