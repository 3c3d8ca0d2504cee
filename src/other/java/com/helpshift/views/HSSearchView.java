/*
 * Wraps the support-library SearchView so that its extra setup and its layout size depend on
 * whether the com.helpshift SDK is enabled. Each public constructor passes the StartTimeStats
 * instance to a matching private one. That constructor builds the view, starts timing, calls
 * a.a(this) only when the SDK is enabled, and stops the timing; the public constructor then logs
 * again. onMeasure collapses the view to zero size while the SDK is disabled.
 */
package com.helpshift.views;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HSSearchView extends SearchView {
    private HSSearchView(final Context context, final StartTimeStats startTimeStats) {
        super(context);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;)V");
        // Java requires super to run first, so the base view is fully built even when the SDK is
        // disabled; only the a.a call is skipped.
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;)V")) {
            com.helpshift.views.a.a(this);
        }
        // Runs on both branches, so stopMeasure is called even when startMeasureIfSDKEnabled
        // returned false.
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;)V");
    }

    private HSSearchView(final Context context, final AttributeSet attrs, final StartTimeStats startTimeStats) {
        super(context, attrs);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            com.helpshift.views.a.a(this);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private HSSearchView(final Context context, final AttributeSet attrs, final int defStyle, final StartTimeStats startTimeStats) {
        super(context, attrs, defStyle);
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.helpshift|Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            com.helpshift.views.a.a(this);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    public HSSearchView(final Context context) {
        // getInstance() is evaluated as an argument because no statement may precede this(...).
        this(context, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;)V");
    }

    public HSSearchView(final Context context, final AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public HSSearchView(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/views/HSSearchView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The SDK state is read on every measure pass, so a view set up while the SDK was enabled
        // can still collapse later.
        if (!DexBridge.isSDKEnabled("com.helpshift")) {
            // onMeasure must call setMeasuredDimension before returning or Android throws
            // IllegalStateException. A zero width and height keep the view from taking space.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
