/*
 * An EditText for password entry that paints its own bottom underline and an in-text clear icon,
 * and shows a right-hand icon that switches the text between masked and plain. It registers itself
 * as its own focus and text listener in setupViews, and both callbacks update hasFocus and
 * showClearButton. updateCompoundDrawables then picks the left and right icons from
 * passwordVisible and hasFocus. onDraw and onTouchEvent both rely on those flags: onDraw paints
 * the clear icon only when showClearButton is set, and onTouchEvent hit-tests the same screen
 * strips on ACTION_UP. Each constructor must set underlineColor and showLeftIcon before calling
 * setupViews, because setupViews tints the focused left icon with that color.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import util.ResourceHelper;
import util.Logger;

public class PasswordEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Not a compound drawable: onDraw recomputes its bounds on every pass and draws it only while
     * showClearButton is set.
     */
    private Drawable clearIcon;
    private Drawable visibleIcon;
    private Drawable invisibleIcon;
    /**
     * Holds the last value passed to onFocusChange, so onTextChanged and the touch toggle can use
     * the focus state without querying the view.
     */
    private boolean hasFocus = false;
    /**
     * True only while the view is focused and holds at least one character; it gates both the
     * drawing and the tap-to-clear test.
     */
    private boolean showClearButton;
    private int underlineColor;
    private Context context;
    private boolean passwordVisible = false;

    /**
     * Loaded only when showLeftIcon is set; otherwise both stay null and updateCompoundDrawables
     * sets no left drawable.
     */
    private Drawable normalIcon;
    private Drawable focusedIcon;

    private boolean showLeftIcon = false;

    /**
     * Programmatic constructor: takes the underline color directly and reads no attributes, and
     * unlike the XML constructor it sets no length limit.
     */
    public PasswordEditText(Context context, int underlineColor) {
        super(context);
        this.context = context;
        // remove background
        setBackgroundDrawable(null);
        // set single line
        setSingleLine(true);
        // set gravity to bottom
        setGravity(Gravity.BOTTOM);
        setTextColor(0xFF000000);
        setHintTextColor(0xffa4a4a4);
        // map input text to dot for password EditText
        setTransformationMethod(PasswordTransformationMethod.getInstance());

        try {
            // get underline color
            this.underlineColor = underlineColor;
        } catch (Resources.NotFoundException e) {
            Logger.error(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage(), e);
        }

        setupViews();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Looks up the "PasswordEditText" styleable by name and reads the underline color (gray if
     * unset) and the left-icon flag (false if unset), recycling the TypedArray once both are read.
     */
    public PasswordEditText(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        // initialize underline color
        TypedArray viewStyle = context.obtainStyledAttributes(attrs,
                ResourceHelper.getStyleableArray(context, "PasswordEditText"));
        this.underlineColor = viewStyle.getColor(
                ResourceHelper.getStyleableIndex(context, "PasswordEditText_sso_underline_color"),
                Color.GRAY);
        this.showLeftIcon = viewStyle.getBoolean(ResourceHelper.getStyleableIndex(context, "PasswordEditText_sso_show_left_icon"), false);
        viewStyle.recycle();

        this.context = context;
        // remove background
        setBackgroundDrawable(null);
        // set single line
        setSingleLine(true);

        // set gravity to bottom
        setGravity(Gravity.BOTTOM);

        setTextColor(0xFF000000);
        setHintTextColor(0xffa4a4a4);

        // set length of input
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

        // map input text to dot for password EditText
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setupViews();
    }

    /**
     * Wraps the drawable so the DrawableCompat tint list can be applied to it; callers must keep
     * the returned wrapper, not the original.
     */
    private static Drawable tintDrawable(Drawable d, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    private void setupViews() {
        if(clearIcon == null){
            clearIcon = ResourceHelper.getDrawable(context, "clear_edt");
        }

        if(visibleIcon == null){
            visibleIcon = ResourceHelper.getDrawable(context, "visiable");
        }

        if(invisibleIcon == null){
            invisibleIcon = ResourceHelper.getDrawable(context, "unvisiable");
        }

        // setCompoundDrawables uses the bounds already on each drawable, so both eye icons are
        // sized to a 20dp square here.
        visibleIcon.setBounds(0, 0, ResourceHelper.dipToPx(context,20f), ResourceHelper.dipToPx(context,20f));
        invisibleIcon.setBounds(0, 0, ResourceHelper.dipToPx(context,20f), ResourceHelper.dipToPx(context,20f));

        if (showLeftIcon) {
            if (normalIcon == null) {
                normalIcon = ResourceHelper.getDrawable(context, "pwd_normal");
            }

            if (focusedIcon == null) {
                // Both left icons load the same resource and differ only in tint, so mutate() is
                // needed to keep the two tints from sharing drawable state.
                focusedIcon = ResourceHelper.getDrawable(context, "pwd_normal");
            }

            // The left icons are tinted and sized only when both loaded; the normal one is gray
            // and the focused one uses underlineColor.
            if (focusedIcon != null && normalIcon != null) {
                normalIcon = tintDrawable(normalIcon.mutate(), ColorStateList.valueOf(0xffa4a4a4));
                focusedIcon = tintDrawable(focusedIcon.mutate(), ColorStateList.valueOf(underlineColor));
                normalIcon.setBounds(0, 0, ResourceHelper.dipToPx(context, 20f), ResourceHelper.dipToPx(context, 20f));
                focusedIcon.setBounds(0, 0, ResourceHelper.dipToPx(context, 20f), ResourceHelper.dipToPx(context, 20f));
            }
        }

        // At construction passwordVisible is false, so the right icon starts as invisibleIcon.
        updateCompoundDrawables(passwordVisible, hasFocus);
        // initialize onFocusChange listener and text change listener
        this.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Slot order is left, top, right, bottom, so the eye icon lands at index 2, the index
     * onTouchEvent checks.
     */
    private void updateCompoundDrawables(boolean isPasswordVisible, boolean hasFocused) {
        Drawable rightDrawable = null, leftDrawable = null;
        rightDrawable = isPasswordVisible ? visibleIcon : invisibleIcon;
        leftDrawable = hasFocused ? focusedIcon : normalIcon;
        setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

    public void afterTextChanged(Editable arg0) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas
        // afterwards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // set stroke width of line underneath edit text
        paint.setStrokeWidth(ResourceHelper.dipToPx(context, 1f));

        // draw underline
        if (isFocusable() && isFocused()) {
            paint.setColor(underlineColor);
        } else {
            paint.setColor(0xffe6e6e6);
        }
        canvas.save();
        int right = getWidth();
        int bottom = getHeight();
        // Centers the 20dp clear icon vertically; for example, a height of 60px with a 20px icon
        // gives top = (60 - 20) >> 1 = 20.
        int top = (bottom
                - ResourceHelper.dipToPx(context,20f)) >> 1;
        int rightPadding = ResourceHelper.dipToPx(context,10f);
        // Places the clear icon one icon width plus two paddings in from the right edge. At
        // density 1 and width 300, left = 300 - 40 - 20 = 240 and right = 300 - 20 - 20 = 260.
        clearIcon.setBounds(right
                - ResourceHelper.dipToPx(context,20f) * 2 - rightPadding * 2,
                top, right - ResourceHelper
                .dipToPx(context,20f) - rightPadding * 2, top
                + ResourceHelper.dipToPx(context,20f));
        if (showClearButton) {
            clearIcon.draw(canvas);
        }
        // The line sits 1dp above the bottom edge and is offset by the scroll position, so it
        // stays under the visible area when long text scrolls.
        canvas.drawLine(getScrollX(), getHeight() + getScrollY() - ResourceHelper.dipToPx(context, 1f),
                getWidth() + getScrollX(), getHeight() + getScrollY() - ResourceHelper.dipToPx(context, 1f), paint);
        // The superclass draws last, so the text and compound icons appear over the underline and
        // clear icon.
        super.onDraw(canvas);
    }

    /**
     * Gaining focus shows the clear button only if text is present; losing focus always hides it.
     */
    public void onFocusChange(View v, boolean hasFocused) {
        hasFocus = hasFocused;
        updateCompoundDrawables(passwordVisible, hasFocused);
        if (hasFocused) {
            if (getText().length() > 0) {
                showClearButton = true;
            } else {
                showClearButton = false;
            }
        } else {
            showClearButton = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is forced after every measure: 0 left, 6dp top and bottom, and 10dp right, which
        // is the value getPaddingRight returns in the touch hit-tests.
        setPadding(0, ResourceHelper.dipToPx(context,6f), ResourceHelper.dipToPx(context,10f) , ResourceHelper.dipToPx(context,6f) );
    }

    public void onTextChanged(CharSequence text, int start, int lengthBefore,
                              int lengthAfter) {
        // Any edit re-evaluates the clear button, so deleting the last character hides it.
        if (hasFocus && text.length() > 0) {
            showClearButton = true;
        } else {
            showClearButton = false;
        }
        updateCompoundDrawables(passwordVisible, hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            // The eye-icon zone runs from the left edge of the right drawable area to the inner
            // padding. With width 300, padding 10, a 20px icon and no drawable padding, a tap at x
            // in (270, 290) toggles.
            if (drawables[2] != null
                    && event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight())) {
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    // Shows the characters in plain form, while PasswordTransformationMethod masks
                    // them.
                    setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                updateCompoundDrawables(passwordVisible, hasFocus);
            }
            // The clear zone spans 30dp to 10dp left of the eye area. With the numbers above that
            // is x in (240, 260), the same strip onDraw paints the clear icon in at density 1.
            if (showClearButton
                    && event.getX() > (getWidth() - getTotalPaddingRight() - ResourceHelper.dipToPx(
                    context,30f))
                    && event.getX() < (getWidth() - getTotalPaddingRight() - ResourceHelper.dipToPx(
                    context,10f))) {
                // Clearing the text fires onTextChanged, which hides the clear button again.
                setText("");
            }
        }
        // The superclass always gets the event, so cursor placement and focus still work after a
        // toggle or a clear.
        return super.onTouchEvent(event);
    }

}
