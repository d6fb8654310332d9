package core.util.random;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Stands in for the support library's random helpers.
 */
public class RandomUtils {

    private static final Random random = new Random();

    /**
     * The one generator shared by the whole app.
     */
    public static Random getRandom() {
        return random;
    }

    public static Random newRandom() {
        return new Random();
    }

    /**
     * Shuffles the list in place and returns it.
     */
    public static <T> List<T> shuffle(List<T> list) {
        Collections.shuffle(list, random);
        return list;
    }

    public static <T> T pick(T[] items) {
        return items[random.nextInt(items.length)];
    }

    /**
     * Appends the label and the items separated by commas. An empty list appends nothing.
     */
    public static void appendList(StringBuilder builder, String label, List<String> items) {
        if (!items.isEmpty()) {
            builder.append(label).append(' ').append(String.join(", ", items));
        }
    }
}
