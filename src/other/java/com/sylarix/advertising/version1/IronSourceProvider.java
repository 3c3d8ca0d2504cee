package com.sylarix.advertising.version1;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.b.b;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.a_2;
import com.ironsource.mediationsdk.c_2;
import com.ironsource.mediationsdk.d.s;
import com.ironsource.mediationsdk.g;
import com.ironsource.mediationsdk.j;
import com.ironsource.mediationsdk.j$1;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.c;
import com.ironsource.mediationsdk.logger.d;
import com.ironsource.mediationsdk.logger.e;
import com.ironsource.mediationsdk.m;
import com.ironsource.mediationsdk.model.k;
import com.ironsource.mediationsdk.model.p;
import com.ironsource.mediationsdk.utils.CappingManager;
import com.ironsource.mediationsdk.utils.f;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold only the two show flags, the verbose flag and the Listener. Every SDK object is
 * looked up again through j.a() at each use, so the provider keeps no reference to SDK state
 * between calls, and a change to what j.a() returns is picked up by the next call without any
 * reset here.
 */
public class IronSourceProvider extends ProviderBase
{
    /**
     * One Listener instance serves as both the log listener (d) and the rewarded-video listener
     * (s). Every method only forwards to the outer provider.
     */
    private class Listener implements s, d {
        // log listener
        @Override
        public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel)
            { onLogHandle(tag, message, logLevel); }

        // rewarded video listener
        @Override
        public void onRewardedVideoAdOpened()
            { IronSourceProvider.this.onRewardedVideoAdOpened(); }

        @Override
        public void onRewardedVideoAdClosed()
            { IronSourceProvider.this.onRewardedVideoAdClosed(); }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available)
            { IronSourceProvider.this.onRewardedVideoAvailabilityChanged(available); }

        public void onRewardedVideoAdStarted()
            { IronSourceProvider.this.onRewardedVideoAdStarted(); }

        public void onRewardedVideoAdEnded()
            { IronSourceProvider.this.onRewardedVideoAdEnded(); }

        @Override
        public void onRewardedVideoAdRewarded(k placement)
            { IronSourceProvider.this.onRewardedVideoAdRewarded(placement); }

        /**
         * The parameter type is written out in full because the short name b is already taken by
         * the imported com.ironsource.b.b, which show() uses for its event object.
         */
        @Override
        public void onRewardedVideoAdShowFailed(com.ironsource.mediationsdk.logger.b ironSourceError)
            { IronSourceProvider.this.onRewardedVideoAdShowFailed(ironSourceError); }

        @Override
        public void onRewardedVideoAdClicked(k placement)
            { IronSourceProvider.this.onRewardedVideoAdClicked(placement); }
    }

    /**
     * Set only by the reward callback; cleared on open, close and show failure. AtomicBoolean
     * makes writes from callbacks visible to later reads on any thread.
     */
    private final AtomicBoolean _isRewarded = new AtomicBoolean(false);
    /**
     * Set only by the click callback; cleared before each show and after close or failure.
     */
    private final AtomicBoolean _wasClicked = new AtomicBoolean(false);

    /**
     * Defaults to true, so every SDK log level is forwarded until setEnvironment sets
     * verboseLogging to false.
     */
    private final AtomicBoolean _verboseLogging = new AtomicBoolean(true);
    /**
     * Registered with the SDK as both listeners in doCreate.
     */
    private Listener _delegate = new Listener();

    @Override
    public String getName()
    {
        // Also used as the bracketed prefix of every forwarded log line.
        return "IronSource";
    }

    @Override
    public String getVersion()
    {
        // The version string comes from f.d(). With the SDK disabled, it is whatever
        // generateEmptyObject returns for a String.
        return safedk_f_d_6b4ed270cbf3906f92cb1d3f29e85376();
    }

    @Override
    public boolean isModeAvailable(int mode)
    {
        // Only mode 1 is supported. Every other mode is unavailable, so isReady is false for it.
        switch (mode)
        {
            case 1: return true;
        }
        return false;
    }

    @Override
    public void setEnvironment(Map<String, String> kwargs)
    {
        // Only a present key changes the flag. A missing key keeps the current value rather than
        // restoring the default.
        if (kwargs.get("verboseLogging") != null)
        {
            // getBooleanParameter reads the same key from kwargs again. The null check above only
            // decides whether it runs at all. A null kwargs map throws NullPointerException at
            // kwargs.get, which doCreate cannot cause because it has already read from the same
            // map.
            _verboseLogging.set(getBooleanParameter(kwargs, "verboseLogging"));
        }
    }

    /**
     * The placement argument plays no part in this check. show() resolves it only after readiness
     * is settled, so a placement name that does not exist can still pass isReady and only fail
     * later in the lookup.
     */
    @Override
    public boolean isReady(int mode, String placement)
    {
        // The SDK is asked about availability only after the local checks pass. When SafeDK
        // disables the SDK, j.a() gives null and the j.i() wrapper returns false without
        // dereferencing it, so show() returns false.
        return isInitialized() && isModeAvailable(mode) && !isShowing()
                && safedk_j_i_80ba00021e2771e910c44a36c00f97e1(safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8());
    }

    /**
     * The method works in three stages: the ready and activity checks, a guarded decision chain
     * that logs through field e of j and may send a failure report through field f of j, and the
     * show itself through field b of j. The return value is decided only by the first stage and by
     * two early returns inside the chain.
     */
    @Override
    public boolean show(int mode, String placement)
    {
        // The activity is fetched before the ready check but serves only the null test. A null
        // activity returns false even when the SDK reports availability, and nothing is logged or
        // reported to the SDK in that case.
        Activity activity = getActivity();
        // getActivity() is only checked for null here. The SDK calls below take their activity
        // from j.i, which doResume sets.
        if (!isReady(mode, placement) || activity == null)
        {
            return false;
        }

        // Clear the click flag before showing, so a click from an earlier show is not reported
        // with this one.
        _wasClicked.set(false);

        // This j is fetched once and reused for every field read below, so the demand-only check,
        // the placement chain, the capping Context and the final show calls all read the same
        // object. isReady fetched it separately a moment earlier, so one show() calls j.a() twice.
        j delegate = safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8();

        // The requested name goes into the text as given. A null placement produces the literal
        // text showRewardedVideo(null). The same string is reused as the message in the catch log
        // below.
        String method = "showRewardedVideo(" + placement + ")";
        // This trace is passed to c.a at level 1 before any check in the chain runs. It is
        // therefore issued for every attempt that passed the ready check, including those that end
        // in the demand-only or missing-default returns.
        safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(), method, 1);

        // The try covers the whole decision chain. With the SDK enabled, a null link in the
        // chained getters, such as field h of j or field c of that object, throws
        // NullPointerException on the next read. That exception lands in the catch below and is
        // reported as a show failure, after which true is still returned.
        try
        {
            // This check runs first. When AD_UNIT.a is in j's list a, the method logs at level 3
            // and returns false, since no show and no failure callback follow.
            if(safedk_getField_ArrayList_a_d4dd80d30a2aa293064409ec4f735489(delegate)
                    .contains(safedk_getSField_IronSource$AD_UNIT_a_8304db2a557e826ae52191c7eba13e8f()))
            {
                safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                        safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                        "Rewarded Video was initialized in demand only mode. Use showISDemandOnlyRewardedVideo instead", 3);
                return false;
            }
            else if(!safedk_j_j_a92300ea2c31aeea7aaa785d4a9f783f(delegate))
            {
                // Unlike the demand-only branch, this branch does not return. After the failure
                // report, control falls through to the final return true, so the caller learns of
                // this refusal only through the failure callback.
                safedk_m_onRewardedVideoAdShowFailed_f02d98a2412dcb9bc96e761afd651233(safedk_getField_m_f_4da6ba4bb8ec388fce919fc641942417(delegate),
                        safedk_c_a_ed9b8b8aac4a9b232b7a455e057c9e88("showRewardedVideo can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video"));
            }
            else
            {
                // checking for placement
                k resolvedPlacement = safedk_p_a_6a045f6026b8f242b26944aed64d474a(safedk_getField_p_a_a02fa10543b011a82540069e229b5057(safedk_getField_f_c_403658f94e9a40946ae0621f2b5ab44e(safedk_getField_g_h_e744d85494a614aa6c6d531c565e06db(delegate))),
                        placement);
                // Only a null from p.a(placement) leads to the fallback. Any non-null result is
                // used as it is, and its own field b later supplies the name for the event and for
                // m.a.
                if(resolvedPlacement == null)
                {
                    // This message is logged at level 3 before the fallback is tried. It therefore
                    // appears even when the default placement is then found and the show goes
                    // ahead.
                    safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                            safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                            "Placement is not valid, please make sure you are using the right placements, using the default placement.", 3);

                    // An unknown placement name falls back to field g of the same p configuration.
                    // A null at that point is logged, and show() returns false.
                    resolvedPlacement = safedk_getField_k_g_12b30325f192e703a3a139ac5955e195(safedk_getField_p_a_a02fa10543b011a82540069e229b5057(safedk_getField_f_c_403658f94e9a40946ae0621f2b5ab44e(safedk_getField_g_h_e744d85494a614aa6c6d531c565e06db(delegate))));
                    if(resolvedPlacement == null)
                    {
                        safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                                safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                                "Default placement was not found, please make sure you are using the right placements.", 3);
                        return false;
                    }
                }

                if(resolvedPlacement != null)
                {
                    // Capping is checked against the Activity stored in j.i by doResume, not the
                    // one from getActivity(), so it uses whichever activity was resumed last.
                    CappingManager.ECappingStatus cappingStatus = safedk_CappingManager_b_07b6f1b7bb5fbff19412d92ccb8ad2af(safedk_getField_Activity_i_715cf6ef6d45040e50eb0437f601b29f(delegate),
                            resolvedPlacement);
                    // The name is read once and used only to build the three capping messages. The
                    // showing block reads field b of the placement again on its own.
                    final String placementName = safedk_getField_String_b_3fdc57514b31ba9b81ac2202a7a1c59b(resolvedPlacement);
                    String cappingReason = null;
                    if(cappingStatus != null)
                    {
                        // The j$1 int table maps the status ordinal to the case numbers below. A
                        // null status, or an ordinal that maps to any other value, leaves
                        // cappingReason null, and the ad is then shown.
                        switch (safedk_getSField_ArrayI_b_6c63684db7e3397321833cac44757947()[safedk_CappingManager$ECappingStatus_ordinal_197317e2d9acd251c21f887c452ebabe(cappingStatus)])
                        {
                            case 1:
                                cappingReason = "Placement " + placementName + " is capped by disabled delivery";
                                break;
                            case 2:
                                // Example: for a placement whose field b is Home, this case gives
                                // "Placement Home has reached its capping limit". That text is
                                // logged at level 1 and then sent with code 524 as "Rewarded Video
                                // Show Fail - Placement Home has reached its capping limit".
                                cappingReason = "Placement " + placementName + " has reached its capping limit";
                                break;
                            case 3:
                                cappingReason = "Placement " + placementName + " has reached its limit as defined per pace";
                                break;
                        }
                    }

                    // TextUtils.isEmpty treats null as empty, so only the three capped cases stop
                    // the show. Clearing resolvedPlacement here skips the showing block below.
                    if(!TextUtils.isEmpty(cappingReason))
                    {
                        // A capped placement therefore never reaches field x of m or m.a. Field x
                        // keeps whatever placement an earlier successful show wrote there, because
                        // only the showing block writes it.
                        resolvedPlacement = null;
                        safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                                safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                                cappingReason, 1);
                        // A capped placement is reported with error code 524 and the reason text.
                        // The same text is also logged at level 1 just above.
                        safedk_m_onRewardedVideoAdShowFailed_f02d98a2412dcb9bc96e761afd651233(safedk_getField_m_f_4da6ba4bb8ec388fce919fc641942417(delegate),
                                safedk_b_init_b4e35a98dfb5fb1dbc0f34b35c5a391d(524, "Rewarded Video Show Fail - " + cappingReason));
                    }

                    // showing...
                    if(resolvedPlacement != null)
                    {
                        // The metadata from f.a(false) gets the resolved placement name before the
                        // event with id 2 is handed to the b.g instance from d().
                        final JSONObject metaData = safedk_f_a_f8590de895488f04f9ffa49e01e47331(false);
                        try
                        {
                            // JSONObject.put replaces any "placement" key that f.a(false) already
                            // returned, so the event carries the resolved name, not an earlier
                            // value.
                            metaData.put("placement", safedk_getField_String_b_3fdc57514b31ba9b81ac2202a7a1c59b(resolvedPlacement));
                        } catch (JSONException e)
                        {
                            // A JSONException is only printed. The event is still sent and the
                            // show still proceeds.
                            e.printStackTrace();
                        }
                        // The event object is built only after the placement key is added. When
                        // the fallback was used, the event therefore names the default placement
                        // rather than the requested one.
                        b eventData = safedk_b_init_b879167c36687bca0e675dbc6b3fa7c1(2, metaData);
                        // g.d() is fetched afresh at each show. The event is handed to g.a before
                        // field x is set and before m.a is called, so g.a has already received it
                        // even if those later calls throw into the catch.
                        safedk_g_a_dee56e9a745de9ac7f789d7345d3ba8d(safedk_g_d_246735f2f40b996d448cd24f3ee205f1(), eventData);

                        // m.x is set to the resolved placement before m.a(name) is called. The
                        // name passed there is the resolved one, which can be the default rather
                        // than the requested one.
                        safedk_putField_k_x_aaac70f81c0fa2819de3752399fa23dc(safedk_getField_m_b_90982691ab7cadf92006f69a673e5082(delegate),
                                resolvedPlacement);
                        // If this call throws, the catch below still sends a failure report, even
                        // though the event for this show has already been handed over, so one
                        // attempt can produce both an event and a failure report.
                        safedk_m_a_f09365ad2bb2dcb0c38c29734c555aab(safedk_getField_m_b_90982691ab7cadf92006f69a673e5082(delegate),
                                safedk_getField_String_b_3fdc57514b31ba9b81ac2202a7a1c59b(resolvedPlacement));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The catch logs the exception with the method text built at the start. It then
            // reports the fixed initialization message, whatever the exception actually was. If
            // that report itself throws, the exception leaves show() because nothing catches it
            // here.
            safedk_c_a_66cb2c448bd435e3dc513f4e6e415c11(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(), method, e);
            safedk_m_onRewardedVideoAdShowFailed_f02d98a2412dcb9bc96e761afd651233(safedk_getField_m_f_4da6ba4bb8ec388fce919fc641942417(delegate),
                    safedk_c_a_ed9b8b8aac4a9b232b7a455e057c9e88("showRewardedVideo can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video"));
        }

        // Returns true once the ready check passed, even when the SDK then declines to show.
        // Capping, an unfinished ad unit and exceptions are reported through
        // onRewardedVideoAdShowFailed on the d.m object from j.f, not through this value. If
        // neither the named nor the default placement exists, or the demand-only branch is taken,
        // false is returned above instead, as no show-failed call is made there.
        return true;
    }

    /**
     * The setup order matters. Both listeners and the user id are stored on the SDK objects before
     * the init call at the end, so they are in place while init runs, and
     * setInitializationState(1) follows that call. A second doCreate repeats every step, including
     * another init call.
     */
    @Override
    public void doCreate(Activity activity, Map<String, String> kwargs)
    {
        // Only appId and userId are read here directly. verboseLogging is read from the same map
        // by setEnvironment, and any other keys are ignored.
        String appKey = kwargs.get("appId");
        String userId = kwargs.get("userId");
        // Both appId and userId are required. If either is missing, the state is set to 3 and the
        // method returns before setEnvironment, so verbose logging keeps its current value.
        if (appKey == null || userId == null) {
            logInfo("not found setup setttings");
            setInitializationState(3);
            return;
        }

        setEnvironment(kwargs);

        Listener delegate = _delegate;
        // The same j supplies both the logger in its field e, used for the setLogListener trace,
        // and the object in its field g that receives the listener. doCreate fetches j.a() four
        // times in all: here, for the rewarded section, for the user id and for the init call.
        j logManager = safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8();

        if (delegate == null)
        {
            // In this branch nothing is stored in field c of the g object. The only effect is the
            // trace line with LogListener:null.
            safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(logManager),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                    "setLogListener(LogListener:null)", 1);
        }
        else
        {
            // The log listener is stored in field c of j.g before the init call at the end of this
            // method, so it is in place while that call runs.
            safedk_putField_d_c_d328c146d4c3374b3223081e509bb74e(safedk_getField_e_g_968deb0fbd54d40bfce8b4a8f08a6165(logManager),
                    delegate);
            // getSimpleName() of this inner class is Listener, so the trace reads
            // setLogListener(LogListener:Listener).
            safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(logManager),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                    "setLogListener(LogListener:" + delegate.getClass().getSimpleName() + ")", 1);
        }

        Listener rewardedListener = _delegate;
        j rewardedManager = safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8();

        if (rewardedListener == null)
        {
            safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(rewardedManager),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                    "setRewardedVideoListener(RVListener:null)", 1);
        }
        else
        {
            // Unlike the log branch, this trace does not include the listener's class name, so
            // both branches differ only by the :null suffix.
            safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(rewardedManager),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(),
                    "setRewardedVideoListener(RVListener)", 1);
        }
        // The same _delegate instance becomes the rewarded listener in field a of j.f, also before
        // init. The log lines above are written whether or not it is null.
        safedk_putField_s_a_58e66541890c6cb39795ef04e7501029(safedk_getField_m_f_4da6ba4bb8ec388fce919fc641942417(rewardedManager),
                rewardedListener);

        // The user id is handed to j.c before the init call.
        safedk_j_c_e6ed66c7bcaa681ca44c93d0e356e2d6(safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8(), userId);

        // The unit is read through its own wrapper. show() later looks for this same constant in
        // field a of j to decide whether to take the demand-only branch that returns false.
        IronSource.AD_UNIT adUnit = safedk_getSField_IronSource$AD_UNIT_a_8304db2a557e826ae52191c7eba13e8f();

        // Only the single ad unit AD_UNIT.a is requested, in line with isModeAvailable accepting
        // only mode 1.
        safedk_j_a_9619b5648c228efcd1172c81a4f2346c(safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8(), activity, appKey,
                new IronSource.AD_UNIT[]{adUnit});

        // State 1 is set as soon as the init call returns, without waiting for any SDK result.
        // When SafeDK disables the SDK, every call above is skipped and the state is still set to
        // 1.
        setInitializationState(1);
    }

    /**
     * doStart does nothing. Within this class the SDK hears about the lifecycle only through
     * doResume and doPause, so adding SDK calls here would be their first delivery for start.
     */
    @Override
    public void doStart(Activity activity)
    {
    }

    /**
     * Forwarding runs in the fixed order m, g, c_2. A single catch covers all three, so if one
     * call throws, the later ones are skipped for this resume. Field i of j and the resume trace
     * are already done by then.
     */
    @Override
    public void doResume(Activity activity)
    {
        // j.a() is fetched outside the try. An exception from that wrapper itself is therefore not
        // caught here and reaches the caller of doResume. The same holds for doPause.
        j delegate = safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8();
        try
        {
            // The resumed activity is stored in j.i before anything is forwarded. show() later
            // reads it as the Context for capping.
            safedk_putField_Activity_i_715cf6ef6d45040e50eb0437f601b29f(delegate, activity);
            // The trace comes after field i is written, so a failure in the logger still leaves
            // the new activity stored for show()'s capping check.
            safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(), "onResume()", 1);
            // Each of j's m, g and c_2 objects is forwarded only when non-null. With the SDK
            // disabled, the getters return generateEmptyObject results and the forwarding wrappers
            // do nothing.
            if (safedk_getField_m_b_90982691ab7cadf92006f69a673e5082(delegate) != null)
            {
                safedk_m_a_ef3d5a25d7c7a87c9817c98ac06254be(safedk_getField_m_b_90982691ab7cadf92006f69a673e5082(delegate),
                        activity);
            }
            if (safedk_getField_g_c_51a5470ae3f06dfe5d57634066e7b05e(delegate) != null)
            {
                safedk_g_a_db0d4086b52ae70d8ddb18c9cfc8ff6c(safedk_getField_g_c_51a5470ae3f06dfe5d57634066e7b05e(delegate),
                        activity);
            }
            if (safedk_getField_c_d_2c8066a92fdeaecb0a39a285760a284b(delegate) != null)
            {
                safedk_c_a_5f3e0d2231ca0edd0701007d99e23516(safedk_getField_c_d_2c8066a92fdeaecb0a39a285760a284b(delegate),
                        activity);
            }
        }
        catch (Throwable e)
        {
            // This catches Throwable, not just Exception, so Errors raised during resume are
            // logged and go no further. show()'s catch takes only Exception, so an Error there
            // propagates to its caller.
            safedk_c_a_66cb2c448bd435e3dc513f4e6e415c11(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(), "onResume()", e);
        }
    }

    @Override
    public void doPause(Activity activity)
    {
        // This mirrors doResume but calls the b(activity) variants. j.i is left pointing at the
        // paused activity, since only doResume assigns it.
        j delegate = safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8();
        try
        {
            safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(), "onPause()", 1);
            if (safedk_getField_m_b_90982691ab7cadf92006f69a673e5082(delegate) != null)
            {
                safedk_m_b_6a70520685e94e0d904996ba9c8fbada(safedk_getField_m_b_90982691ab7cadf92006f69a673e5082(delegate),
                        activity);
            }
            if (safedk_getField_g_c_51a5470ae3f06dfe5d57634066e7b05e(delegate) != null)
            {
                safedk_g_b_9e8034bcf2c92b08fbbf9506046adba2(safedk_getField_g_c_51a5470ae3f06dfe5d57634066e7b05e(delegate),
                        activity);
            }
            if (safedk_getField_c_d_2c8066a92fdeaecb0a39a285760a284b(delegate) != null)
            {
                safedk_c_b_6635144336b42eeb7fe1a665e41ba0e6(safedk_getField_c_d_2c8066a92fdeaecb0a39a285760a284b(delegate),
                        activity);
            }
        }
        catch (Throwable e)
        {
            // As in doResume, any Throwable is logged with "onPause()" and swallowed.
            safedk_c_a_66cb2c448bd435e3dc513f4e6e415c11(safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(delegate),
                    safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247(), "onPause()", e);
        }
    }

    /**
     * Empty. The SDK receives no notice of stop, and nothing stored in the SDK objects is changed
     * here.
     */
    @Override
    public void doStop(Activity activity)
    {
    }

    @Override
    public void doDestroy(Activity activity)
    {

    }

    @Override
    public boolean doBackPressed(Activity activity)
    {
        // Always false, so this provider never consumes a back press and the caller's normal back
        // handling proceeds.
        return false;
    }


    /**
     * Each SDK log callback becomes at most one callOnLog line of the form [IronSource] L(tag)
     * message. Levels 0 and 1 pass only while verbose logging is on. Levels 2 and 3, and any level
     * the switch does not list, always pass.
     */
    private void onLogHandle(IronSourceLogger.IronSourceTag tag, String message, int logLevel)
    {
        // Example: level 5 keeps X and the visible default, producing "[IronSource] X(tag)
        // message" even with verbose logging off. Only the four listed levels change either value.
        String levelName = "X";
        boolean alwaysVisible = true;
        switch (logLevel)
        {
            case 0: levelName = "V"; alwaysVisible = false; break;
            case 1: levelName = "I"; alwaysVisible = false; break;
            case 2: levelName = "W"; alwaysVisible = true; break;
            case 3: levelName = "E"; alwaysVisible = true; break;
        }

        // The flag is read on every callback. A later setEnvironment therefore changes the
        // filtering for the next messages without registering the listener again.
        if (_verboseLogging.get() || alwaysVisible)
        {
            callOnLog("[" + getName() + "] " + levelName + "("
                    + safedk_IronSourceLogger$IronSourceTag_toString_3f97c2a727d5084bc19d1307bfbccdcd(tag) + ") " + message);
        }
    }

    /**
     * Opening clears _isRewarded, so a reward from an earlier show cannot mark this one.
     */
    public void onRewardedVideoAdOpened()
    {
        // logInfo gets an empty message here and in the closed, started and ended callbacks. Only
        // the availability, reward, click and failure callbacks pass text.
        logInfo("");
        _isRewarded.set(false);
        callOnShowStart();
    }

    public void onRewardedVideoAdClosed()
    {
        logInfo("");

        // Without a reward, close reports callOnShowFinishDone(1, ...). After a reward,
        // callOnShowFinish(2) has already been sent from onRewardedVideoAdRewarded, and close
        // reports callOnShowDone(2, ...). Both pass the click flag collected during the show.
        if (!_isRewarded.get())
        {
            // Example: open, click, close with no reward gives callOnShowFinishDone(1, "", true).
            // Open, reward, close without a click gives callOnShowFinish(2) at reward time and
            // then callOnShowDone(2, "", false) here.
            callOnShowFinishDone(1, "", _wasClicked.get());
        }
        else
        {
            callOnShowDone(2, "", _wasClicked.get());
        }

        // Both flags are reset after reporting, so the next show starts from false.
        _wasClicked.set(false);
        _isRewarded.set(false);
    }

    public void onRewardedVideoAvailabilityChanged(boolean available)
    {
        // Availability changes are only logged. isReady asks j.i() directly each time instead of
        // keeping this value.
        logInfo(available ? "available" : "not available");
    }

    public void onRewardedVideoAdStarted()
    {
        // Start and end are only logged. Neither touches the flags, so they have no effect on
        // which done call close makes.
        logInfo("");
    }

    public void onRewardedVideoAdEnded()
    {
        logInfo("");
    }

    /**
     * The flag is set and callOnShowFinish(2) is sent whenever this arrives. If it comes after
     * close, that close has already reported without it, the flag stays set until the next open,
     * close or failure clears it, and no further done call follows it.
     */
    public void onRewardedVideoAdRewarded(k rewardedVideoPlacement)
    {
        // With the SDK enabled, a null placement throws NullPointerException in the field read
        // before the flag is set, so neither the flag nor callOnShowFinish would follow.
        logInfo(safedk_getField_String_b_3fdc57514b31ba9b81ac2202a7a1c59b(rewardedVideoPlacement));
        // The flag is set here and read only in onRewardedVideoAdClosed, which uses it to choose
        // the done call.
        _isRewarded.set(true);
        callOnShowFinish(2);
    }

    public void onRewardedVideoAdClicked(k rewardedVideoPlacement)
    {
        logInfo(safedk_getField_String_b_3fdc57514b31ba9b81ac2202a7a1c59b(rewardedVideoPlacement));
        // This only records the click. It is reported with the close callback and cleared by the
        // next show, close or failure.
        _wasClicked.set(true);
    }

    /**
     * If a close callback follows a failure for the same show, close finds both flags false and
     * also reports callOnShowFinishDone(1, "", false). One show can then end with two reports.
     */
    public void onRewardedVideoAdShowFailed(com.ironsource.mediationsdk.logger.b ironSourceError)
    {
        // The error text is computed twice, once for the log and once for the report, each through
        // its own traced and timed wrapper call.
        logInfo(safedk_b_toString_c123caa6f2b271f6759ee50ace432817(ironSourceError));
        // A failure resets both flags and reports callOnShowDone(0, error text, false). The click
        // flag is always false here, whatever clicks came before.
        _isRewarded.set(false);
        _wasClicked.set(false);
        callOnShowDone(0, safedk_b_toString_c123caa6f2b271f6759ee50ace432817(ironSourceError), false);
    }

    // SafeDK wrappers: each call or field access is skipped when the SDK is disabled and timed otherwise

    public static int safedk_CappingManager$ECappingStatus_ordinal_197317e2d9acd251c21f887c452ebabe(CappingManager.ECappingStatus status)
    {
        // The Logger.d trace runs before the enabled check, so every wrapper call is traced even
        // when the SDK call is then skipped. Each wrapper below follows this same order.
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/CappingManager$ECappingStatus;->ordinal()I");
        // The check is evaluated afresh on every wrapper call and never cached. Two wrappers
        // called back to back in one method can therefore, in principle, see different answers.
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            // With the SDK disabled, the ordinal is 0. Callers index the j$1 table with it, so
            // that table must have an entry at 0.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // startMeasure receives the package key and the descriptor. stopMeasure below receives
        // only the same descriptor literal, so editing one string without the other changes what
        // the two calls name.
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/utils/CappingManager$ECappingStatus;->ordinal()I");
        // No finally surrounds the call. If ordinal() throws, for example on a null status,
        // stopMeasure is skipped and the exception reaches the caller, which in show() is the
        // outer catch.
        int ordinal = status.ordinal();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/utils/CappingManager$ECappingStatus;->ordinal()I");
        return ordinal;
    }

    /**
     * CappingManager.b is static, so there is no receiver to be null. Both the Context and the
     * placement pass through unchanged, and in show() the Context is the activity last stored in
     * field i of j.
     */
    public static CappingManager.ECappingStatus safedk_CappingManager_b_07b6f1b7bb5fbff19412d92ccb8ad2af(Context context,
            k placement)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/CappingManager;->b(Landroid/content/Context;Lcom/ironsource/mediationsdk/model/k;)Lcom/ironsource/mediationsdk/utils/CappingManager$ECappingStatus;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            // With the SDK disabled, this returns a generated empty status rather than null, so
            // the null check in show() does not catch that case.
            return (CappingManager.ECappingStatus) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/utils/CappingManager$ECappingStatus;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/utils/CappingManager;->b(Landroid/content/Context;Lcom/ironsource/mediationsdk/model/k;)Lcom/ironsource/mediationsdk/utils/CappingManager$ECappingStatus;");
        // The status is returned exactly as CappingManager.b gives it, including null, which
        // show() treats as no capping.
        CappingManager.ECappingStatus status = CappingManager.b(context, placement);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/utils/CappingManager;->b(Landroid/content/Context;Lcom/ironsource/mediationsdk/model/k;)Lcom/ironsource/mediationsdk/utils/CappingManager$ECappingStatus;");
        return status;
    }

    /**
     * In this class it is called only from onLogHandle, where it renders the tag between the
     * parentheses of each forwarded line. A null tag throws NullPointerException when the SDK is
     * enabled.
     */
    public static String safedk_IronSourceLogger$IronSourceTag_toString_3f97c2a727d5084bc19d1307bfbccdcd(IronSourceLogger.IronSourceTag tag)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->toString()Ljava/lang/String;");
        String result = tag.toString();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->toString()Ljava/lang/String;");
        return result;
    }

    /**
     * Builds the error object for a capped show in show(). The code and message go into the
     * constructor as given, for example 524 with the "Rewarded Video Show Fail - " text.
     */
    public static com.ironsource.mediationsdk.logger.b safedk_b_init_b4e35a98dfb5fb1dbc0f34b35c5a391d(int errorCode, String message)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/b;-><init>(ILjava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            // Returns null when the SDK is disabled. Callers pass the result straight to the
            // failure wrapper, which is also a no-op then.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/logger/b;-><init>(ILjava/lang/String;)V");
        com.ironsource.mediationsdk.logger.b result = new com.ironsource.mediationsdk.logger.b(errorCode, message);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/logger/b;-><init>(ILjava/lang/String;)V");
        return result;
    }

    /**
     * Builds the event object show() hands to g.a, from the id and the JSON prepared there.
     * Returns null rather than an empty object when the SDK is disabled.
     */
    public static b safedk_b_init_b879167c36687bca0e675dbc6b3fa7c1(int eventId, JSONObject data)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/b/b;-><init>(ILorg/json/JSONObject;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/b/b;-><init>(ILorg/json/JSONObject;)V");
        b result = new b(eventId, data);
        instance.stopMeasure("Lcom/ironsource/b/b;-><init>(ILorg/json/JSONObject;)V");
        return result;
    }

    /**
     * onRewardedVideoAdShowFailed calls this twice per failure, and each call is traced and timed
     * separately.
     */
    public static String safedk_b_toString_c123caa6f2b271f6759ee50ace432817(com.ironsource.mediationsdk.logger.b error)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/b;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/logger/b;->toString()Ljava/lang/String;");
        String result = error.toString();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/logger/b;->toString()Ljava/lang/String;");
        return result;
    }

    /**
     * This is the level-based logging entry for show(), doCreate, doResume and doPause. It
     * receives the logger from field e of j and a numeric level, 1 for the call traces and 3 for
     * the demand-only and placement messages.
     */
    public static void safedk_c_a_0e525a2388993a5fad8b1c05c49ee181(c logManager, IronSourceLogger.IronSourceTag tag,
            String message, int level)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/c;->a(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;I)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/logger/c;->a(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;I)V");
        logManager.a(tag, message, level);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/logger/c;->a(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;I)V");
    }

    /**
     * The c_2 reference is cast to a_2 before a(activity) is called. An object in field d of j
     * that is not an a_2 throws ClassCastException, which doResume's Throwable catch logs.
     */
    public static void safedk_c_a_5f3e0d2231ca0edd0701007d99e23516(c_2 manager, Activity activity)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/c;->a(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/c;->a(Landroid/app/Activity;)V");
        ((a_2) manager).a(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/c;->a(Landroid/app/Activity;)V");
    }

    /**
     * This Throwable overload of c.a serves the catches in show(), doResume and doPause. Each logs
     * its fixed method text together with the exception.
     */
    public static void safedk_c_a_66cb2c448bd435e3dc513f4e6e415c11(c logManager, IronSourceLogger.IronSourceTag tag,
            String message, Throwable error)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/logger/c;->a(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/logger/c;->a(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;Ljava/lang/Throwable;)V");
        logManager.a(tag, message, error);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/logger/c;->a(Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    /**
     * Builds the error that show() sends when j.j() is false and from its catch. The static
     * utils.c.a receives the message and the text Rewarded Video.
     */
    public static com.ironsource.mediationsdk.logger.b safedk_c_a_ed9b8b8aac4a9b232b7a455e057c9e88(String message, String adUnit)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/c;->a(Ljava/lang/String;Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/b;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/utils/c;->a(Ljava/lang/String;Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/b;");
        com.ironsource.mediationsdk.logger.b result = com.ironsource.mediationsdk.utils.c.a(message, adUnit);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/utils/c;->a(Ljava/lang/String;Ljava/lang/String;)Lcom/ironsource/mediationsdk/logger/b;");
        return result;
    }

    /**
     * Uses the same a_2 cast as the a(activity) wrapper above, here for b(activity), and is called
     * by doPause.
     */
    public static void safedk_c_b_6635144336b42eeb7fe1a665e41ba0e6(c_2 manager, Activity activity)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/c;->b(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/c;->b(Landroid/app/Activity;)V");
        ((a_2) manager).b(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/c;->b(Landroid/app/Activity;)V");
    }

    /**
     * show() adds the placement key to whatever this returns. A null result would throw
     * NullPointerException at put, outside the JSONException catch but inside show()'s outer
     * Exception catch, which turns it into a failure report.
     */
    public static JSONObject safedk_f_a_f8590de895488f04f9ffa49e01e47331(boolean flag)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/f;->a(Z)Lorg/json/JSONObject;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (JSONObject) DexBridge.generateEmptyObject("Lorg/json/JSONObject;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/utils/f;->a(Z)Lorg/json/JSONObject;");
        JSONObject result = f.a(flag);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/utils/f;->a(Z)Lorg/json/JSONObject;");
        return result;
    }

    /**
     * Backs getVersion. The static f.d() is called again on every getVersion call, and nothing
     * here keeps the result.
     */
    public static String safedk_f_d_6b4ed270cbf3906f92cb1d3f29e85376()
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/utils/f;->d()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/utils/f;->d()Ljava/lang/String;");
        String result = f.d();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/utils/f;->d()Ljava/lang/String;");
        return result;
    }

    /**
     * Forwards resume to the g object in field c of j. doResume checks that field for null before
     * calling this.
     */
    public static void safedk_g_a_db0d4086b52ae70d8ddb18c9cfc8ff6c(g manager, Activity activity)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/g;->a(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/g;->a(Landroid/app/Activity;)V");
        manager.a(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/g;->a(Landroid/app/Activity;)V");
    }

    /**
     * Hands show()'s event to the object returned by the static
     * com.ironsource.mediationsdk.b.g.d(). With the SDK enabled, a null eventsManager throws
     * NullPointerException into show()'s catch.
     */
    public static void safedk_g_a_dee56e9a745de9ac7f789d7345d3ba8d(com.ironsource.mediationsdk.b.g eventsManager, b eventData)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/b/g;->a(Lcom/ironsource/b/b;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/b/g;->a(Lcom/ironsource/b/b;)V");
        eventsManager.a(eventData);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/b/g;->a(Lcom/ironsource/b/b;)V");
    }

    /**
     * The pause counterpart of the g.a(activity) wrapper, called by doPause after its own null
     * check on field c of j.
     */
    public static void safedk_g_b_9e8034bcf2c92b08fbbf9506046adba2(g manager, Activity activity)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/g;->b(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/g;->b(Landroid/app/Activity;)V");
        manager.b(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/g;->b(Landroid/app/Activity;)V");
    }

    /**
     * show() calls this on each show that reaches the showing block instead of keeping the
     * returned object.
     */
    public static com.ironsource.mediationsdk.b.g safedk_g_d_246735f2f40b996d448cd24f3ee205f1()
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/b/g;->d()Lcom/ironsource/mediationsdk/b/g;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (com.ironsource.mediationsdk.b.g) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/b/g;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/b/g;->d()Lcom/ironsource/mediationsdk/b/g;");
        com.ironsource.mediationsdk.b.g result = com.ironsource.mediationsdk.b.g.d();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/b/g;->d()Lcom/ironsource/mediationsdk/b/g;");
        return result;
    }

    /**
     * Reads field i of j, which in this class only doResume writes. show() passes the value as the
     * Context for CappingManager.b.
     */
    public static Activity safedk_getField_Activity_i_715cf6ef6d45040e50eb0437f601b29f(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->i:Landroid/app/Activity;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (Activity) DexBridge.generateEmptyObject("Landroid/app/Activity;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->i:Landroid/app/Activity;");
        Activity result = target.i;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->i:Landroid/app/Activity;");
        return result;
    }

    /**
     * Returns the list held in the field itself, as a raw ArrayList. show() only calls contains on
     * it.
     */
    public static ArrayList safedk_getField_ArrayList_a_d4dd80d30a2aa293064409ec4f735489(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->a:Ljava/util/ArrayList;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (ArrayList) DexBridge.generateEmptyObject("Ljava/util/ArrayList;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->a:Ljava/util/ArrayList;");
        ArrayList<IronSource.AD_UNIT> result = target.a_4;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->a:Ljava/util/ArrayList;");
        return result;
    }

    /**
     * Reads field b of a k, which show() uses as the placement name in its messages, the event and
     * m.a, and which the reward and click callbacks log.
     */
    public static String safedk_getField_String_b_3fdc57514b31ba9b81ac2202a7a1c59b(k target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/model/k;->b:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/model/k;->b:Ljava/lang/String;");
        String result = target.b;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/model/k;->b:Ljava/lang/String;");
        return result;
    }

    /**
     * Reads field d of j as c_2, the type that the resume and pause wrappers cast to a_2 before
     * calling it.
     */
    public static c_2 safedk_getField_c_d_2c8066a92fdeaecb0a39a285760a284b(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->d:Lcom/ironsource/mediationsdk/c;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (c_2) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/c;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->d:Lcom/ironsource/mediationsdk/c;");
        c_2 result = target.d_3;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->d:Lcom/ironsource/mediationsdk/c;");
        return result;
    }

    /**
     * Reads field e of j, the logger given to every c.a call in this class. It is fetched again
     * for each log line rather than kept.
     */
    public static c safedk_getField_c_e_07de9ea325cbc920f637e875e7a92909(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->e:Lcom/ironsource/mediationsdk/logger/c;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (c) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/logger/c;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/j;->e:Lcom/ironsource/mediationsdk/logger/c;");
        c result = target.e_3;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->e:Lcom/ironsource/mediationsdk/logger/c;");
        return result;
    }

    /**
     * Reads field g of j. doCreate stores the Listener in field c of the returned object.
     */
    public static e safedk_getField_e_g_968deb0fbd54d40bfce8b4a8f08a6165(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->g:Lcom/ironsource/mediationsdk/logger/e;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (e) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/logger/e;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/j;->g:Lcom/ironsource/mediationsdk/logger/e;");
        e result = target.g_3;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->g:Lcom/ironsource/mediationsdk/logger/e;");
        return result;
    }

    /**
     * This is the second link of show()'s placement chain: field h of j, then field c of that
     * object, then its field a, which is the p used for the lookup.
     */
    public static com.ironsource.mediationsdk.model.f safedk_getField_f_c_403658f94e9a40946ae0621f2b5ab44e(com.ironsource.mediationsdk.utils.g target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/utils/g;->c:Lcom/ironsource/mediationsdk/model/f;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            // These getters return null when the SDK is disabled, while others in this class
            // return generateEmptyObject results. Chained lookups in show() rely on isReady having
            // passed first.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/utils/g;->c:Lcom/ironsource/mediationsdk/model/f;");
        com.ironsource.mediationsdk.model.f result = target.c_3;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/utils/g;->c:Lcom/ironsource/mediationsdk/model/f;");
        return result;
    }

    /**
     * Reads field c of j as g. doResume and doPause forward to it only when it is non-null.
     */
    public static g safedk_getField_g_c_51a5470ae3f06dfe5d57634066e7b05e(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->c:Lcom/ironsource/mediationsdk/g;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (g) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/g;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->c:Lcom/ironsource/mediationsdk/g;");
        g result = target.c_3;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->c:Lcom/ironsource/mediationsdk/g;");
        return result;
    }

    /**
     * This is the first link of the placement chain. With the SDK enabled, a null field h makes
     * the next getter throw, and show()'s catch reports that as a failure.
     */
    public static com.ironsource.mediationsdk.utils.g safedk_getField_g_h_e744d85494a614aa6c6d531c565e06db(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->h:Lcom/ironsource/mediationsdk/utils/g;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/j;->h:Lcom/ironsource/mediationsdk/utils/g;");
        com.ironsource.mediationsdk.utils.g result = target.h_3;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->h:Lcom/ironsource/mediationsdk/utils/g;");
        return result;
    }

    /**
     * Reads field g of p, the fallback show() uses when p.a(name) returns null. A null here makes
     * show() return false.
     */
    public static k safedk_getField_k_g_12b30325f192e703a3a139ac5955e195(p target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/model/p;->g:Lcom/ironsource/mediationsdk/model/k;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/model/p;->g:Lcom/ironsource/mediationsdk/model/k;");
        k result = target.g;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/model/p;->g:Lcom/ironsource/mediationsdk/model/k;");
        return result;
    }

    /**
     * Reads field b of j as m. show() writes field x and calls a(name) on it, and doResume and
     * doPause forward to it.
     */
    public static m safedk_getField_m_b_90982691ab7cadf92006f69a673e5082(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->b:Lcom/ironsource/mediationsdk/m;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (m) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/m;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->b:Lcom/ironsource/mediationsdk/m;");
        m result = target.b;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->b:Lcom/ironsource/mediationsdk/m;");
        return result;
    }

    /**
     * Reads field f of j. show() sends its failure reports to this object, and doCreate stores
     * _delegate in its field a.
     */
    public static com.ironsource.mediationsdk.d.m safedk_getField_m_f_4da6ba4bb8ec388fce919fc641942417(j target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->f:Lcom/ironsource/mediationsdk/d/m;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/j;->f:Lcom/ironsource/mediationsdk/d/m;");
        com.ironsource.mediationsdk.d.m result = target.f_3;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->f:Lcom/ironsource/mediationsdk/d/m;");
        return result;
    }

    /**
     * This is the third link of the chain, from the f model to the p object that show() queries by
     * name and reads the default from.
     */
    public static p safedk_getField_p_a_a02fa10543b011a82540069e229b5057(com.ironsource.mediationsdk.model.f target)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/model/f;->a:Lcom/ironsource/mediationsdk/model/p;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/model/f;->a:Lcom/ironsource/mediationsdk/model/p;");
        p result = target.a;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/model/f;->a:Lcom/ironsource/mediationsdk/model/p;");
        return result;
    }

    /**
     * Returns the static int array from j$1 itself, not a copy. show() indexes it with the status
     * ordinal, so an ordinal past its end throws ArrayIndexOutOfBoundsException into show()'s
     * catch.
     */
    public static int[] safedk_getSField_ArrayI_b_6c63684db7e3397321833cac44757947()
    {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/j$1;->b:[I");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (int[]) DexBridge.generateEmptyObject("[I");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j$1;->b:[I");
        int[] result = j$1.b;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j$1;->b:[I");
        return result;
    }

    /**
     * Called in two places: doCreate builds its one-element unit array from this value, and show()
     * looks for the same value in field a of j.
     */
    public static IronSource.AD_UNIT safedk_getSField_IronSource$AD_UNIT_a_8304db2a557e826ae52191c7eba13e8f()
    {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;->a:Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (IronSource.AD_UNIT) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;->a:Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;");
        IronSource.AD_UNIT result = IronSource.AD_UNIT.a;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;->a:Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;");
        return result;
    }

    /**
     * Supplies the one tag passed with every c.a log call in this class.
     */
    public static IronSourceLogger.IronSourceTag safedk_getSField_IronSourceLogger$IronSourceTag_a_e0a1f97de592ccdb366cee9ec4c8f247()
    {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->a:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return (IronSourceLogger.IronSourceTag) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->a:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        IronSourceLogger.IronSourceTag result = IronSourceLogger.IronSourceTag.a;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;->a:Lcom/ironsource/mediationsdk/logger/IronSourceLogger$IronSourceTag;");
        return result;
    }

    /**
     * This is the init call. doCreate passes the activity it received, the appId value and the
     * one-element unit array, after both listeners and the user id are in place.
     */
    public static void safedk_j_a_9619b5648c228efcd1172c81a4f2346c(j ironSource, Activity activity, String appKey,
            IronSource.AD_UNIT[] adUnits)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/j;->a(Landroid/app/Activity;Ljava/lang/String;[Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/j;->a(Landroid/app/Activity;Ljava/lang/String;[Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;)V");
        ironSource.a(activity, appKey, adUnits);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->a(Landroid/app/Activity;Ljava/lang/String;[Lcom/ironsource/mediationsdk/IronSource$AD_UNIT;)V");
    }

    /**
     * This static accessor is called afresh at each use. One show() calls it twice, once in
     * isReady and once before the chain, and doCreate calls it four times.
     */
    public static j safedk_j_a_f07dc517f25eea2b6b7dbbc9d85600f8()
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/j;->a()Lcom/ironsource/mediationsdk/j;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            // Returns null when the SDK is disabled. Every wrapper that takes a j returns early in
            // that state, so the null is never dereferenced.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/j;->a()Lcom/ironsource/mediationsdk/j;");
        j result = j.a();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->a()Lcom/ironsource/mediationsdk/j;");
        return result;
    }

    /**
     * Passes the userId from doCreate unchanged. doCreate has already returned early for a null
     * userId, so null never reaches this call from there.
     */
    public static void safedk_j_c_e6ed66c7bcaa681ca44c93d0e356e2d6(j ironSource, String userId)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/j;->c(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->c(Ljava/lang/String;)V");
        ironSource.c(userId);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->c(Ljava/lang/String;)V");
    }

    /**
     * isReady ends with this call, so it runs only after the initialized, mode and showing checks
     * have passed.
     */
    public static boolean safedk_j_i_80ba00021e2771e910c44a36c00f97e1(j ironSource)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/j;->i()Z");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            // Reports not available when the SDK is disabled, which keeps isReady and show()
            // false.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->i()Z");
        boolean result = ironSource.i();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->i()Z");
        return result;
    }

    /**
     * In show(), this result chooses between the failure report and the placement lookup. It is
     * asked only after the demand-only test.
     */
    public static boolean safedk_j_j_a92300ea2c31aeea7aaa785d4a9f783f(j ironSource)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/j;->j()Z");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            // Returns false when the SDK is disabled. show() would then take the failure branch,
            // but isReady already blocks that path.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->j()Z");
        boolean result = ironSource.j();
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->j()Z");
        return result;
    }

    /**
     * Forwards resume to m and is called by doResume when field b of j is non-null.
     */
    public static void safedk_m_a_ef3d5a25d7c7a87c9817c98ac06254be(m manager, Activity activity)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/m;->a(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/m;->a(Landroid/app/Activity;)V");
        manager.a(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/m;->a(Landroid/app/Activity;)V");
    }

    /**
     * This is the last step of a show. It is reached only after the demand-only, j.j(), placement
     * and capping checks have all passed, and it receives the name from field b of the resolved
     * placement.
     */
    public static void safedk_m_a_f09365ad2bb2dcb0c38c29734c555aab(m manager, String placementName)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/m;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/m;->a(Ljava/lang/String;)V");
        manager.a(placementName);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/m;->a(Ljava/lang/String;)V");
    }

    /**
     * Forwards pause to m and is called by doPause when field b of j is non-null.
     */
    public static void safedk_m_b_6a70520685e94e0d904996ba9c8fbada(m manager, Activity activity)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/m;->b(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/m;->b(Landroid/app/Activity;)V");
        manager.b(activity);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/m;->b(Landroid/app/Activity;)V");
    }

    /**
     * All failure reports in show() go through here to field f of j. With the SDK enabled, a null
     * listenerWrapper throws. Inside show()'s try that lands in the catch, but from the catch
     * itself it leaves show().
     */
    public static void safedk_m_onRewardedVideoAdShowFailed_f02d98a2412dcb9bc96e761afd651233(com.ironsource.mediationsdk.d.m listenerWrapper,
            com.ironsource.mediationsdk.logger.b error)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/d/m;->onRewardedVideoAdShowFailed(Lcom/ironsource/mediationsdk/logger/b;)V");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/d/m;->onRewardedVideoAdShowFailed(Lcom/ironsource/mediationsdk/logger/b;)V");
        listenerWrapper.onRewardedVideoAdShowFailed(error);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/d/m;->onRewardedVideoAdShowFailed(Lcom/ironsource/mediationsdk/logger/b;)V");
    }

    /**
     * Looks up a placement by the caller's name, passed unchanged, so a null name from show()
     * reaches p.a as null.
     */
    public static k safedk_p_a_6a045f6026b8f242b26944aed64d474a(p configuration, String placementName)
    {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/model/p;->a(Ljava/lang/String;)Lcom/ironsource/mediationsdk/model/k;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/model/p;->a(Ljava/lang/String;)Lcom/ironsource/mediationsdk/model/k;");
        k result = configuration.a(placementName);
        instance.stopMeasure("Lcom/ironsource/mediationsdk/model/p;->a(Ljava/lang/String;)Lcom/ironsource/mediationsdk/model/k;");
        return result;
    }

    /**
     * Writes field i of j. doResume is its only caller in this class and calls it before any
     * forwarding.
     */
    public static void safedk_putField_Activity_i_715cf6ef6d45040e50eb0437f601b29f(j target, Activity value)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/j;->i:Landroid/app/Activity;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/j;->i:Landroid/app/Activity;");
        target.i = value;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/j;->i:Landroid/app/Activity;");
    }

    /**
     * Writes field c of the object in field g of j. doCreate calls this with the Listener before
     * the init call.
     */
    public static void safedk_putField_d_c_d328c146d4c3374b3223081e509bb74e(e target, d value)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/logger/e;->c:Lcom/ironsource/mediationsdk/logger/d;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/logger/e;->c:Lcom/ironsource/mediationsdk/logger/d;");
        target.c = value;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/logger/e;->c:Lcom/ironsource/mediationsdk/logger/d;");
    }

    /**
     * Writes field x of m with the resolved placement just before m.a runs. A capped or refused
     * show never calls it.
     */
    public static void safedk_putField_k_x_aaac70f81c0fa2819de3752399fa23dc(m target, k value)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/m;->x:Lcom/ironsource/mediationsdk/model/k;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/m;->x:Lcom/ironsource/mediationsdk/model/k;");
        target.x = value;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/m;->x:Lcom/ironsource/mediationsdk/model/k;");
    }

    /**
     * Writes field a of the object in field f of j. doCreate passes _delegate here after the
     * rewarded trace lines and before the user id and init calls.
     */
    public static void safedk_putField_s_a_58e66541890c6cb39795ef04e7501029(com.ironsource.mediationsdk.d.m target,
            s value)
    {
        Logger.d("ironSource|SafeDK: Field> Lcom/ironsource/mediationsdk/d/m;->a:Lcom/ironsource/mediationsdk/d/s;");
        if (!DexBridge.isSDKEnabled("com.supersonicads"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.supersonicads",
                "Lcom/ironsource/mediationsdk/d/m;->a:Lcom/ironsource/mediationsdk/d/s;");
        target.a = value;
        instance.stopMeasure("Lcom/ironsource/mediationsdk/d/m;->a:Lcom/ironsource/mediationsdk/d/s;");
    }
}
