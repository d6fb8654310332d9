package app.veltedor;

/**
 * One part of a generation step: the length of the word to pick and the range its length may
 * vary over (see Language.randomWordInRange and GridFiller.pickWord).
 */
public class GenerationPart {
    /**
     * The length of the word to pick.
     */
    public final int length;
    /**
     * The range the length may vary over.
     */
    public final int range;

    public GenerationPart(int length, int range) {
        this.length = length;
        this.range = range;
    }
}
