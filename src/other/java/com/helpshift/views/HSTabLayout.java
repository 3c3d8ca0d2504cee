/*
 * Subclasses the support-library TabLayout so that its construction and measuring follow the
 * com.helpshift SDK switch. The three public constructors fetch the StartTimeStats instance and
 * delegate to matching private ones. Each private constructor calls the TabLayout constructor,
 * logs, starts timing, hands the view to a.a only when the SDK is enabled, then stops timing, and
 * the public constructor logs the signature once more. While the SDK is disabled, onMeasure
 * reports a zero size.
 */
package com.helpshift.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HSTabLayout extends TabLayout {

    private HSTabLayout(final Context context, final StartTimeStats startTimeStats) {
        super(context);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;)V")) {
            // Skipped when the SDK is disabled, which leaves a plain TabLayout built from the
            // given context, attributes and style.
            a.a(this);
        }
        // Called unconditionally, paired with the start made inside the condition above.
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;)V");
    }

    private HSTabLayout(final Context context, final AttributeSet attrs, final StartTimeStats startTimeStats) {
        super(context, attrs);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            a.a(this);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private HSTabLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final StartTimeStats startTimeStats) {
        super(context, attrs, defStyleAttr);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            a.a(this);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    public HSTabLayout(final Context context) {
        // The private constructor needs the StartTimeStats instance, and this(...) must be the
        // first statement, so the instance is fetched inline.
        this(context, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;)V");
    }

    public HSTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public HSTabLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSTabLayout;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Checked on each layout pass. When the SDK is disabled, the base measuring is skipped and
        // setMeasuredDimension(0, 0) meets the rule that onMeasure must set a measured size.
        if (!DexBridge.isSDKEnabled("com.helpshift")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
