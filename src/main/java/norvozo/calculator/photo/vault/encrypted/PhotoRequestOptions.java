package norvozo.calculator.photo.vault.encrypted;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// RequestOptions的子类，设置方法都返回PhotoRequestOptions
public final class PhotoRequestOptions extends RequestOptions {
    @Override
    public PhotoRequestOptions a() {
        return (PhotoRequestOptions) super.a();
    }

    @Override
    public RequestOptions a(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    @Override
    public RequestOptions a(DownsampleStrategy downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public <T> PhotoRequestOptions a(Option<T> option, T value) {
        return (PhotoRequestOptions) super.a(option, value);
    }

    @Override
    public PhotoRequestOptions a(Transformation<Bitmap> transformation) {
        return (PhotoRequestOptions) super.a(transformation);
    }

    @Override
    public RequestOptions a(RequestOptions requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    @Override
    public <T> PhotoRequestOptions a(Class<T> resourceClass, Transformation<T> transformation) {
        return (PhotoRequestOptions) super.a(resourceClass, transformation);
    }

    @Override
    public PhotoRequestOptions a(boolean value) {
        return (PhotoRequestOptions) super.a(value);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public RequestOptions b(com.bumptech.glide.c.h key) {
        return signature(key);
    }

    @Override
    public PhotoRequestOptions b(Transformation<Bitmap> transformation) {
        return (PhotoRequestOptions) super.b(transformation);
    }

    @Override
    public PhotoRequestOptions b(Class<?> resourceClass) {
        return (PhotoRequestOptions) super.b(resourceClass);
    }

    @Override
    public Object clone() {
        return a();
    }

    @Override
    public PhotoRequestOptions e() {
        return (PhotoRequestOptions) super.e();
    }

    @Override
    public PhotoRequestOptions f() {
        return (PhotoRequestOptions) super.f();
    }

    @Override
    public PhotoRequestOptions g() {
        return (PhotoRequestOptions) super.g();
    }

    @Override
    public PhotoRequestOptions h() {
        return (PhotoRequestOptions) super.h();
    }

    @Override
    public PhotoRequestOptions i() {
        return (PhotoRequestOptions) super.i();
    }

    @Override
    public PhotoRequestOptions j() {
        return (PhotoRequestOptions) super.j();
    }

    public PhotoRequestOptions sizeMultiplier(float multiplier) {
        return (PhotoRequestOptions) super.a(multiplier);
    }

    public PhotoRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (PhotoRequestOptions) super.b(diskCacheStrategy);
    }

    public PhotoRequestOptions priority(Priority priority) {
        return (PhotoRequestOptions) super.a(priority);
    }

    public PhotoRequestOptions override(int width, int height) {
        return (PhotoRequestOptions) super.a(width, height);
    }

    public PhotoRequestOptions signature(com.bumptech.glide.c.h key) {
        return (PhotoRequestOptions) super.b(key);
    }

    public PhotoRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (PhotoRequestOptions) super.a(downsampleStrategy);
    }

    public PhotoRequestOptions apply(RequestOptions requestOptions) {
        return (PhotoRequestOptions) super.a(requestOptions);
    }
}
