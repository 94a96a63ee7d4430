/*
 * Renders one tutorial page as an overlay. The constructor picks one of three layouts by alignment
 * and binds its caption, description, icon, action button and "no more tips" text. The nested
 * Builder creates the view at once, forwards each setter to it and, in build, attaches it to the
 * activity's decor view, then either shows it or hides it straight away. show makes it visible,
 * faded in when animations are on, unless a screen reader is active; in that case the description
 * is toasted and the page is recorded as seen. Every hide path clears isShowing, notifies the
 * event listener and sets the view GONE. The shared TutorialViewHandler is used to mark all pages
 * as shown.
 */
package com.quavatra.android.tutoriallib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.android.tutoriallib.anim.AnimationFactory;
import com.quavatra.android.tutoriallib.anim.AnimatorAnimationFactory;
import com.quavatra.android.tutoriallib.events.TutorialViewEventListener;
import com.quavatra.android.tutoriallib.parse.ScreenParser;
import com.quavatra.android.tutoriallib.util.AccessibilityUtil;
import com.quavatra.android.tutoriallib.util.ShotStateStore;
import com.quavatra.android.tutoriallib.util.TutorialLibApi;

/**
 * The TutorielView class implements the UI of the tutorials.
 * <p/>
 * It holds an inflated layout for each view and sets the alignment of the GUI depending on the given position.
 */
@SuppressLint("ViewConstructor")
public class TutorialView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, TutorialLibApi {
    private final LinearLayout backgroundView;
    private final TextView captionText;
    private final TextView descriptionText;
    private final ImageView iconImageView;
    private final TextView noTutorialText;
    private final Button actionButton;
    private final long fadeInMillis;
    private final long fadeOutMillis;
    /**
     * Records whether the page with this viewId has been seen; it is written on any click, and in
     * show when a screen reader is active.
     */
    private final ShotStateStore shotStateStore;
    private final Context context;
    private final AnimationFactory animationFactory;
    private final String viewId;
    /**
     * Set by the Builder right after construction; noMoreTipps dereferences it.
     */
    private TutorialViewHandler handler;
    private boolean isHideOnTouch;
    /**
     * Starts as the NONE listener, and setTutorialEventListeners maps null back to it, so the hide
     * paths call it without a null check.
     */
    private TutorialViewEventListener mEventListener = TutorialViewEventListener.NONE;
    /**
     * When true, showing and hiding fade through the AnimationFactory; otherwise visibility flips
     * directly.
     */
    private boolean isAnimated = false;
    private boolean isShowing = false;

    protected TutorialView(Context context, String viewId, Alignment alignment) {
        super(context);
        this.viewId = viewId;
        animationFactory = new AnimatorAnimationFactory();
        shotStateStore = new ShotStateStore(context, viewId);
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout;
        // Each layout is inflated with this as root and attached to it, so the returned view is
        // this and the findViewById calls below search the new children.
        switch (alignment) {
            case center:
                layout = li.inflate(R.layout.ft_tutoriallib_view_center, this);
                break;
            case left:
                layout = li.inflate(R.layout.ft_tutoriallib_view_left, this);
                break;
            case right:
                layout = li.inflate(R.layout.ft_tutoriallib_view_right, this);
                break;
            default:
                layout = li.inflate(R.layout.ft_tutoriallib_view_center, this);
                break;
        }

        backgroundView = (LinearLayout) layout.findViewById(R.id.ft_tutoriallib_background_layout);
        actionButton = (Button) layout.findViewById(R.id.ft_tutoriallib_actionButton);
        descriptionText = (TextView) layout.findViewById(R.id.ft_tutoriallib_descriptionText);
        captionText = (TextView) layout.findViewById(R.id.ft_tutoriallib_captionText);
        iconImageView = (ImageView) layout.findViewById(R.id.ft_tutoriallib_icon);

        noTutorialText = (TextView) layout.findViewById(R.id.ft_tutoriallib_notutorial_text);

        // Fade in and fade out both use the platform's medium animation duration.
        fadeInMillis = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        fadeOutMillis = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        setListeners();

        // On Lollipop and later, in portrait only, the layout gets bottom padding equal to the
        // navigation bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setDecorViewPadding(layout);
        }
    }

    private void setListeners() {
        actionButton.setOnClickListener(this);
        noTutorialText.setOnClickListener(this);
        setOnTouchListener(this);
    }

    public void setTutorialEventListeners(TutorialViewEventListener listener) {
        if (listener != null) {
            mEventListener = listener;
        } else {
            mEventListener = TutorialViewEventListener.NONE;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches only dismiss the view when hideOnTouch was set; returning false leaves the event
        // unconsumed.
        if (isHideOnTouch) {
            if (isAnimated) {
                animatedViewOut();
            } else {
                hide();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // A "no more tips" click marks every page as shown through the handler and hides this
        // view.
        if (view.equals(noTutorialText)) {
            noMoreTipps(context);
        }
        // Runs for both clickable children, so either one records this page as seen.
        shotStateStore.storeShot();

        if (view.equals(actionButton)) {
            if (isAnimated) {
                animatedViewOut();
            } else {
                hide();
            }
        }
    }

    /**
     * The text is parsed as HTML, so markup such as the <u> added by the Builder is rendered;
     * style is a TextAppearance resource from Builder.getStyle.
     */
    public void setDescriptionText(String description, int style) {
        descriptionText.setTextAppearance(context, style);
        descriptionText.setText(Html.fromHtml(description));
    }

    public void setCaptionText(String caption, int style) {
        captionText.setTextAppearance(context, style);
        captionText.setText(Html.fromHtml(caption));
    }

    public void setActionButtonText(String text, int style) {
        actionButton.setText(Html.fromHtml(text));
    }

    public void setNoTutorialText(String text, int style) {
        noTutorialText.setTextAppearance(context, style);
        noTutorialText.setText(Html.fromHtml(text));
    }

    public void setNoMoreTipsVisible(int visibility) {
        noTutorialText.setVisibility(visibility);
    }

    public void setHandler(TutorialViewHandler handler) {
        this.handler = handler;
    }

    private void setTutorialBackground(int draw) {
        backgroundView.setBackgroundResource(draw);
    }

    public void setIcon(Bitmap bitmap) {
        iconImageView.setImageBitmap(bitmap);
    }

    public void setIcon(Drawable drawable) {
        iconImageView.setImageDrawable(drawable);
    }

    public void setIcon(int icon) {
        iconImageView.setImageResource(icon);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void showScreenAgain(String key) {

    }

    /**
     * Looks up the navigation bar height by name in the platform's dimen resources; an identifier
     * of 0 means none was found, and the padding is left unchanged.
     */
    private void setDecorViewPadding(View layout) {
        int navigationBarHeightID = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightID != 0) {
            int bottomPadding = getResources().getDimensionPixelSize(navigationBarHeightID);
            layout.setPadding(0, 0, 0, bottomPadding);
        }
    }

    /**
     * Shows the TutorialView
     */
    @Override
    public void show() {
        // With a screen reader active, the overlay is never made visible. The description is shown
        // as a short toast, the page is stored as seen, and hide runs, which still notifies the
        // event listener.
        if (!AccessibilityUtil.isScreenReaderActive(context)) {
            isShowing = true;
            if (isAnimated) {
                animateViewIn();
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            Toast.makeText(context, descriptionText.getText().toString(), Toast.LENGTH_SHORT).show();
            shotStateStore.storeShot();
            hide();
        }
    }

    /**
     * Animates in
     */
    private void animateViewIn() {
        // Visibility is switched to VISIBLE from the start callback of the fade.
        animationFactory.fadeInView(TutorialView.this, fadeInMillis, new AnimationFactory.AnimationStartListener() {
            @Override
            public void onAnimationStart() {
                setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Animates out
     */
    private void animatedViewOut() {
        // hide runs only from the end callback, so isShowing stays true and the listener is not
        // told until the fade-out finishes.
        animationFactory.fadeOutView(TutorialView.this, fadeOutMillis, new AnimationFactory.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                hide();
            }
        });
    }

    @Override
    public void setAnimations(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    /**
     * Setter for hideOnTouch value
     *
     * @param hideOnTouch - true if view should dispear on touch else false
     */
    @Override
    public void setHideOnTouch(boolean hideOnTouch) {
        isHideOnTouch = hideOnTouch;
    }

    @Override
    public void immediateShow(boolean isPreviousFound) {

    }

    @Override
    public void hide() {
        // Same steps as hideImmediate: isShowing is cleared, the listener is notified and the view
        // becomes GONE.
        isShowing = false;
        mEventListener.onTutorialViewDidHide(this);
        setVisibility(GONE);
    }

    public static void insertTutorialView(final TutorialView tutorialView, Activity activity, boolean showImmediately) {
        // Added to the window's decor view rather than to a content container, so the overlay
        // spans the whole window.
        final ViewGroup activityContentView = (ViewGroup) activity.getWindow().getDecorView();
        activityContentView.addView(tutorialView);

        if (showImmediately) {
            tutorialView.show();
        } else {
            // A view that is not shown immediately is still added, but GONE, and its event
            // listener is notified of a hide at once.
            tutorialView.hideImmediate();
        }
    }

    public ShotStateStore getShotStateStore() {
        return shotStateStore;
    }

    /**
     * Marks all tutorials as shown and hides the tutorialview
     *
     * @param context - a valid context
     */
    private void noMoreTipps(Context context) {
        // Marks every page as shown through the shared handler, then hides only this view.
        handler.setAllAsShown(context);
        hide();
    }

    public void hideImmediate() {
        isShowing = false;
        mEventListener.onTutorialViewDidHide(this);
        setVisibility(GONE);
    }

    public String getViewId() {
        return viewId;
    }

    public enum Alignment {
        center,
        left,
        right
    }

    public enum TextStyle {
        STYLE_BIG,
        STYLE_MEDIUM,
        STYLE_SMALL,
        STYLE_HIGHLIGHT
    }

    /**
     * Build class for TutorialView.
     */
    public static class Builder {

        private final TutorialView tutView;
        private final Activity tutActivity;
        private boolean isShownImmediatly = false;
        private ScreenParser screenParser;

        /**
         * The TutorialView is created and wired to the handler here, so each setter below acts on
         * the live view; build only inserts it.
         */
        public Builder(Activity activity, TutorialViewHandler tutorialViewHandler, String setViewID, Alignment position) {
            tutActivity = activity;
            tutView = new TutorialView(activity, setViewID, position);
            tutView.setHandler(tutorialViewHandler);
        }

        public Builder(Activity activity, TutorialViewHandler tutorialViewHandler, String setViewID, String position) {
            tutActivity = activity;
            Alignment alignment = getAlignmentEnum(position);
            tutView = new TutorialView(activity, setViewID, alignment);
            tutView.setHandler(tutorialViewHandler);
        }

        /**
         * Maps "left" and "right" to their values and anything else, including "center" and
         * unknown strings, to center; a null position throws NullPointerException at the first
         * equals call.
         */
        private Alignment getAlignmentEnum(String position) {
            return (position.equals("left") ? Alignment.left : position.equals("right") ? Alignment.right :
                    position.equals("center") ? Alignment.center : Alignment.center);
        }

        public TutorialView build() {
            insertTutorialView(tutView, tutActivity, isShownImmediatly);
            return tutView;
        }

        public Builder setDescriptionText(int resId, TextStyle textStyle) {
            tutView.setDescriptionText(tutActivity.getString(resId), getStyle(textStyle));

            return this;
        }

        public Builder setDescriptionText(String text, TextStyle textStyle) {
            tutView.setDescriptionText(text, getStyle(textStyle));
            return this;
        }

        public Builder setCaptionText(int resId, TextStyle textStyle) {
            tutView.setCaptionText(tutActivity.getString(resId), getStyle(textStyle));
            return this;
        }

        public Builder setCaptionText(String text, TextStyle textStyle) {
            tutView.setCaptionText(text, getStyle(textStyle));
            return this;
        }

        public Builder setButtonText(int resId, TextStyle textStyle) {
            tutView.setActionButtonText(tutActivity.getString(resId), getStyle(textStyle));
            return this;
        }

        public Builder setButtonText(String text, TextStyle textStyle) {
            tutView.setActionButtonText(text, getStyle(textStyle));
            return this;
        }

        public Builder setNoMoreTipsText(int resId, TextStyle textStyle) {
            // Wraps the resource text in <u> so that Html.fromHtml renders it underlined; the
            // String overload below passes its text unchanged.
            tutView.setNoTutorialText("<u>" + tutActivity.getString(resId) + "</u>", getStyle(textStyle));
            return this;
        }

        public Builder setNoMoreTipsVisible(Boolean visibility) {
            // Only an explicit false hides the text, and INVISIBLE keeps its space in the layout;
            // null or true give VISIBLE, so setNoMoreTipsVisible(null) shows it.
            tutView.setNoMoreTipsVisible(visibility != null && !visibility ? View.INVISIBLE : View.VISIBLE);
            return this;
        }

        public Builder setNoMoreTipsText(String text, TextStyle textStyle) {
            tutView.setNoTutorialText(text, getStyle(textStyle));
            return this;
        }

        public Builder setIcon(Bitmap bitmap) {
            tutView.setIcon(bitmap);
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            tutView.setIcon(drawable);
            return this;
        }

        public Builder setIcon(int resId) {
            tutView.setIcon(resId);
            return this;
        }

        public Builder setTutorialBackground(int resId) {
            tutView.setTutorialBackground(resId);
            return this;
        }

        public Builder setAnimations(boolean isAnimated) {
            tutView.setAnimations(isAnimated);
            return this;
        }

        public Builder setHideOnTouch(boolean isHideOnTouch) {
            tutView.setHideOnTouch(isHideOnTouch);
            return this;
        }

        public Builder isShownImmediatly(boolean isShownImmedately) {
            this.isShownImmediatly = isShownImmedately;
            return this;
        }

        /**
         * Maps each TextStyle to its TextAppearance style resource; the default branch falls back
         * to the medium style.
         */
        private int getStyle(TextStyle textStyle) {
            int style;
            switch (textStyle) {
                case STYLE_BIG: {
                    style = R.style.TextStyle_big;
                    break;
                }
                case STYLE_MEDIUM: {
                    style = R.style.TextStyle_medium;
                    break;
                }
                case STYLE_SMALL: {
                    style = R.style.TextStyle_small;
                    break;
                }
                case STYLE_HIGHLIGHT: {
                    style = R.style.TextStyle_highlight;
                    break;
                }
                default: {
                    style = R.style.TextStyle_medium;
                    break;
                }
            }
            return style;
        }
    }
}
