/*
 * Option set whose setters all return PhotoRequestOptions, so chained calls keep the subclass
 * type. Each override calls the base method and casts its result. The cast holds as long as the
 * base returns this object or a copy of it, since a copy keeps the runtime class.
 */
package norvozo.calculator.photo.vault.encrypted;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// RequestOptions的子类，设置方法都返回PhotoRequestOptions
public final class PhotoRequestOptions extends RequestOptions {
    @Override
    public PhotoRequestOptions clone() {
        // Object cloning keeps the runtime class, so the copy is a PhotoRequestOptions and the
        // cast succeeds.
        return (PhotoRequestOptions) super.clone();
    }

    @Override
    public <T> PhotoRequestOptions set(Option<T> option, T value) {
        return (PhotoRequestOptions) super.set(option, value);
    }

    @Override
    public PhotoRequestOptions transform(Transformation<Bitmap> transformation) {
        return (PhotoRequestOptions) super.transform(transformation);
    }

    @Override
    public <T> PhotoRequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (PhotoRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    public PhotoRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (PhotoRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public PhotoRequestOptions decode(Class<?> resourceClass) {
        return (PhotoRequestOptions) super.decode(resourceClass);
    }

    @Override
    public PhotoRequestOptions sizeMultiplier(float multiplier) {
        return (PhotoRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public PhotoRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (PhotoRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public PhotoRequestOptions priority(Priority priority) {
        return (PhotoRequestOptions) super.priority(priority);
    }

    @Override
    public PhotoRequestOptions override(int width, int height) {
        // Sets a fixed target width and height, in pixels, for the decoded image.
        return (PhotoRequestOptions) super.override(width, height);
    }

    @Override
    public PhotoRequestOptions signature(Key key) {
        return (PhotoRequestOptions) super.signature(key);
    }

    /**
     * DownsampleStrategy decides how the decoder scales the source to the requested size.
     */
    @Override
    public PhotoRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (PhotoRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public PhotoRequestOptions apply(RequestOptions requestOptions) {
        // Copies the options that the given object has set into this one, and returns this one
        // typed as the subclass.
        return (PhotoRequestOptions) super.apply(requestOptions);
    }
}
