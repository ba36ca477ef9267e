/*
 * Lays out children in a grid of wrapnum columns, filling each row left to right and starting a
 * new row every wrapnum children. Measuring first sizes every child with the parent's own specs.
 * The height is then the first child's height times the number of rows, and the width is the
 * widest row's summed child widths, except where a spec is EXACTLY. Layout places each child by
 * its index, using that child's own measured size as the cell step, so the grid lines up only when
 * all children share one size.
 */
package com.synelio.base.component.customviewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.synelio.base.R;

public class AutoWrapViewGroup extends ViewGroup
{
    
    /**
     * Scratch coordinates of the child being placed, overwritten for each child in onLayout and
     * not read anywhere else.
     */
    private int left;
    
    private int top;
    
    /**
     * 每行显示个数
     */
    private int wrapnum = 4;
    
    public AutoWrapViewGroup(Context context)
    {
        super(context);
    }
    
    public AutoWrapViewGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttrs(context, attrs);
    }
    
    private void readAttrs(Context context, AttributeSet attrs)
    {
        TypedArray typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.autowrap);
        // Defaults to 4 columns, as a group made in code starts with. Measure and layout need it
        // to be positive.
        wrapnum = typedArray.getInt(R.styleable.autowrap_wrapnum, 4);
        typedArray.recycle();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        int tempWidth = 0;
        for (int i = 0; i < childCount; i++)
        {
            View childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
        }
        View childAt0 = getChildAt(0);
        if (childAt0 == null)
            height = 0;
        else if (childCount < wrapnum)
            height = childAt0.getMeasuredHeight();
        else
        {
            // Partial rows count as full rows: 10 children with wrapnum 4 give 10 / 4 + 1 = 3 rows
            // of the first child's height.
            if (childCount % wrapnum == 0)
                height = childAt0.getMeasuredHeight() * (childCount / wrapnum);
            else
                height = childAt0.getMeasuredHeight()
                    * (childCount / wrapnum + 1);
        }
        
        for (int i = 0; i < childCount; i++)
        {
            // A row closes at indices 4, 8, and so on (for wrapnum 4), and its summed width
            // competes for the maximum. The last row is compared after the loop.
            if (i % wrapnum == 0 && i != 0)
            {
                width = Math.max(width, tempWidth);
                tempWidth = 0;
            }
            tempWidth = getChildAt(i).getMeasuredWidth() + tempWidth;
        }
        width = Math.max(width, tempWidth);
        setMeasuredDimension(widthmode == MeasureSpec.EXACTLY ? size : width,
            heightmode == MeasureSpec.EXACTLY ? sizeHeight : height);
    }
    
    public int getWrapnum()
    {
        return wrapnum;
    }
    
    public void setWrapnum(int wrapnum)
    {
        // Changing the column count does not by itself request a new layout.
        this.wrapnum = wrapnum;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View childAt = getChildAt(i);
            // Index 5 with wrapnum 4 lands in column 1, row 1, so the child sits at one of its own
            // widths and one of its own heights from the origin.
            left = i % wrapnum * childAt.getMeasuredWidth();
            top = i / wrapnum * childAt.getMeasuredHeight();
            childAt.layout(left,
                top,
                left + childAt.getMeasuredWidth(),
                top + childAt.getMeasuredHeight());
        }
    }
}
