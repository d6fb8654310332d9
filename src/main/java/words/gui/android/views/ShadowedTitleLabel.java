/*
 * Draws a title, taken from the view's tag, as a row of tilted, bobbing letter tiles over a
 * blurred black shadow. init runs in the constructor and picks a random tilt and vertical offset
 * for each character, with alternating signs, plus a shuffled drawing order. The first onDraw fits
 * the text to the view once and sets up the blur and font paints. Each draw then makes two passes
 * over the letters, a shadow pass shifted down and a colored pass shifted up, with each tile
 * rotated about its own centre.
 */
package words.gui.android.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import uikit.android.util.ColorUtils;
import uikit.android.util.TextMetrics;
import uikit.android.util.ViewFonts;

import core.util.random.RandomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShadowedTitleLabel extends View {

    /**
     * When not inverted, one fill color is used per drawn letter, taken in drawing order rather
     * than text order.
     */
    private static final int[] tileColors = {0xffbef18a, 0xfff18a8e, 0xffa08af1, 0xfff18ae4, 0xfff1a38a, 0xff8ac5f1, 0xffd88af1, 0xfff1b68a, 0xff8af0f1};
    protected static final int lightColor = Color.WHITE, darkColor = Color.rgb(92, 92, 92);
    protected boolean inverted;
    protected String text;
    protected float textSize, textWidth, slant;
    protected int spaceIndex;
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG), blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG), fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until the first onDraw; it also marks whether sizes and paints have been set up.
     */
    protected Integer glyphHeight = null;
    /**
     * Character indices in drawing order; tiles drawn later paint over earlier ones.
     */
    protected List<Integer> charIndices = new ArrayList<>();
    protected List<Float> angles = new ArrayList<>(), yOffsets = new ArrayList<>();
    protected CellRenderer renderer;

    public ShadowedTitleLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawChars(Canvas canvas, String text, float textSize, float slant, int spaceIndex, boolean shadowOnly, Paint blurPaint) {
        int colorIndex = 0;
        for (int charIndex : charIndices) {
            String ch = String.valueOf(text.charAt(charIndex));
            if (ch.equals(" ")) {
                continue;
            }
            // Characters after the space shift left by 0.6, because the space is only 0.4 wide: in
            // "AB CD" (space at 2), 'C' at index 3 sits at position 2.4, right after A, B and the
            // gap.
            float position = spaceIndex >= charIndex ? charIndex : charIndex - 0.6f;
            float x = textSize * position + (textSize + slant) / 2;
            float y = (textSize + slant) / 2;
            float angle = angles.get(charIndex);
            // yOffsets hold magnitudes between 3 and 5, so the shift is 5 % to about 8.3 % of
            // textSize.
            float dy = textSize * yOffsets.get(charIndex) / 60;
            canvas.save();
            canvas.translate(0, dy);

            canvas.rotate(angle, x, y);
            float strokePadding = textSize * 0.035f;

            // A black tile drawn with the pass's blur paint forms the shadow or glow under the
            // letter.
            renderer.drawTile(canvas, blurPaint, null, null, textSize, position, 0, slant, glyphHeight, ch, Color.BLACK, Color.BLACK, 0.08f, strokePadding, 0, 0.1f);
            if (!shadowOnly) {
                int fillColor, strokeColor;
                if (inverted) {
                    fillColor = lightColor;
                    strokeColor = darkColor;
                } else {
                    // colorIndex advances only for drawn letters, because spaces are skipped above.
                    fillColor = tileColors[colorIndex++];
                    strokeColor = ColorUtils.adjust(fillColor, 0.2f, -0.35f);
                }
                renderer.drawTile(canvas, fillPaint, strokePaint, fontPaint, textSize, position, 0, slant, glyphHeight, ch, fillColor, strokeColor, 0.08f, strokePadding, 0, 0.1f);
            }
            canvas.restore();
        }
    }

    private float fitSize(String text, int count, float textSize) {
        textWidth = 0;
        // Integer.MAX_VALUE stands for no space, so drawChars shifts no character; with several
        // spaces only the last one is recorded.
        spaceIndex = Integer.MAX_VALUE;
        for (int i = 0; i < count; ++i) {
            if (text.charAt(i) == ' ') {
                textWidth += textSize * 0.4f;
                spaceIndex = i;
            } else {
                textWidth += textSize;
            }
        }
        // Shrinks to 94 % of the view width: "AB CD" at size 100 measures 440, and in a 400 px
        // view the limit of 376 scales the size to about 85.5.
        if (textWidth > 0.94f * getWidth()) {
            float scale = (0.94f * getWidth()) / textWidth;
            textSize *= scale;
            textWidth *= scale;
        }
        return textSize;
    }

    protected void init() {
        ViewFonts.apply(this);
        renderer = new CellRenderer();
        inverted = false;
        strokePaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        fontPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        fontPaint.setTextAlign(Paint.Align.CENTER);
        fontPaint.setColor(inverted ? 0xffc8c8c8 : Color.WHITE);
        fontPaint.setStyle(Paint.Style.FILL);
        // letterCount advances only on letters, so signs alternate letter by letter even across a
        // space.
        int letterCount = 0;
        for (int i = 0; i < getText().length(); ++i) {
            // Offsets between 3 and 5 and angles between 5° and 13° in size, with opposite signs
            // for the same letter.
            yOffsets.add((letterCount % 2 == 0 ? -1 : 1) * (3.f + RandomUtils.getRandom().nextFloat() * 2));
            angles.add((letterCount % 2 == 0 ? 1 : -1) * (5.f + RandomUtils.getRandom().nextFloat() * 8));

            charIndices.add(i);
            if (getText().charAt(i) != ' ') {
                ++letterCount;
            }
        }
        Collections.reverse(charIndices);
        charIndices = RandomUtils.shuffle(charIndices);
    }

    protected String getText() {
        // The tag must already be set when the constructor runs, since init reads it; that holds
        // when it comes from the layout attributes.
        return getTag().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Size computation

        if (glyphHeight == null) {
            // Example: a 170 px tall view starts at size 100 with slant −2 before fitting.
            float initSize = getHeight() / 1.7f;
            slant = -initSize / 50;
            textSize = initSize;
            text = getText();
            textSize = fitSize(text, text.length(), textSize);

            glowPaint.setMaskFilter(new BlurMaskFilter(textSize / 5, BlurMaskFilter.Blur.NORMAL));
            blurPaint.setMaskFilter(new BlurMaskFilter(textSize / 7.5f, BlurMaskFilter.Blur.NORMAL));
            strokePaint.setTextSize((int) (textSize * 0.7f));
            fontPaint.setTextSize((int) (textSize * 0.7f));
            // Inverted titles get a thinner outline stroke (0.12 instead of 0.15 of the font
            // size).
            strokePaint.setStrokeWidth(textSize * 0.7f * (inverted ? 0.12f : 0.15f));

            Rect r = TextMetrics.getTextBounds(fontPaint);
            glyphHeight = r.height();
        }

        // Centres the fitted row. The shadow pass is drawn textSize/12.5 below that line and the
        // colored pass the same distance above it, since the second translate undoes the first and
        // moves as far again.
        canvas.translate((getWidth() - textWidth) / 2f, (getHeight() - textSize) / 2f);
        canvas.translate(0, textSize / 12.5f);
        drawChars(canvas, text, textSize, slant, spaceIndex, true, blurPaint);
        canvas.translate(0, -2 * textSize / 12.5f);
        drawChars(canvas, text, textSize, slant, spaceIndex, false, glowPaint);
    }
}
