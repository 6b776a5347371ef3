// Stand-in for XPopup 2.x (com.lxj.xpopup.core.BasePopupView): a full-window overlay added to the activity's
// decor view by show() and removed by dismiss(). The first show() builds the content (initPopupContent, then
// onCreate, once per instance); touches outside the content dismiss it when dismissOnTouchOutside is set, the
// back key when dismissOnBackPressed is set; onShow/onDismiss are called on each show and dismiss.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

public abstract class BasePopupView extends FrameLayout {
    static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo;
    private boolean isCreated;
    private boolean showing;
    private OnBackPressedCallback backCallback;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Layout of the popup's own content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content views; runs once, on the first show(). */
    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** The view holding the popup's content (touches outside it count as outside the popup). */
    public View getPopupContentView() {
        return getChildAt(0);
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    public BasePopupView show() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { // the library posts the attach to the main thread
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (showing) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = findActivity(getContext());
        if (activity == null) throw new IllegalStateException("a popup needs an Activity context");
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Nothing is animated here: popupAnimation is never read, and onShow runs at once. XPopup
        // animates the content and fades in the shadow, and calls onShow only after that
        // animation.
        showing = true;
        if (!isCreated) {
            isCreated = true;
            initPopupContent();
            onCreate();
        }
        applyShadowBg(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        // Back is caught only when the host is a ComponentActivity. XPopup listens for the back
        // key on the popup view itself, so it works in any Activity.
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.isDismissOnBackPressed) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        setFocusableInTouchMode(true);
        requestFocus();
        onShow();
        if (popupInfo.autoFocusEditText || popupInfo.autoOpenSoftInput) focusEditText();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindowToken() != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
        // The view is removed at once with no exit animation, whereas XPopup animates it out first
        // and only then removes it and calls onDismiss.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    /** Colours the area around the content. */
    protected void applyShadowBg(int color) {
        setBackgroundColor(color);
    }

    private void focusEditText() {
        final EditText editText = findEditText(this);
        if (editText == null) return;
        editText.requestFocus();
        if (!popupInfo.autoOpenSoftInput) return;
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.isShown()) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Consumes every touch so nothing behind the popup reacts; a tap outside the content may dismiss. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.isDismissOnTouchOutside) {
            View content = getPopupContentView();
            if (content == null || !contains(content, event.getRawX(), event.getRawY())) dismiss();
        }
        return true;
    }

    private static boolean contains(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
