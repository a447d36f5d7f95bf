// Stand-in for merged helpers of outside libraries that no registry serves.
package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import emoji.FontLoader;
import emoji.FontProviderHolder;

import futures.Completer;
import futures.CompleterFuture;
import futures.Resolver;

import java.util.List;

public final class LibraryHelpers {

    public static CompleterFuture getFuture(Resolver resolver) {
        Completer completer = new Completer();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }

    public static FontProviderHolder findFontProvider(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        // Returns the first matching provider, unlike androidx emoji2, which accepts only
        // system-app providers and checks their signatures.
        if (providers.isEmpty()) {
            return null;
        }
        return new FontProviderHolder(new FontLoader(context, providers.get(0).providerInfo.authority));
    }
}
