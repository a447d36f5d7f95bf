package recorder;

import media.ObservedState;

/** The video MIME type. */
public record MediaSpec(String mimeType) implements ObservedState {
}
