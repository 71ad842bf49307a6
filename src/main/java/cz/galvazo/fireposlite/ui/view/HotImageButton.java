/*
 * A ConstraintLayout that layers two full-size image views: iv shows the background, inset 2 px on
 * each side, and fiv, added after it and so drawn on top, shows the foreground icon. makeIt reads
 * both images from the R.styleable.fire attributes, with function_normal_red and ic_delete as
 * fallbacks, and all three constructors run it. GraficUtils puts a TransitionDrawable into iv
 * through setBackgroundFire, and its touch listener reads it back with getBackgroungFire to
 * animate presses; the foreground is set separately and is not animated there.
 */
package cz.galvazo.fireposlite.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;

public class HotImageButton extends ConstraintLayout {
    private String m_ncText = "";
    private int m_ncBackground = -1;
    private TransitionDrawable m_trFire = null;
    /**
     * Resource id of the foreground image shown by fiv; it stays -1 until makeIt reads attribute
     * 1.
     */
    private int m_ncFrontround = -1;
    /**
     * Set only by setFrontgroundFire(TransitionDrawable), and no getter reads it, so GraficUtils
     * never animates it.
     */
    private TransitionDrawable m_trFront = null;
    private int m_ncTextColor = -1;
    private AppCompatImageView iv = null;
    private AppCompatImageView fiv =null;
    private float m_fontSize = 64;

    /**
     * Without attributes, iv and fiv are created from the default attribute values.
     */
    public HotImageButton(Context context) {
        super(context);

        makeIt(context, null);
    }

    public HotImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        makeIt(context, attrs);
    }

    public HotImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        makeIt(context, attrs);
    }

    /**
     * Swaps iv's image for a resource without clearing m_trFire, so getBackgroungFire can still
     * return the earlier drawable.
     */
    public void setBackgroundFire(int n) {
        m_ncBackground = n;
        iv.setImageResource(n);
    }

    public void setBackgroundFire(TransitionDrawable dr) {
        m_trFire = dr;
        iv.setImageDrawable(dr);
    }

    /**
     * Foreground counterpart of setBackgroundFire, acting on fiv.
     */
    public void setFrontgroundFire(int n) {
        m_ncFrontround = n;
        fiv.setImageResource(n);
    }

    public void setFrontgroundFire(TransitionDrawable dr) {
        m_trFront = dr;
        fiv.setImageDrawable(dr);
    }

    public TransitionDrawable getBackgroungFire() {
        return m_trFire;
    }

    /**
     * Stores the color only; no child view in this class shows text.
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
                // Attribute 0 is the background drawable id, with function_normal_red if it is
                // absent.
                m_ncBackground = a.getResourceId(0, R.drawable.function_normal_red);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Attribute 2 is the text color, stored in m_ncTextColor.
                m_ncTextColor = a.getColor(2, App.getColors(R.color.red));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                m_fontSize = a.getDimension(4, 2.1311653E09F);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Attribute 1 is the foreground image id, defaulting to the ic_delete mipmap.
                m_ncFrontround = a.getResourceId(1, R.mipmap.ic_delete);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            // recycle runs in finally so the TypedArray is released even when a read throws; it
            // must not be touched afterwards.
            a.recycle();
        }

        iv = new AppCompatImageView(context);
        ConstraintLayout.LayoutParams params = new
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so the background is inset by 2 px on each side and does not
        // scale with screen density.
        params.setMargins(2, 2, 2, 2);
        iv.setLayoutParams(params);

        try {
            // m_trFire is not applied here; iv starts with the resource and shows a
            // TransitionDrawable only after setBackgroundFire.
            iv.setImageResource(m_ncBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // FIT_CENTER with adjustViewBounds scales the image to fit inside the view while keeping
        // its aspect ratio.
        iv.setCropToPadding(true);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iv);

        fiv = new AppCompatImageView(context);

        ConstraintSet set1 = new ConstraintSet();

        params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

        fiv.setLayoutParams(params);
        // fiv gets the fixed id R.id.imageView2, so every HotImageButton has a child with this
        // same id, and findViewById from a common ancestor returns the first match.
        fiv.setId(R.id.imageView2);
        try {
            fiv.setImageResource(m_ncFrontround);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fiv.setCropToPadding(true);
        fiv.setAdjustViewBounds(true);
        fiv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Added after iv, so fiv is drawn on top of it.
        addView(fiv);

        // clone reads the constraints of the children already added, so it must follow both
        // addView calls; the four connects tie every edge of fiv to this layout, and applyTo
        // writes them back.
        set1.clone(this);
        set1.connect(fiv.getId(), ConstraintSet.TOP, this.getId(), ConstraintSet.TOP, 0);
        set1.connect(fiv.getId(), ConstraintSet.BOTTOM, this.getId(), ConstraintSet.BOTTOM, 0);
        set1.connect(fiv.getId(), ConstraintSet.START, this.getId(), ConstraintSet.START, 0);
        set1.connect(fiv.getId(), ConstraintSet.END, this.getId(), ConstraintSet.END, 0);

        set1.applyTo(this);
    }
}
