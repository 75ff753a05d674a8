/*
 * Draws a bitmap drawable as a rounded rectangle filling the whole view, with the corner radius
 * taken from the radius attribute. onDraw cuts a square of the bitmap's shorter side from its
 * top-left corner, scales it into the view and paints it through a bitmap shader. With isDraw
 * false it draws as a plain ImageView, and a drawable that is not a BitmapDrawable draws nothing.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.master.R;

public class RoundImageView extends ImageView {


    /**
     * 圆角半径
     */
    private float xRadius;
    private float yRadius;
    protected boolean isDraw = true;

    private Paint paint = new Paint();
    protected TypedArray typeArray;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeArray = context.obtainStyledAttributes(attrs,R.styleable.RoundImageView);
        // The default is 2 px when the attribute is absent; the one-argument constructor leaves
        // the radius at 0, which gives square corners.
        xRadius = typeArray.getDimensionPixelSize(R.styleable.RoundImageView_radius,2);
        yRadius = xRadius;
        typeArray.recycle();
    }

    public void setIsDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //如果为false一律按ImageView原有方式绘制
        if (!isDraw){
            super.onDraw(canvas);
            return;
        }
        if (getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();
            if (drawable != null) {
                BitmapShader shader = new BitmapShader(drawable.getBitmap(),
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                int iHeight = drawable.getBitmap().getHeight();
                int iWidth = drawable.getBitmap().getWidth();
                RectF rect;
                // Example: a 400×300 bitmap gives 1.33 > 1, so the square is 300×300 and the right
                // 100 columns are dropped; CENTER fits that square inside the view, and CLAMP
                // repeats edge pixels over any part of the view the square does not cover.
                if((float)iWidth/(float)iHeight > 1){
                    rect = new RectF(0, 0, iHeight, iHeight);
                }else{
                    rect = new RectF(0, 0, iWidth, iWidth);
                }
                android.graphics.Matrix scaleM = canvas.getMatrix();
                scaleM.setRectToRect(rect, rectF, android.graphics.Matrix.ScaleToFit.CENTER);
                shader.setLocalMatrix(scaleM);
                paint.setAntiAlias(true);
                paint.setShader(shader);
                canvas.drawRoundRect(rectF, xRadius, yRadius, paint);
            }
        }

    }
}
