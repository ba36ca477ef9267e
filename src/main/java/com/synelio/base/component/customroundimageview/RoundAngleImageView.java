/*
 * Draws the view's drawable clipped to a rectangle whose corners are rounded by a radius read from
 * the radius attribute. When a drawable is set, onDraw turns it into a bitmap and wraps it in a
 * clamping BitmapShader. The shader's matrix stretches the bitmap to the view's full width and
 * height, and the result is painted as a filled round rect. The anti-aliased paint and the matrix
 * are created once in init and reused on every draw, while the shader is rebuilt each frame.
 */
package com.synelio.base.component.customroundimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.synelio.base.R;

public class RoundAngleImageView extends AppCompatImageView
{

    /**
     * 每个圆角的半径
     */
    private int mBorderRadius = 0;
    
    private Paint mPaint;
    
    private Matrix mMatrix;
    
    private BitmapShader mBitmapShader;
    
    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    public RoundAngleImageView(Context context)
    {
        this(context,null);
        init(context,null);
    }
    
    public RoundAngleImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        init(context,attrs);
    }
    
    private void init(Context context, AttributeSet attrs)
    {
        // Below API 18 the view is forced onto a software layer before any drawing happens.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMatrix = new Matrix();
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundimageview);
        // getDimensionPixelOffset converts the dimension to whole pixels, so a value like 4.6px
        // becomes 4.
        mBorderRadius =
            a.getDimensionPixelOffset(R.styleable.roundimageview_radius,
                mBorderRadius);
        a.recycle();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // With no drawable nothing is painted, and the view stays blank instead of failing on a
        // null bitmap.
        if(getDrawable()!=null)
        {
            Bitmap b = drawableToBitmap(getDrawable());
            mBitmapShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Each axis is scaled on its own, so aspect ratio is not kept: a 100x50 bitmap in a
            // 200x200 view gets scale (2, 4).
            mMatrix.setScale(getWidth()*1.0f/b.getWidth(), getHeight()*1.0f/b.getHeight());
            mBitmapShader.setLocalMatrix(mMatrix);
            mPaint.setShader(mBitmapShader);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),mBorderRadius,mBorderRadius,mPaint);
        }
        
    }
    
    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered into a new
     * ARGB_8888 bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        
        // A drawable with no intrinsic size, reported as a value of 0 or less, falls back to the
        // view's current width or height.
        Bitmap bitmap =
            Bitmap.createBitmap(
                drawable.getIntrinsicWidth() <= 0 ? getWidth()
                    : drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight() <= 0 ? getHeight()
                    : drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
}
