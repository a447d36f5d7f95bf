package emoji;

/** The device's emoji font provider. */
public final class FontProviderHolder {

    public final FontLoader loader;

    public FontProviderHolder(FontLoader loader) {
        this.loader = loader;
    }
}
