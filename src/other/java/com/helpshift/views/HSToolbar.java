/*
 * Android toolbar view whose construction and measuring depend on a SafeDK enabled check for the
 * Helpshift package. Each public constructor calls beginInit and passes its boolean result as the
 * extra argument of a private constructor. That private constructor runs the matching Toolbar
 * super constructor, then runs ToolbarHelper setup only when the result is true. After that chain
 * returns, the public constructor stops the timing measurement under the same signature string.
 * onMeasure repeats the enabled check on every measure pass.
 */
package com.helpshift.views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HSToolbar extends Toolbar {
    public HSToolbar(Context context) {
        // beginInit is evaluated as an argument to this(...), so logging and the measurement start
        // happen before the Toolbar super constructor runs.
        this(context, beginInit("Lcom/helpshift/views/HSToolbar;-><init>(Landroid/content/Context;)V"));
        // Runs after the whole constructor chain, so the measured span covers super construction
        // and any ToolbarHelper setup.
        StartTimeStats.getInstance().stopMeasure("Lcom/helpshift/views/HSToolbar;-><init>(Landroid/content/Context;)V");
    }

    public HSToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, beginInit("Lcom/helpshift/views/HSToolbar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/helpshift/views/HSToolbar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public HSToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, beginInit("Lcom/helpshift/views/HSToolbar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/helpshift/views/HSToolbar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * sdkEnabled is the result of beginInit, so ToolbarHelper setup runs only when the SDK is
     * enabled. The same holds for all three private constructors.
     */
    private HSToolbar(Context context, boolean sdkEnabled) {
        super(context);
        if (sdkEnabled) {
            init();
        }
    }

    private HSToolbar(Context context, AttributeSet attrs, boolean sdkEnabled) {
        super(context, attrs);
        if (sdkEnabled) {
            init();
        }
    }

    private HSToolbar(Context context, AttributeSet attrs, int defStyleAttr, boolean sdkEnabled) {
        super(context, attrs, defStyleAttr);
        if (sdkEnabled) {
            init();
        }
    }

    // Logs the constructor call and starts the SafeDK measurement; returns whether the SDK is enabled.
    private static boolean beginInit(String signature) {
        Logger.d("HelpShift|SafeDK: Execution> " + signature);
        StartTimeStats.getInstance();
        Logger.d("HelpShift|SafeDK: Execution> " + signature);
        // The "com.helpshift|" prefix is joined to the constructor signature to form the
        // measurement key, and the returned flag decides whether init() runs.
        return DexBridge.startMeasureIfSDKEnabled("com.helpshift|" + signature);
    }

    private void init() {
        // Reached only from the private constructors, and only after the Toolbar super constructor
        // has finished, so the helper receives a fully built toolbar.
        ToolbarHelper.setup(this);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Checked on every measure pass rather than once at construction, so the current enabled
        // state decides the size each time.
        if (!DexBridge.isSDKEnabled("com.helpshift")) {
            // onMeasure must always set a measured dimension; setting 0x0 hides the view while
            // leaving it in the layout.
            this.setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
