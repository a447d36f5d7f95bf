package emoji;

import android.content.Context;

/** Loads the emoji font for a context. */
public final class FontLoaderTask {

    public final Context context;

    public FontLoaderTask(Context context) {
        this.context = context;
    }
}
