package com.gartatra.lanxietrip.guide.ui.view.subscaleview.decoder;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * based decoder or {@link android.graphics.BitmapRegionDecoder}
 * to be replaced with custom alternatives.
 * <p>
 * An {@link DecoderFactory} is responsible for creating instances of the appropriate
 * decoder based on the image type, and for passing this to the view when it is created.
 * <p>
 * Subclasses of {@link SubsamplingScaleImageView} can specify the decoder and region decoder
 * class to use. Define your subclass to implement {@link DecoderFactory} and make it return
 * instances of {@link ImageDecoder} and {@link ImageRegionDecoder}.
 * <p>
 * The {@link ImageDecoder} instance will be used to load a full size bitmap, or if tiling is
 * not required, a down-sampled version split on background thread. The {@link ImageRegionDecoder}
 * may be used if necessary to load only parts of the image at full detail.
 *
 * @param <T> the base type of decoder to create, either {@link ImageDecoder} or {@link ImageRegionDecoder}.
 */
public interface DecoderFactory<T> {
    /**
     * @return a new instance of the decoder having the type defined by the implementation. The
     * new instance must have a no-args constructor, or an {@link IllegalAccessException} will be thrown.
     */
    T make() throws IllegalAccessException, InstantiationException;
}
