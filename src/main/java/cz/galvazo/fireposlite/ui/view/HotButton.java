/*
 * A ConstraintLayout that stacks a full-size image view (iv) under a centered single-line TextView
 * (tv), configured from the R.styleable.fire attributes read in makeIt. The image shows either a
 * drawable resource or a TransitionDrawable handed in by GraficUtils, whose touch listener later
 * fetches it through getBackgroungFire to animate presses. Text setters update both the stored
 * string and tv. Only the constructors taking an AttributeSet call makeIt, so the child views
 * exist only after those.
 */
package cz.galvazo.fireposlite.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;

public class HotButton extends ConstraintLayout {
    /**
     * Mirrors tv's text so getText can return it without reading the view.
     */
    private String m_ncText = "";
    private int m_ncBackground = -1;
    private TransitionDrawable m_trFire = null;
    private int m_ncTextColor = -1;
    private AppCompatImageView iv = null;
    private TextView tv =null;
    /**
     * Text size used when attribute 4 is missing; it is passed to tv as sp.
     */
    private float m_fontSize = 64;

    /**
     * Builds no child views, so iv and tv stay null and the setters below need one of the other
     * constructors.
     */
    public HotButton(Context context) {
        super(context);
    }

    public HotButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        makeIt(context, attrs);
    }

    public HotButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        makeIt(context, attrs);
    }

    /**
     * Stores the string resolved through App.getStr, while tv resolves the same resource id
     * itself.
     */
    public void setText(int resid) {
        m_ncText = App.getStr(resid);
        tv.setText(resid);
    }

    public void setText(String str) {
        m_ncText = str;
        tv.setText(str);
    }

    public String getText() {
        return m_ncText;
    }

    /**
     * Replaces the shown image with a resource but leaves m_trFire as it was, so getBackgroungFire
     * may still return a drawable that is no longer displayed.
     */
    public void setBackgroundFire(int n) {
        m_ncBackground = n;
        iv.setImageResource(n);
    }

    public void setBackgroundFire(TransitionDrawable dr) {
        m_trFire = dr;
        iv.setImageDrawable(dr);
    }

    public TransitionDrawable getBackgroungFire() {
        return m_trFire;
    }

    /**
     * Only records the value; tv's color is applied once in makeIt and is not changed here.
     */
    public void setTextColor(int n) {
        m_ncTextColor = n;
    }

    private void makeIt(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.fire, 0, 0);

        try {
            // indices into the R.styleable.fire attribute array
            m_ncText = a.getString(3);

            try {
                // Attribute 0 is the background drawable id, falling back to function_normal_red
                // when unset.
                m_ncBackground = a.getResourceId(0, R.drawable.function_normal_red);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Attribute 2 is the text color, defaulting to the red color from App.getColors.
                m_ncTextColor = a.getColor(2, App.getColors(R.color.red));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Attribute 4 is the font size; getDimension converts it to pixels and keeps 64
                // when it is absent.
                m_fontSize = a.getDimension(4, m_fontSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // recycle runs in finally so the TypedArray is released even when a read throws; it
            // must not be used afterwards.
            a.recycle();
        }

        iv = new AppCompatImageView(context);
        // Children need ids so that ConstraintSet can refer to them.
        iv.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params = new
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(params);
        try {
            iv.setImageDrawable(m_trFire);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // m_trFire is still null at this point, so this resource is what iv shows until
            // setBackgroundFire is called.
            iv.setImageResource(m_ncBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv.setCropToPadding(true);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // iv is added first, so tv, added later, is drawn above it.
        addView(iv);

        tv = new TextView(context);
        tv.setId(View.generateViewId());

        ConstraintSet set1 = new ConstraintSet();

        params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        try {
            tv.setTextColor(App.getColors(m_ncTextColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv.setLines(1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_fontSize);
        tv.setText(m_ncText);
        // This later call sets tv to the raw color read from the attributes, overriding the
        // earlier setTextColor.
        tv.setTextColor(m_ncTextColor);
        addView(tv);
        // clone must follow both addView calls so the set includes their current params. applyTo
        // then writes back the four parent connections, pinning tv to every edge so its centered
        // gravity centers the text over the image.
        set1.clone(this);
        set1.connect(tv.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set1.connect(tv.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set1.connect(tv.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set1.connect(tv.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        set1.applyTo(this);
    }
}
