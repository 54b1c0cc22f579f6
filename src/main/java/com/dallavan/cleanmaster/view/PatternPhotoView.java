/*
 * Extends the lock pattern widget so that each of its nine cells shows a photo clipped to the
 * shape chosen in AppSettings, with a white outline. Callers supply a bitmap per cell. The
 * overridden m builds a PathBitmapDrawable for a cell the first time it draws that cell after the
 * cell's drawable was cleared, and then draws the cached drawable. Changing a bitmap or the shape
 * clears the cached drawables, so the next draw rebuilds them. The nested drawables map a bitmap
 * onto their bounds through a shader and fill either a circle or a scaled path with it.
 */
package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.support.annotation.NonNull;

import com.dallavan.cleanmaster.base.AppSettings;

import java.io.IOException;

import locker.android.lockpattern.widget.LockPatternView;

import org.xmlpull.v1.XmlPullParserException;

public class PatternPhotoView extends LockPatternView {

    /**
     * Half the side of each photo square, in cell sizes. A cell size of 10 gives a square of 68
     * pixels.
     */
    private static final float CELL_SCALE = 3.4f;

    /**
     * All three arrays are indexed by cell, 0 to 8. cellBounds stays null for a cell until that
     * cell has been built once in m.
     */
    private Bitmap[] cellBitmaps;
    private Drawable[] drawables;
    private Rect[] cellBounds;
    /**
     * Starts at -1 so the first reloadPhotos always loads a shape.
     */
    private int shapeIndex = -1;
    private ShapeLoader.ShapeConfig shapeConfig = null;

    public PatternPhotoView(Context context) {
        super(context);
        initCells();
    }

    public PatternPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCells();
    }

    private void initCells() {
        drawables = new Drawable[9];
        cellBitmaps = new Bitmap[9];
        cellBounds = new Rect[9];
        reloadPhotos();
    }

    public void reloadPhotos() {
        reloadPhoto(false);
    }

    /**
     * Reloads the shape only when the setting changed or force is set. It clears every cached
     * drawable so the next draw rebuilds each cell. On a parse failure, shapeConfig keeps its
     * previous value.
     */
    public void reloadPhoto(boolean force) {
        final int prevShapeIndex = shapeIndex;
        shapeIndex = AppSettings.getShapeIndex(getContext());
        if (prevShapeIndex == shapeIndex && !force) {
            return;
        }
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = null;
        }
        try {
            shapeConfig = ShapeLoader.load(getResources(), ShapeLoader.SHAPES[shapeIndex]);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCellBitmap(Bitmap bitmap, int index) {
        storeCellBitmap(bitmap, index, false);
    }


    /**
     * The bitmap is kept by reference and the cell's drawable is dropped so the next draw rebuilds
     * it. Nothing is invalidated here, so callers redraw, for example with invalidateCell.
     */
    public void storeCellBitmap(Bitmap bitmap, int index, boolean reset) {
        cellBitmaps[index] = bitmap;
        drawables[index] = null;
    }

    @Override
    protected void m(Canvas canvas, float x, float y, float cellSize,
                               boolean patternDrawLookEnabled,
                               float hwAnimatingAlpha, int cellIndex) {
        // Rebuilding needs shapeConfig, which reloadPhoto has to have loaded.
        if (drawables[cellIndex] == null) {
            // Despite the name, this is half the side of the square. At cellSize 10 around (100,
            // 100) the bounds are (66, 66, 134, 134).
            final float halfCellSize = cellSize * CELL_SCALE;
            cellBounds[cellIndex] = new Rect((int) (x - halfCellSize), (int) (y - halfCellSize),
                    (int) (halfCellSize + x), (int) (halfCellSize + y));
            // A cell with no supplied bitmap gets a gray placeholder the size of its bounds. It is
            // stored, so later rebuilds reuse it.
            if (cellBitmaps[cellIndex] == null) {
                cellBitmaps[cellIndex] = Bitmap.createBitmap(cellBounds[cellIndex].width(),
                        cellBounds[cellIndex].height(), Bitmap.Config.ARGB_8888);
                cellBitmaps[cellIndex].eraseColor(Color.GRAY);
            }
            // The outline width is an eighth of the cell size, which is 1.25 pixels at cellSize
            // 10. The shape's path is copied, so the drawable can transform its own path.
            drawables[cellIndex] = new PathBitmapDrawable(
                    cellBitmaps[cellIndex], Color.WHITE, cellSize / 8f,
                    new Path(shapeConfig.path), shapeConfig.width, shapeConfig.height
            );
            drawables[cellIndex].setBounds(cellBounds[cellIndex]);
        }
        Drawable d = drawables[cellIndex];
        d.draw(canvas);
        // The photo is drawn first, and the inherited m runs over it with a fixed alpha of 0.6 in
        // place of hwAnimatingAlpha.
        if (patternDrawLookEnabled) {
            super.m(canvas, x, y, cellSize, patternDrawLookEnabled,
                    0.6f, cellIndex);
        }
    }

    /**
     * Redraws only the rectangle recorded when m last built that cell.
     */
    public void invalidateCell(int cellIndex) {
        invalidate(cellBounds[cellIndex]);
    }


    /**
     * Draws a bitmap clipped to a circle centered in its bounds, with an optional stroke ring; a
     * null strokeColor draws no ring.
     */
    public static class CircleBitmapDrawable extends Drawable {
        protected final Paint fillPaint;
        protected final BitmapShader shader;
        protected final RectF bitmapRect, drawRect = new RectF();
        protected final Paint strokePaint;
        protected final float strokeWidth;
        protected float radius, strokeRadius;

        public CircleBitmapDrawable(Bitmap bitmap,
                                    Integer strokeColor, float strokeWidth) {
            // A provisional radius taken from the bitmap size; onBoundsChange replaces it with one
            // taken from the bounds.
            radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) >> 1;
            shader = new BitmapShader(bitmap,
                    BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);

            if (strokeColor == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setAntiAlias(true);
            }
            this.strokeWidth = strokeWidth;
            // The ring is inset by half its width so the stroke stays inside the filled circle.
            strokeRadius = radius - strokeWidth / 2f;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius, fillPaint);
            if (strokePaint != null) {
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), strokeRadius, strokePaint);
            }
        }


        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            drawRect.set(bounds);
            // Integer division: 68x68 bounds give radius 34, and with a 1.25 stroke, strokeRadius
            // 33.375. Odd sizes round down, so 67 gives 33.
            radius = Math.min(bounds.width(), bounds.height()) / 2;
            strokeRadius = radius - strokeWidth / 2f;
            final Matrix matrix = new Matrix();
            // Maps the whole bitmap onto the bounds in canvas coordinates, scaled uniformly and
            // centered, so the shader lines up with what draw paints.
            matrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
        }

        /**
         * Alpha and the color filter reach only the fill; the stroke paint is unaffected.
         */
        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Same shader fill and stroke, but along a path scaled from the shape's own coordinate space,
     * given by width and height.
     */
    public static class PathBitmapDrawable extends CircleBitmapDrawable {
        private final Path path;
        private final RectF srcRect;

        public PathBitmapDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth,
                                  Path path, float width, float height) {
            super(bitmap, strokeColor, strokeWidth);
            // Copied because onBoundsChange transforms the path in place.
            this.path = new Path(path);
            srcRect = new RectF(0, 0, width, height);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawPath(path, fillPaint);
            if (strokePaint != null) {
                canvas.drawPath(path, strokePaint);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            Matrix matrix = new Matrix();
            // START scales uniformly and aligns the shape with the top-left corner of the bounds.
            // A 100x100 shape in bounds (66, 66, 134, 134) is scaled by 0.68 and moved to (66,
            // 66). Each call maps the already-mapped path again, and m sets bounds once per
            // drawable.
            matrix.setRectToRect(srcRect, drawRect, Matrix.ScaleToFit.START);
            path.transform(matrix);
            path.close();
        }
    }
}
