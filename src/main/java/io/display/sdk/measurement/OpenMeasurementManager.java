/*
 * Connects the display SDK's ads to a measurement library reached through the short-named b.a.sc
 * classes. One shared instance is activated once with a Context, which stores an activation flag,
 * a partner object and a script read from a bundled resource. startSession, createVideoSession and
 * injectScript all rely on that state, so activate must run first. Callers pass the sessions these
 * methods return on to recordImpression, while notifyVideoEvent turns player event names into
 * calls on an event object the caller supplies. Most exceptions from the library are caught and
 * logged rather than thrown.
 */
package io.display.sdk.measurement;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import b.a.sc.ht;
import b.a.sc.hu;
import b.a.sc.ib;
import b.a.sc.ic;
import b.a.sc.id;
import b.a.sc.ie;
import b.a.sc.ig;
import b.a.sc.ih;
import b.a.sc.ii;
import b.a.sc.in;
import b.a.sc.pk;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OpenMeasurementManager {
    private static OpenMeasurementManager instance;
    /**
     * Set only by a successful activate; injectScript and createVideoSession's context both read
     * it.
     */
    private String omJsScript;
    private ih partner;
    /**
     * Stays false until activate succeeds, and startSession and createVideoSession return null
     * while it is false.
     */
    private boolean omSdkActivated;

    private OpenMeasurementManager() {
    }

    public static OpenMeasurementManager getInstance() {
        if (instance == null) {
            instance = new OpenMeasurementManager();
        }
        return instance;
    }

    public void notifyVideoEvent(in videoEvents, String eventName, VideoPlayer player) {
        // 65535 is the largest char value and matches no case in the second switch, so an
        // unrecognised name falls to default and nothing is logged or called.
        char eventIndex = 65535;
        try {
            // Names are matched exactly and case-sensitively; for example "Pause" leaves the index
            // at 65535.
            switch (eventName) {
                case "complete":
                    eventIndex = 0;
                    break;
                case "pause":
                    eventIndex = 1;
                    break;
                case "resume":
                    eventIndex = 2;
                    break;
                case "start":
                    eventIndex = 3;
                    break;
                case "firstQuartile":
                    eventIndex = 4;
                    break;
                case "midpoint":
                    eventIndex = 5;
                    break;
                case "thirdQuartile":
                    eventIndex = 6;
                    break;
                case "skip":
                    eventIndex = 7;
                    break;
                case "mute":
                    eventIndex = 8;
                    break;
                case "unmute":
                    eventIndex = 9;
                    break;
            }
            switch (eventIndex) {
                case 0:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'complete'");
                    videoEvents.d();
                    return;
                case 1:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'pause'");
                    videoEvents.e();
                    return;
                case 2:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'resume'");
                    videoEvents.f();
                    return;
                case 3:
                    // Only the start event reads the player's duration, cast to float, and passes
                    // it together with the current volume.
                    Log.i("io.display.sdk.ads", "OM triggering video event 'start' with volume " + player.getVolume());
                    videoEvents.a((float) player.getDuration(), player.getVolume());
                    return;
                case 4:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'firstQuartile'");
                    videoEvents.a();
                    return;
                case 5:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'midpoint'");
                    videoEvents.b();
                    return;
                case 6:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'thirdQuartile'");
                    videoEvents.c();
                    return;
                case 7:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'skip'");
                    videoEvents.i();
                    return;
                // Mute and unmute share one call and both pass the volume the player reports at
                // that moment, so the value sent does not depend on which of the two names
                // arrived.
                case 8:
                case 9:
                    Log.i("io.display.sdk.ads", "OM triggering video event 'volume change' with value " + player.getVolume());
                    videoEvents.a(player.getVolume());
                    return;
                default:
            }
        } catch (IllegalStateException e) {
            Log.e("io.display.sdk.ads", e.getLocalizedMessage());
        }
    }

    public void activate(Context context) {
        try {
            // Activation runs only when ht.b() returns false; otherwise every field keeps what it
            // already holds, including a false flag if no earlier call here succeeded.
            if (!ht.b()) {
                this.omSdkActivated = ht.a(ht.a(), context.getApplicationContext());
                if (!this.omSdkActivated) {
                    Log.e("io.display.sdk.ads", "Open Measurement SDK failed to activate");
                    return;
                }
                // Partner and script are loaded only after the flag is true, so a failed
                // activation leaves both unset.
                this.partner = createPartner();
                this.omJsScript = loadScript();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private String loadScript() {
        return pk.a(getClass().getResourceAsStream("/scripts/omsdk-v1.js"), Charset.forName("UTF-8"));
    }

    private ih createPartner() {
        return ih.a("Displayio", "2.0.0.10");
    }

    public ic startSession(WebView webView, View view) {
        // Returning null lets callers pass the result straight to recordImpression, which ignores
        // null.
        if (!this.omSdkActivated) {
            Log.i("io.display.sdk.ads", "Open Measurement SDK is not activated");
            return null;
        }
        ie sessionContext = createContext(webView);
        ic session = ic.a(id.a(ig.NATIVE, null, false), sessionContext);
        session.a(webView);
        // The view is added only when non-null, and session.a() runs only after the WebView and
        // any view have been passed.
        if (view != null) {
            session.b(view);
        }
        session.a();
        Log.i("io.display.sdk.ads", "OM session start");
        return session;
    }

    private ie createContext(WebView webView) {
        return ie.a(this.partner, webView, "");
    }

    public String injectScript(String html) {
        // Uses the script stored by activate without checking the activation flag.
        return hu.a(this.omJsScript, html);
    }

    public ic createVideoSession(View view, JSONArray verifications) {
        if (!this.omSdkActivated) {
            Log.i("io.display.sdk.ads", "Open Measurement SDK is not activated");
            return null;
        }
        List<ii> resources = new ArrayList<>();
        // A bad entry is skipped without dropping the others. A missing "url" makes optString
        // return "", new URL("") throws MalformedURLException, and that entry is left out; an
        // entry that is not an object gives a null optJSONObject and is left out too.
        for (int i = 0; i < verifications.length(); i++) {
            try {
                String vendorKey = verifications.optJSONObject(i).optString("vendorKey");
                URL url = new URL(verifications.optJSONObject(i).optString("url"));
                String params = verifications.optJSONObject(i).optString("params");
                resources.add(ii.a(vendorKey, url, params));
                Log.i("io.display.sdk.ads", "OM adding verification resource - vendor:" + vendorKey + " url:" + url + " params" + params);
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // If session creation throws IllegalArgumentException, this null is what gets returned;
        // creation is still attempted when every verification entry was skipped and the list is
        // empty.
        ic session = null;
        try {
            // Unlike startSession, both arguments to id.a are ig.NATIVE, and the context is built
            // from the script text and the verification list instead of a WebView.
            session = ic.a(id.a(ig.NATIVE, ig.NATIVE, false), ie.a(this.partner, this.omJsScript, resources, ""));
            session.a(view);
            Log.i("io.display.sdk.ads", "OM creating video ad session");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return session;
    }

    public void recordImpression(ic session) {
        // A null session, as returned by startSession or createVideoSession before activation, is
        // skipped without a log.
        if (session != null) {
            try {
                // Both exception types from this chain are caught and printed, so a failed
                // impression never reaches the caller.
                ib.a(session).a();
                Log.i("io.display.sdk.ads", "OM impression");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
