/*
 * Subclasses the support-library TextInputLayout so that its setup and size follow the
 * com.helpshift SDK switch. Each public constructor obtains StartTimeStats and delegates to a
 * private one. That constructor runs the TextInputLayout constructor, logs, starts timing, calls
 * a.a(this) only if the SDK is enabled, and then stops timing on either path. The public
 * constructor logs the signature again afterwards. While the SDK is disabled, onMeasure gives the
 * layout zero size.
 */
package com.helpshift.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HSTextInputLayout extends TextInputLayout {

    private HSTextInputLayout(final Context context, final StartTimeStats startTimeStats) {
        super(context);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;)V")) {
            com.helpshift.views.a.a(this);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;)V");
    }

    private HSTextInputLayout(final Context context, final AttributeSet attrs, final StartTimeStats startTimeStats) {
        super(context, attrs);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            // Runs only when startMeasureIfSDKEnabled confirms the SDK is enabled and starts the
            // timing; otherwise the layout keeps its base-class setup.
            com.helpshift.views.a.a(this);
        }
        // Stopped regardless of which branch was taken above.
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private HSTextInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final StartTimeStats startTimeStats) {
        super(context, attrs, defStyleAttr);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            com.helpshift.views.a.a(this);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    public HSTextInputLayout(final Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;)V");
    }

    public HSTextInputLayout(final Context context, final AttributeSet attrs) {
        // No statement may precede this(...), so the StartTimeStats instance is obtained as an
        // argument and used by the private constructor to stop timing.
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public HSTextInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTextInputLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The switch is read on every measure pass rather than cached at construction.
        if (!DexBridge.isSDKEnabled("com.helpshift")) {
            // Reporting zero by zero through setMeasuredDimension meets the onMeasure contract
            // while giving the layout no room.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
