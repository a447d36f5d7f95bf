package media;

/** Bit rate and frame rate. */
public record EncoderSettings(int bitRate, int frameRate) {
}
