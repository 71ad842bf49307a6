/*
 * Builder setters only store values in its fields. build() hands the builder to the constructor,
 * which reads the content, progress, input, list, adapter and custom-view settings once to fill a
 * vertical body, and adds labelled buttons with no handlers. onCreate runs when the dialog is
 * first shown, after AlertDialog has made its own views: it styles the window and the title, puts
 * onButton behind each button and starts checking the input. The dialog keeps the builder, so the
 * list listener and onButton read callbacks and autoDismiss from it at each tap.
 */
package cz.galvazo.materialdialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An AppCompat {@link AlertDialog} put together by its {@link Builder}: title with icon, content
 * text, an input field, an indeterminate progress, a single- or multi-choice list, a RecyclerView
 * adapter or a custom view, and up to three buttons. The buttons call the builder's callbacks and
 * then close the dialog unless autoDismiss is off.
 */
public class MaterialDialog extends AlertDialog {

    /**
     * Kept after construction because onCreate, the list listener and onButton all read its fields
     * later.
     */
    private final Builder builder;
    /**
     * Null unless the builder has an input callback; onCreate and onButton only use it under that
     * same condition.
     */
    private EditText input;
    /**
     * Null unless items were set; sendMultiChoice reads its checked positions.
     */
    private ListView list;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = getContext();
        // Side padding shared by the content, progress, input and scroll-wrapped custom view; at
        // density 2.0 it is 48 px.
        int pad = dp(24);

        setTitle(builder.title);
        // A resource id of 0 means no icon was set.
        if (builder.iconRes != 0) {
            setIcon(builder.iconRes);
        }

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);

        // Each part is added only when its builder field is set, always in this top-to-bottom
        // order: content, progress, input, list, RecyclerView, custom view.
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.setPadding(pad, dp(8), pad, dp(8));
            if (builder.contentColorRes != 0) {
                content.setTextColor(color(builder.contentColorRes));
            }
            if (builder.contentGravity != null) {
                content.setGravity(builder.contentGravity.gravity);
            }
            // The content sits in a ScrollView so that long text scrolls inside the dialog.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(content);
            body.addView(scroll);
        }

        if (builder.progress) {
            // The default ProgressBar style is a spinner; a determinate bar needs the horizontal
            // style to show progress up to progressMax.
            ProgressBar bar = builder.progressIndeterminate
                    ? new ProgressBar(context)
                    : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(builder.progressIndeterminate);
            bar.setMax(builder.progressMax);
            bar.setPadding(pad, dp(16), pad, dp(16));
            body.addView(bar);
        }

        if (builder.inputCallback != null) {
            input = new EditText(context);
            input.setHint(builder.inputHint);
            input.setText(builder.inputPrefill);
            // The builder's -1 means no type was set, so the EditText keeps its default input
            // type.
            if (builder.inputType != -1) {
                input.setInputType(builder.inputType);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad, dp(8), pad, dp(8));
            body.addView(input, lp);
            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        if (builder.items != null) {
            // The mode follows from which callback is set: a multi-choice callback gives check
            // boxes, anything else gives single choice, even with no single-choice callback.
            final boolean multi = builder.multiChoiceCallback != null;
            list = new ListView(context);
            list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<CharSequence>(context, multi
                    ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_single_choice, builder.items) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    // The platform row layouts have a TextView as their root, so the cast holds;
                    // the colour is applied on every call, including for recycled rows.
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    if (builder.itemsColorRes != 0) {
                        view.setTextColor(color(builder.itemsColorRes));
                    }
                    return view;
                }
            });
            if (multi) {
                // Indices outside the list are skipped.
                for (Integer index : builder.selectedIndices) {
                    if (index != null && index >= 0 && index < builder.items.length) {
                        list.setItemChecked(index, true);
                    }
                }
            } else {
                // The default selectedIndex of -1 fails the test, so nothing starts checked.
                if (builder.selectedIndex >= 0 && builder.selectedIndex < builder.items.length) {
                    list.setItemChecked(builder.selectedIndex, true);
                }
                // A single choice is handed back as soon as it is tapped.
                list.setOnItemClickListener((parent, view, position, id) -> {
                    // Without a callback a tap only moves the check mark and the dialog stays
                    // open.
                    if (builder.singleChoiceCallback == null) {
                        return;
                    }
                    // The dialog is closed before the callback runs; the boolean the callback
                    // returns is not read.
                    if (builder.autoDismiss) {
                        dismiss();
                    }
                    builder.singleChoiceCallback.onSelection(this, view, position, builder.items[position]);
                });
            }
            body.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The layout manager is used as given; a RecyclerView with no layout manager lays out no
        // items.
        if (builder.adapter != null) {
            RecyclerView recycler = new RecyclerView(context);
            recycler.setLayoutManager(builder.layoutManager);
            recycler.setAdapter(builder.adapter);
            body.addView(recycler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (builder.customView != null) {
            View custom = builder.customView;
            // A view can have only one parent and addView throws if it already has one, so a view
            // that is already attached somewhere is detached first.
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            // Only the wrapped form gets padding; an unwrapped custom view fills the body's width
            // edge to edge.
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.setPadding(pad, dp(8), pad, dp(8));
                scroll.addView(custom);
                custom = scroll;
            }
            body.addView(custom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With nothing added, no view is set and the dialog shows just its title and buttons.
        if (body.getChildCount() > 0) {
            setView(body);
        }

        CharSequence positive = builder.positiveText;
        if (positive == null && builder.inputCallback != null) {
            // An input dialog always has a button that hands over the text.
            positive = context.getText(android.R.string.ok);
        }
        if (positive != null) {
            // Giving a label is enough for AlertDialog to create the button; the null listener is
            // replaced in onCreate.
            setButton(BUTTON_POSITIVE, positive, (OnClickListener) null);
        }
        // The negative and neutral buttons exist only when their text is set.
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (OnClickListener) null);
        }
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, builder.neutralText, (OnClickListener) null);
        }

        // Touch-outside first: turning it on would turn cancelable back on.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AlertDialog creates its title and button views in super.onCreate, so everything below
        // has to come after this call, or getButton and findViewById would return null.
        super.onCreate(savedInstanceState);
        if (builder.backgroundColorRes != 0) {
            // Replaces the themed window background only when a colour is given: 2 dp rounded
            // corners, inset 16 dp from the window's edges.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(2));
            background.setColor(color(builder.backgroundColorRes));
            getWindow().setBackgroundDrawable(new InsetDrawable(background, dp(16)));
        }
        if (builder.titleColorRes != 0) {
            getTitleView().setTextColor(color(builder.titleColorRes));
        }
        // The buttons' own handlers always dismiss; these replace them so autoDismiss decides.
        setUpButton(BUTTON_POSITIVE, DialogAction.POSITIVE, builder.positiveColorRes);
        setUpButton(BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.negativeColorRes);
        // The neutral button has no colour setting; 0 leaves its themed colour.
        setUpButton(BUTTON_NEUTRAL, DialogAction.NEUTRAL, 0);
        if (input != null) {
            // Validation runs after every edit; the call after registering sets the button's first
            // state, which covers a prefilled text.
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePositiveForInput();
                }
            });
            updatePositiveForInput();
        }
    }

    /**
     * The title's TextView; there once the dialog has been shown.
     */
    public final TextView getTitleView() {
        return (TextView) findViewById(androidx.appcompat.R.id.alertTitle);
    }

    private void setUpButton(int whichButton, final DialogAction action, @ColorRes int colorRes) {
        // getButton is null for a button that was given no label, and then there is nothing to set
        // up.
        Button button = getButton(whichButton);
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> onButton(action));
        if (colorRes != 0) {
            // The disabled state keeps the RGB but sets alpha to 0x61 (97 of 255, about 38%); for
            // example opaque white 0xFFFFFFFF becomes 0x61FFFFFF. The first state that matches
            // wins, so the empty set, which matches everything, has to come last.
            int color = color(colorRes);
            // A disabled button shows the same colour faded.
            button.setTextColor(new ColorStateList(
                    new int[][]{{-android.R.attr.state_enabled}, {}},
                    new int[]{(color & 0x00FFFFFF) | 0x61000000, color}));
        }
    }

    /**
     * The positive button stays disabled while the text is empty (unless empty is allowed) or its
     * length lies outside the input range.
     */
    private void updatePositiveForInput() {
        // Null before onCreate, or when no positive button was made.
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive == null) {
            return;
        }
        int length = input.getText().length();
        // Example: with allowEmpty false and no range, "" is disabled and "5" enabled; with
        // inputRange(2, 5), 1 character is disabled, 3 enabled and 6 disabled; a max of 0 or less
        // sets no upper limit.
        boolean enabled = (builder.inputAllowEmpty || length > 0)
                && length >= builder.inputMinLength
                && (builder.inputMaxLength <= 0 || length <= builder.inputMaxLength);
        positive.setEnabled(enabled);
    }

    private void onButton(DialogAction which) {
        // For the positive button the ButtonCallback runs first, then onPositive, then the
        // multi-choice and input results, and dismissal comes last, so every callback still finds
        // the dialog and its views in place.
        switch (which) {
            case POSITIVE:
                if (builder.callback != null) {
                    builder.callback.onPositive(this);
                }
                if (builder.onPositiveCallback != null) {
                    builder.onPositiveCallback.onClick(this, which);
                }
                if (builder.multiChoiceCallback != null && list != null) {
                    sendMultiChoice();
                }
                if (builder.inputCallback != null) {
                    builder.inputCallback.onInput(this, input.getText());
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
                break;
            case NEGATIVE:
                if (builder.callback != null) {
                    builder.callback.onNegative(this);
                }
                if (builder.onNegativeCallback != null) {
                    builder.onNegativeCallback.onClick(this, which);
                }
                if (builder.autoDismiss) {
                    // cancel rather than dismiss, so a cancel listener also runs for the negative
                    // button.
                    cancel();
                }
                break;
            case NEUTRAL:
                if (builder.callback != null) {
                    builder.callback.onNeutral(this);
                }
                if (builder.onNeutralCallback != null) {
                    builder.onNeutralCallback.onClick(this, which);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
                break;
        }
        // onAny runs after the button's own callbacks and after any dismissal.
        if (builder.onAnyCallback != null) {
            builder.onAnyCallback.onClick(this, which);
        }
    }

    private void sendMultiChoice() {
        // Positions are scanned in index order, so which is ascending and text lines up with it;
        // with items A, B, C and B and C checked, which is [1, 2] and text is [B, C].
        SparseBooleanArray checked = list.getCheckedItemPositions();
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < builder.items.length; i++) {
            if (checked != null && checked.get(i)) {
                indices.add(i);
            }
        }
        Integer[] which = indices.toArray(new Integer[0]);
        CharSequence[] text = new CharSequence[which.length];
        for (int i = 0; i < which.length; i++) {
            text[i] = builder.items[which[i]];
        }
        builder.multiChoiceCallback.onSelection(this, which, text);
    }

    private int color(@ColorRes int colorRes) {
        // Resolves a colour resource id to an ARGB value through the dialog's context.
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; at density 1.5, dp(8) is 12 and dp(2) is 3, and at density
        // 2.75, dp(2) gives 5.5, which rounds to 6.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private GravityEnum contentGravity;
        @DrawableRes
        private int iconRes;
        @ColorRes
        private int titleColorRes;
        @ColorRes
        private int contentColorRes;
        @ColorRes
        private int itemsColorRes;
        @ColorRes
        private int backgroundColorRes;
        @ColorRes
        private int positiveColorRes;
        @ColorRes
        private int negativeColorRes;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private ButtonCallback callback;
        private SingleButtonCallback onPositiveCallback;
        private SingleButtonCallback onNegativeCallback;
        private SingleButtonCallback onNeutralCallback;
        private SingleButtonCallback onAnyCallback;
        private CharSequence[] items;
        /**
         * -1 means no item starts checked; the constructor also skips any index outside the items.
         */
        private int selectedIndex = -1;
        /**
         * Stays null until itemsCallbackMultiChoice, which also turns null into an empty array.
         */
        private Integer[] selectedIndices;
        private ListCallbackSingleChoice singleChoiceCallback;
        private ListCallbackMultiChoice multiChoiceCallback;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private boolean inputAllowEmpty;
        private InputCallback inputCallback;
        /**
         * -1 means the EditText keeps its default type.
         */
        private int inputType = -1;
        private int inputMinLength;
        /**
         * 0, the default, sets no upper limit on the input length.
         */
        private int inputMaxLength;
        private boolean progress;
        private boolean progressIndeterminate;
        private int progressMax;
        private View customView;
        private boolean wrapInScrollView;
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.LayoutManager layoutManager;
        /**
         * All three default to true: the dialog can be cancelled, a touch outside cancels it and
         * buttons close it.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int titleRes) {
            // The resource overloads resolve the text at once with the builder's context and then
            // store the plain text.
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColorRes(@ColorRes int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder iconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColorRes(@ColorRes int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        public Builder contentGravity(@NonNull GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder backgroundColorRes(@ColorRes int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder items(@NonNull Collection<?> collection) {
            CharSequence[] array = new CharSequence[collection.size()];
            int i = 0;
            for (Object item : collection) {
                // Each element is stored as its toString, in the collection's iteration order.
                array[i++] = item.toString();
            }
            return items(array);
        }

        public Builder items(@NonNull CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsColorRes(@ColorRes int colorRes) {
            this.itemsColorRes = colorRes;
            return this;
        }

        /**
         * selectedIndex is checked at start (-1 for none); a tap hands the index and text to the
         * callback.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, @NonNull ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        /**
         * selectedIndices are checked at start; the positive button hands the checked ones to the
         * callback.
         */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, @NonNull ListCallbackMultiChoice callback) {
            // Null becomes an empty array so that the constructor's loop over it needs no null
            // check.
            this.selectedIndices = selectedIndices != null ? selectedIndices : new Integer[0];
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder adapter(@NonNull RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /**
         * The positive button is enabled only for a text of minLength to maxLength characters.
         */
        public Builder inputRange(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            return this;
        }

        /**
         * The positive button hands the typed text to the callback; with allowEmptyInput false
         * it stays disabled while the field is empty.
         */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, @NonNull InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, @NonNull InputCallback callback) {
            // This overload allows empty input, so the positive button starts enabled.
            return input(hint, prefill, true, callback);
        }

        /**
         * 0 stands for no hint or no prefill.
         */
        public Builder input(@StringRes int hint, @StringRes int prefill, @NonNull InputCallback callback) {
            // Each 0 becomes null, giving no hint or no prefill.
            return input(hint == 0 ? null : context.getText(hint),
                    prefill == 0 ? null : context.getText(prefill), true, callback);
        }

        public Builder positiveText(@StringRes int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(@NonNull CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveColorRes(@ColorRes int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeText(@StringRes int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(@NonNull CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeColorRes(@ColorRes int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        /**
         * An empty text leaves the neutral button out.
         */
        public Builder neutralText(@StringRes int textRes) {
            return neutralText(context.getText(textRes));
        }

        public Builder neutralText(@NonNull CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder onNeutral(@NonNull SingleButtonCallback callback) {
            this.onNeutralCallback = callback;
            return this;
        }

        /**
         * Called after whichever button was pressed.
         */
        public Builder onAny(@NonNull SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        public Builder callback(@NonNull ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * false also keeps a touch outside from closing the dialog.
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Both values are set, so whichever of cancelable and canceledOnTouchOutside is called
            // last decides the touch-outside setting.
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * false keeps the dialog open after a button or a list choice; the callbacks close it.
         */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public MaterialDialog build() {
            // build only constructs the dialog; its onCreate runs when it is first shown.
            return new MaterialDialog(this);
        }

        /**
         * Builds the dialog, shows it and returns it.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Button callbacks in one object; override the buttons you need.
     */
    public abstract static class ButtonCallback {

        /**
         * Each method does nothing unless overridden, so a subclass only overrides the buttons it
         * handles.
         */
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    /**
     * which names the pressed button, so one callback can serve all three buttons through onAny.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    /**
     * input is the field's current text, read when the positive button is pressed.
     */
    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    /**
     * This class does not read the returned boolean.
     */
    public interface ListCallbackSingleChoice {
        /**
         * which is the chosen index and text its item.
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Called from the positive button; the returned boolean is not read.
     */
    public interface ListCallbackMultiChoice {
        /**
         * which holds the checked indices in ascending order, text their items.
         */
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }
}
