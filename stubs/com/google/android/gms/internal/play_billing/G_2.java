// Stand-in for merged helpers of outside libraries that no registry serves.
package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import emoji.FontLoader;
import emoji.FontProviderHolder;

import futures.Completer;
import futures.CompleterFuture;
import futures.Resolver;

import java.util.List;

public final class G_2 {

    public static void h(String tag, String message) {
        Log.d(tag, message);
    }

    public static void A(String tag, String message) {
        Log.i(tag, message);
    }

    public static void j(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static CompleterFuture m(Resolver resolver) {
        Completer completer = new Completer();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }

    public static FontProviderHolder f(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        if (providers.isEmpty()) {
            return null;
        }
        return new FontProviderHolder(new FontLoader(context, providers.get(0).providerInfo.authority));
    }
}
