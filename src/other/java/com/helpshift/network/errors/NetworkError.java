/*
 * Defines a checked exception for network failures that carries an Integer reason, with each
 * public constructor delegating to a private one that also takes a StartTimeStats instance. Each
 * private constructor asks startMeasure, from inside its super call, whether the com.helpshift SDK
 * is enabled. If it is not, the message becomes a fixed disabled notice and neither reason nor
 * cause is assigned, so reason keeps its j.b default. Timing is stopped at the end of every
 * private constructor, and the public constructor then logs the same signature a second time.
 */
package com.helpshift.network.errors;

import com.helpshift.common.domain.network.j;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class NetworkError extends Exception {
    private NetworkError(final Integer reason, final StartTimeStats startTimeStats) {
        // With no message argument, the exception message is null while the SDK is enabled.
        super(startMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;)V") ? null : "SafeDK: SDK com.helpshift has been disabled");
        // Field initializers run after super returns and before this check, so this assignment
        // replaces the j.b default only when the SDK is enabled.
        if (DexBridge.isSDKEnabled("com.helpshift")) {
            this.reason = reason;
        }
        startTimeStats.stopMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;)V");
    }

    private NetworkError(final Integer reason, final String message, final StartTimeStats startTimeStats) {
        super(startMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;Ljava/lang/String;)V") ? message : "SafeDK: SDK com.helpshift has been disabled");
        if (DexBridge.isSDKEnabled("com.helpshift")) {
            this.reason = reason;
        }
        startTimeStats.stopMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;Ljava/lang/String;)V");
    }

    private NetworkError(final Integer reason, final Throwable cause, final StartTimeStats startTimeStats) {
        // The message is cause.toString(), as Throwable(Throwable) would produce. It is passed to
        // the message-only super constructor so that the cause stays unset and initCause can still
        // be called once below.
        super(startMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;Ljava/lang/Throwable;)V") ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.helpshift has been disabled");
        if (DexBridge.isSDKEnabled("com.helpshift")) {
            // initCause throws if a cause is already set or if cause is this exception. While the
            // SDK is disabled the cause is never set, so getCause returns null.
            initCause(cause);
            this.reason = reason;
        }
        startTimeStats.stopMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;Ljava/lang/Throwable;)V");
    }

    private NetworkError(final Throwable cause, final StartTimeStats startTimeStats) {
        super(startMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Throwable;)V") ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.helpshift has been disabled");
        if (DexBridge.isSDKEnabled("com.helpshift")) {
            initCause(cause);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Throwable;)V");
    }

    private NetworkError(final String message, final Throwable cause, final StartTimeStats startTimeStats) {
        // Here the caller's message is kept as given rather than derived from cause.
        super(startMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V") ? message : "SafeDK: SDK com.helpshift has been disabled");
        if (DexBridge.isSDKEnabled("com.helpshift")) {
            initCause(cause);
        }
        startTimeStats.stopMeasure("Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    public NetworkError(final Integer reason) {
        // No statement may precede this(...), so the StartTimeStats instance is fetched as an
        // argument for the private constructor to stop timing on.
        this(reason, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;)V");
    }

    public NetworkError(final Integer reason, final String message) {
        this(reason, message, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;Ljava/lang/String;)V");
    }

    public NetworkError(final Integer reason, final Throwable cause) {
        this(reason, cause, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Integer;Ljava/lang/Throwable;)V");
    }

    public NetworkError(final Throwable cause) {
        this(cause, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/Throwable;)V");
    }

    public NetworkError(final String message, final Throwable cause) {
        this(message, cause, StartTimeStats.getInstance());
        Logger.d("HelpShift|SafeDK: Execution> Lcom/helpshift/network/errors/NetworkError;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    /** Logs the constructor call and starts measuring it; returns whether the SDK is enabled. */
    private static boolean startMeasure(final String signature) {
        Logger.d("HelpShift|SafeDK: Execution> " + signature);
        // Called inside super(...) arguments, so it must be static and cannot touch instance
        // fields. The SDK key and the signature are joined with a pipe.
        return DexBridge.startMeasureIfSDKEnabled("com.helpshift|" + signature);
    }

    /**
     * Stays at j.b when the SDK is disabled or when a constructor without a reason argument is
     * used.
     */
    public Integer reason = j.b;

}
