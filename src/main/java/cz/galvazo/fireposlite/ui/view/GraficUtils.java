/*
 * Gives views a pressed-state animation built from a two-layer TransitionDrawable. Each setup
 * method loads a resting drawable as layer 0 and a pressed drawable as layer 1, installs the new
 * drawable, and attaches one of three shared touch listeners. On touch-down the listener fades
 * toward layer 1 over 200 ms, and on up or cancel it fades back. Plain views and Buttons carry the
 * drawable as their background, while HotButton and HotImageButton keep it in their inner image
 * view, so each kind needs its own listener to find it.
 */
package cz.galvazo.fireposlite.ui.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;

public class GraficUtils {

    /**
     * Shared by every plain View and Button set up below. It reads the TransitionDrawable back
     * from the view's background, so it must only be attached to views whose background one of
     * these methods set; otherwise the cast throws a ClassCastException, or a NullPointerException
     * if there is no background.
     */
    private static View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // on pressed
                    TransitionDrawable dr = (TransitionDrawable) v.getBackground();
                    // startTransition fades from layer 0 (resting) to layer 1 (pressed) in 200 ms.
                    dr.startTransition(200);
                    break;
                case MotionEvent.ACTION_UP:
                    // on released
                    dr = (TransitionDrawable) v.getBackground();
                    // reverseTransition fades back toward layer 0; if the forward fade is still
                    // running it reverses from the current point, so a quick tap fades back
                    // smoothly.
                    dr.reverseTransition(200);
                    break;
                // Cancel, for example when a parent takes over the gesture, must also reverse, or
                // the view would stay in its pressed look; as the last case it needs no break.
                case MotionEvent.ACTION_CANCEL:
                    // on released
                    dr = (TransitionDrawable) v.getBackground();
                    dr.reverseTransition(200);
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }
    };

    /**
     * Same press and release logic as touchListener but for HotButton. The drawable comes from
     * getBackgroungFire, which returns only what setBackgroundFire(TransitionDrawable) stored, so
     * it is null for a HotButton never set up here.
     */
    private static View.OnTouchListener hotTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // on pressed
                    HotButton b = (HotButton) v;
                    TransitionDrawable dr = (TransitionDrawable) b.getBackgroungFire();
                    dr.startTransition(200);
                    break;
                case MotionEvent.ACTION_UP:
                    // on released
                    b = (HotButton) v;
                    dr = (TransitionDrawable) b.getBackgroungFire();
                    dr.reverseTransition(200);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // on released
                    b = (HotButton) v;
                    dr = (TransitionDrawable) b.getBackgroungFire();
                    dr.reverseTransition(200);
            }
            return false;
        }
    };

    public static void setUpPlusAnimation(HotButton button) {
        // Each call builds a new TransitionDrawable, so every view owns its own animation state;
        // one shared instance would make all views holding it fade together.
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.numberpad_function_normal),
                App.getContext().getResources().getDrawable(R.drawable.numberpad_function_pressed)});
        button.setBackgroundFire(dr);
        button.setOnTouchListener(hotTouchListener);
    }

    /**
     * Variant for HotImageButton; only the background image (iv) is animated, and the foreground
     * image in front of it stays unchanged.
     */
    private static View.OnTouchListener hotImageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // on pressed
                    HotImageButton b = (HotImageButton) v;
                    TransitionDrawable dr = (TransitionDrawable) b.getBackgroungFire();
                    dr.startTransition(200);
                    break;
                case MotionEvent.ACTION_UP:
                    // on released
                    b = (HotImageButton) v;
                    dr = (TransitionDrawable) b.getBackgroungFire();
                    dr.reverseTransition(200);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // on released
                    b = (HotImageButton) v;
                    dr = (TransitionDrawable) b.getBackgroungFire();
                    dr.reverseTransition(200);
            }
            return false;
        }
    };

    public static void setUpButtonAnimation(HotImageButton button) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_normal_red),
                App.getContext().getResources().getDrawable(R.drawable.function_pressed)});
        button.setBackgroundFire(dr);
        button.setOnTouchListener(hotImageTouchListener);
    }

    /**
     * Uses the same two drawables and listener as setUpButtonAnimation.
     */
    public static void setDelAnimation(HotImageButton button) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_normal_red),
                App.getContext().getResources().getDrawable(R.drawable.function_pressed)});
        button.setBackgroundFire(dr);
        button.setOnTouchListener(hotImageTouchListener);
    }

    public static void setUpVATAnimation(HotImageButton button) {
        // Layers are in reverse order compared with setUpButtonAnimation: function_pressed is the
        // resting look and function_normal_red appears while pressed.
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_pressed),
                App.getContext().getResources().getDrawable(R.drawable.function_normal_red)});
        button.setBackgroundFire(dr);
        button.setOnTouchListener(hotImageTouchListener);
    }

    public static void setUpNumberAnimation(View view) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_normal_gray),
                App.getContext().getResources().getDrawable(R.drawable.function_normal_red)});
        // setBackground replaces any existing background, and touchListener relies on this
        // TransitionDrawable being there.
        view.setBackground(dr);
        view.setOnTouchListener(touchListener);
    }

    /**
     * Same layers as setUpNumberAnimation, but the drawable goes into the HotImageButton's inner
     * image view instead of the view background.
     */
    public static void setNumberAnimation(HotImageButton button) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_normal_gray),
                App.getContext().getResources().getDrawable(R.drawable.function_normal_red)});
        button.setBackgroundFire(dr);
        button.setOnTouchListener(hotImageTouchListener);
    }

    public static void setUpGroupAnimation(View view) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.group_normal),
                App.getContext().getResources().getDrawable(R.drawable.group_pressed)});
        view.setBackground(dr);
        view.setOnTouchListener(touchListener);
    }

    public static void setUpItemAnimation(View view) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.item_normal),
                App.getContext().getResources().getDrawable(R.drawable.item_pressed)});
        view.setBackground(dr);
        view.setOnTouchListener(touchListener);
    }

    public static void setUpItemPayAnimation(View view) {
        // Rests on item_pay_normal and fades to item_normal while pressed.
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.item_pay_normal),
                App.getContext().getResources().getDrawable(R.drawable.item_normal)});
        view.setBackground(dr);
        view.setOnTouchListener(touchListener);
    }

    public static void setUpGroupChoosedAnimation(View view) {
        // Same pressed layer as setUpGroupAnimation, with group_choosed as the resting layer.
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.group_choosed),
                App.getContext().getResources().getDrawable(R.drawable.group_pressed)});
        view.setBackground(dr);
        view.setOnTouchListener(touchListener);
    }

    /**
     * The three setUpPayAnimation overloads load the same drawables. Java picks the overload by
     * the argument's declared type, which decides where the drawable is stored and which listener
     * is attached.
     */
    public static void setUpPayAnimation(Button button) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_normal_rang),
                App.getContext().getResources().getDrawable(R.drawable.function_pressed_rang)});
        button.setBackground(dr);
        button.setOnTouchListener(touchListener);
    }

    public static void setUpPayAnimation(HotButton button) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_normal_rang),
                App.getContext().getResources().getDrawable(R.drawable.function_pressed_rang)});
        button.setBackgroundFire(dr);
        button.setOnTouchListener(hotTouchListener);
    }

    public static void setUpPayAnimation(HotImageButton button) {
        TransitionDrawable dr = new TransitionDrawable(new Drawable[] { App.getContext().getResources()
                .getDrawable(R.drawable.function_normal_rang),
                App.getContext().getResources().getDrawable(R.drawable.function_pressed_rang)});
        button.setBackgroundFire(dr);
        button.setOnTouchListener(hotImageTouchListener);
    }

    public static void rotate(View view) {
    }

}
