/*
 * Extends the support-library TextInputEditText and, when the com.helpshift SDK is enabled,
 * anchors its text to the top-left and passes the field to a.a. Public constructors hand the
 * StartTimeStats instance to private ones, which start timing for the constructor and call init
 * only when the SDK is enabled. init checks the switch again and times its own call to initLayout
 * under a separate signature, before the constructor's timing is stopped. onMeasure gives the
 * field zero size while the SDK is disabled.
 */
package com.helpshift.views;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.Gravity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HSTextInputEditText extends TextInputEditText {

    private HSTextInputEditText(final Context context, final StartTimeStats startTimeStats) {
        super(context);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;)V");
        // When this returns false, init is not called, so gravity stays whatever the base class
        // and the attributes set.
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;)V")) {
            init();
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;)V");
    }

    private HSTextInputEditText(final Context context, final AttributeSet attrs, final StartTimeStats startTimeStats) {
        super(context, attrs);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            init();
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private HSTextInputEditText(final Context context, final AttributeSet attrs, final int defStyleAttr, final StartTimeStats startTimeStats) {
        super(context, attrs, defStyleAttr);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            init();
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    public HSTextInputEditText(final Context context) {
        // The StartTimeStats instance is taken here because no statement may come before
        // this(...); the private constructor stops timing on it.
        this(context, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;)V");
    }

    public HSTextInputEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public HSTextInputEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputEditText;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    @SuppressWarnings("ConstantConditions") private void init() {
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputEditText;->a()V");
        // The switch is checked again so that init never starts its own measurement while the SDK
        // is disabled.
        if (!DexBridge.isSDKEnabled("com.helpshift")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        // This measurement is nested inside the constructor's, which is stopped only after init
        // returns.
        startTimeStats.startMeasure("com.helpshift", "Lcom/helpshift/views/HSTextInputEditText;->a()V");
        initLayout();
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTextInputEditText;->a()V");
    }

    private void initLayout() {
        // Gravity.TOP | Gravity.LEFT places the text and cursor at the top-left corner, which
        // matters when the field is taller than one line.
        setGravity(Gravity.TOP | Gravity.LEFT);
        a.a(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the SDK is disabled, the field measures zero by zero without running the base
        // measuring, and setMeasuredDimension keeps the onMeasure contract.
        if (!DexBridge.isSDKEnabled("com.helpshift")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
