/*
 * Draws one key of a keypad as an ImageView that, in photo mode, fills a shape outline with a
 * photo, traces a white outline around it, and can overlay its number centered on top. The number
 * comes from the view tag, which must hold an Integer. onDraw loads the photo lazily the first
 * time it runs after creation or after detachment, taking it from the app's files directory or
 * else from the assets, and reloads the shape chosen in AppSettings on every draw. setShowNumber
 * and run together show the number and hide it again through a delayed callback, and touches dim
 * the key while it is pressed.
 */
package com.dallavan.cleanmaster.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.cleanmaster.base.AppSettings;
import com.dallavan.cleanmaster.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.toolapp.speedbooster.cleaner.R;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("AppCompatCustomView")
public class KeyPadView extends ImageView implements Runnable {

    private static final String TAG = KeyPadView.class.getSimpleName();

    /**
     * Values for setKeyPadType; only TYPE_PHOTO makes onDraw paint a photo, and any other value
     * leaves the plain ImageView content plus the number overlay.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PHOTO = 1;

    private static final int STROKE_WIDTH = 4;
    /**
     * Delay before run hides the number. The delay is scheduled only when setShowNumber(true) is
     * called while the number is already showing.
     */
    private static final long DELAY_MILLIS = 5000;

    private boolean showNumber;

    private Paint numberPaint;
    private Paint photoPaint;

    private Paint strokePaint;

    private Bitmap photoBitmap;
    private BitmapShader photoShader;

    private RectF photoRect;

    /**
     * Kept apart from View.isEnabled. When false, the number overlay and the press dimming are
     * skipped, but the photo is still drawn.
     */
    private boolean enabled = true;

    private int keyPadType = TYPE_NONE;

    private ShapeLoader.ShapeConfig shapeConfig = null;
    /**
     * -1 means no photo has been loaded since creation or the last detach, so the next photo-mode
     * onDraw triggers loadPhotoBitmap.
     */
    private int cachedNumber = -1;

    public KeyPadView(Context context) {
        super(context);
        initView();
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClickable(true);

        showNumber = false;

        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_huge));
        numberPaint.setColor(Color.WHITE);
        numberPaint.setAlpha(210);
        numberPaint.setTextAlign(Paint.Align.CENTER);

        photoPaint = new Paint();
        photoPaint.setAntiAlias(true);

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);

        setPadding(2, 2, 2, 2);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void loadShapeConfig() {
        int index = AppSettings.getShapeIndex(getContext());
        try {
            shapeConfig = ShapeLoader.load(getResources(), ShapeLoader.SHAPES[index]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Always returns null so callers can recycle and clear a field in one assignment, as in
     * photoBitmap = recycleBitmap(photoBitmap).
     */
    private Bitmap recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void ignoreArgs(Object... args) {

    }

    private void releaseResources() {
        ignoreArgs(numberPaint, strokePaint, photoRect);
        if (shapeConfig != null) {
            shapeConfig.path.reset();
            shapeConfig.path = null;
        }
        photoBitmap = recycleBitmap(photoBitmap);
        // the photo is loaded again on the next draw, as when the key is attached anew
        cachedNumber = -1;
    }

    /**
     * Scales a copy of the path about the origin, leaving the input untouched. A shape authored
     * 100 units wide on a 200-pixel canvas gets scaleX 2.
     */
    private Path scalePath(Path path, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);

        Path newPath = new Path(path);
        newPath.transform(matrix);

        return newPath;
    }

    /**
     * The translate is the identity, so the result is a copy scaled about the pivot; a point at
     * the pivot stays put and the rest moves toward or away from it.
     */
    private Path transformPath(Path path, float scaleX, float scaleY, float pivotX, float pivotY) {
        Matrix matrix = new Matrix();

        // for translate path
        matrix.setTranslate(0, 0);

        // for scale
        matrix.postScale(scaleX, scaleY, pivotX, pivotY);

        Path newPath = new Path(path);
        newPath.transform(matrix);

        return newPath;
    }

    /**
     * Expects the view to be laid out, because the load target, the gray placeholder and the
     * scale-up all use getWidth and getHeight. Without a tag or in TYPE_NONE it only redraws.
     */
    public void loadPhotoBitmap() {
        if (getTag() == null || keyPadType == TYPE_NONE) {
            invalidate();
            return;
        }

        // Throws ClassCastException if the tag is not an Integer. A user photo p<n>.jpg in the
        // files directory takes precedence over the asset a<n>.png.
        cachedNumber = (Integer) getTag();
        File f = new File(getContext().getFilesDir(), "p" + cachedNumber + ".jpg");
        Uri uri;
        if (f.exists()) {
            uri = Uri.fromFile(f);
        } else {
            uri = Uri.parse("assets://pad/a" + cachedNumber + ".png");
        }
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri.toString(),
                new ImageSize(getWidth(), getHeight()), ImageOptions.displayOptions());
        // A failed load falls back to a solid gray bitmap the size of the view, so the key still
        // shows its shape.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }

        photoBitmap = recycleBitmap(photoBitmap);
        // photoBitmap holds a mutable copy that onDraw only uses to check validity; the shader
        // below samples bitmap itself.
        photoBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Only smaller images are enlarged, keeping the aspect ratio. A 50x100 image in a 200x200
        // key scales by min(4, 2) = 2 to 100x200, and CLAMP repeats edge pixels past that.
        if ((bitmap.getWidth() < getWidth() || bitmap.getHeight() < getHeight())) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())
                    , new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        photoShader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        photoRect = new RectF();

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseResources();
        super.onDetachedFromWindow();
    }

    public void setEnableFunction(boolean enable) {
        this.enabled = enable;
    }

    public void setKeyPadType(int type) {
        keyPadType = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (keyPadType) {
            case TYPE_PHOTO: {
                // Reached the first time after creation or after releaseResources reset
                // cachedNumber. loadPhotoBitmap also calls invalidate, which schedules a second
                // draw.
                if (cachedNumber == -1) {
                    cachedNumber = (Integer) getTag();
                    loadPhotoBitmap();
                }
                try {
                    // Loading the shape on every draw means a changed shape setting shows on the
                    // next redraw. A parse failure skips the photo and outline for that frame.
                    int index = AppSettings.getShapeIndex(getContext());
                    shapeConfig = ShapeLoader.load(getResources(), ShapeLoader.SHAPES[index]);
                    if (isBitmapValid(photoBitmap) && photoShader != null) {
                        Path scalePath = scalePath(shapeConfig.path,
                                canvas.getWidth() / shapeConfig.width,
                                canvas.getHeight() / shapeConfig.height);

                        photoPaint.setShader(photoShader);
                        photoPaint.setFilterBitmap(true);
                        photoPaint.setDither(true);

                        canvas.drawPath(scalePath, photoPaint);
                        // Shrinks the outline about the canvas center so the stroke stays inside
                        // the view. For a 200-pixel width and a 4-pixel stroke, the scale is 1 -
                        // 2/104 ≈ 0.981, so an edge 100 pixels from the center moves in about 1.9
                        // pixels, roughly half the stroke.
                        Path p = transformPath(scalePath,
                                1f - strokePaint.getStrokeWidth() / 2f / (strokePaint.getStrokeWidth() + (canvas.getWidth() >> 1)),
                                1f - strokePaint.getStrokeWidth() / 2f / (strokePaint.getStrokeWidth() + (canvas.getHeight() >> 1)),
                                canvas.getWidth() >> 1, canvas.getHeight() >> 1);
                        canvas.drawPath(p, strokePaint);
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        // When disabled, the number is never drawn, even if showNumber is set.
        if (!enabled) {
            return;
        }
        if (getTag() != null && showNumber) {
            int key = (int) getTag();
            int x = canvas.getWidth() / 2;
            // ascent is negative, so this centers the glyphs vertically. For example, ascent -40
            // and descent 10 put the baseline 15 pixels below the middle.
            int y = (int) ((canvas.getHeight() / 2)
                    - ((numberPaint.descent() + numberPaint.ascent()) / 2));
            canvas.drawText(String.valueOf(key), x, y, numberPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled keys get the plain ImageView handling, with no dimming and no forced
        // consumption.
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                setAlpha(1f);
                break;
            default:
                break;
        }
        // The event is always consumed here, whatever super returns, so this key keeps receiving
        // the rest of the gesture.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void run() {
        Log.d(TAG, "runnable " + getTag());
        setShowNumber(false);
    }

    public void setShowNumber(boolean show) {
        // A change of state only redraws and does not start the hide timer.
        boolean doInvalidate = showNumber != show;
        showNumber = show;
        if (doInvalidate) {
            Log.d(TAG, "invalidate keypadView");
            invalidate();
        }

        // Calling setShowNumber(true) again while the number is shown restarts the timer.
        // removeCallbacks drops any pending hide, so only one is queued at a time.
        if (!doInvalidate && showNumber) {
            Log.d(TAG, "post delay this");
            removeCallbacks(this);
            postDelayed(this, DELAY_MILLIS);
        }
    }
}
