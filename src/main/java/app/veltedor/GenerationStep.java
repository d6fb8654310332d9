package app.veltedor;

/**
 * The different steps a new grid generation has at each grid size, forming the grid.
 */
public class GenerationStep {
    /**
     * The target number of words.
     */
    public final int target;
    /**
     * The different parts to be zipped together.
     */
    public final GenerationPart[] parts;

    /**
     * The parts array is kept as passed, not copied, and generateGrid places the parts in its
     * order.
     */
    public GenerationStep(int target, GenerationPart... parts) {
        this.target = target;
        this.parts = parts;
    }
}
