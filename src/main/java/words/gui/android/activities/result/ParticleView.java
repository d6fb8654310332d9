/*
 * Draws a looping animation of rounded squares that rise and spin, tinted with hues taken from a
 * supplied colour list. Nothing is drawn until setColors is called. The particles are built lazily
 * on the first draw after that, using the view's size at that moment. Each onDraw paints every
 * particle, moves each one on by the time that has passed, and posts a delayed invalidate, which
 * keeps the loop running.
 */
package words.gui.android.activities.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import uikit.android.util.ColorUtils;

import core.util.random.RandomUtils;

import java.util.List;
import java.util.Random;

import words.gui.android.util.UiUtils;

public class ParticleView extends View {
    public ParticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xa0000000);
        handler = new Handler();
        invalidateTask = new Runnable() {
            @Override
            public void run() {
                ParticleView.this.invalidate();
            }
        };
    }

    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private List<Integer> colors;
    private Particle[] particles;

    private int width, height;
    private boolean hasColors = false;

    private final Random random = RandomUtils.newRandom();
    private final RectF bounds = new RectF();
    private long lastFrameTime = -1;
    private long frameDelta = -1;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), strokePaint;

    private final Handler handler;
    private final Runnable invalidateTask;

    private final static int MAX_PARTICLES = 100;

    protected class Particle {

        int size, radius;
        float cornerRadius;
        float x, y;
        float rotation, riseSpeed, rotationSpeed;
        int color;

        public Particle(int id, List<Integer> colors) {
            // The size is a random value from width/24 up to just under width/12. For a width of
            // 480 it is 20 to 39 px. Random.nextInt throws if its bound is 0, so the width needs
            // to be at least 24 and the height at least 17.
            size = width / 24 + random.nextInt(width / 24);
            radius = size / 2;
            cornerRadius = size * 0.1f;

            if (colors == null) {
                color = ColorUtils.grayWithAlpha(192);
            } else {
                float hue = UiUtils.getInstance().getHue(colors.get(random.nextInt(colors.size())));
                color = ColorUtils.withAlpha(192, hue);
            }

            rotationSpeed = random.nextFloat() * 10f - 5f;
            // A speed in px per 40 ms step, scaled to the height. For a height of 850 it ranges
            // from 2.5 to 3.5.
            riseSpeed = (random.nextFloat() + 2.5f) * height / 850f;
            x = random.nextInt(width);
            // Every particle starts below the bottom edge, staggered by id, so they enter one
            // after another. Particle 99 starts more than one full height further down than
            // particle 0.
            y = height + size * 2 + id * height / 85f + random.nextInt(height / 17);
        }

        public void update(double dt) {
            y -= riseSpeed * dt;
            rotation += rotationSpeed * dt;
        }

        public void draw(Canvas canvas) {
            // Particles more than two sizes beyond the top or bottom edge are skipped, but they
            // are still updated.
            if (y + size * 2 < 0) return;
            if (y - size * 2 > height) return;

            canvas.save();
            canvas.rotate(rotation, x, y);

            fillPaint.setColor(color);
            bounds.set(x - radius, y - radius, x + radius, y + radius);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);

            canvas.restore();
        }
    }

    private void initParticles() {
        // This runs only once. Size, stroke width and colours are fixed at the first draw, so
        // later resizes or colour changes do not reach existing particles.
        if (particles == null) {
            particles = new Particle[MAX_PARTICLES];

            width = getWidth();
            height = getHeight();

            // For a width of 480 the stroke is 4 px. Narrow views keep at least 2 px.
            strokePaint.setStrokeWidth(Math.max(2f, width / 120f));

            for (int i = 0; i < MAX_PARTICLES; i++)
                particles[i] = new Particle(i, colors);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
        // Passing null still enables drawing; the particles are then grey.
        this.hasColors = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasColors) return;
        initParticles();

        for (int i = 0; i < MAX_PARTICLES; i++)
            particles[i].draw(canvas);

        // Steps are measured in 40 ms units; the next frame is scheduled
        // so that frames come about every 40 ms.

        double dt = 1;
        final long delay;

        long time = System.currentTimeMillis();
        if (lastFrameTime == -1) {
            delay = 0;
        } else {
            frameDelta = time - lastFrameTime;
            // After frames 25 ms apart, the next one is posted in 15 ms with dt 1. After 55 ms, it
            // is posted in 1 ms and dt becomes 1.375, so the motion catches up. The first frame
            // uses a delay of 0 and dt 1.
            delay = 40 - frameDelta < 0 ? 1 : 40 - frameDelta;
            if (frameDelta > 40)
                dt = frameDelta / 40f;
        }
        lastFrameTime = System.currentTimeMillis();

        for (int i = 0; i < MAX_PARTICLES; i++)
            particles[i].update(dt);

        // Each frame posts exactly one invalidate, so the animation repeats for as long as the
        // view keeps drawing.
        handler.postDelayed(invalidateTask, delay);
    }
}
