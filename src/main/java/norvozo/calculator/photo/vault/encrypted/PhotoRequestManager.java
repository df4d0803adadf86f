package norvozo.calculator.photo.vault.encrypted;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestManager的子类，返回PhotoTypedRequestBuilder，并统一使用PhotoRequestOptions
 */
public class PhotoRequestManager extends RequestManager {
    @Override
    public RequestBuilder a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder a(Object o) {
        return load(o);
    }

    @Override
    public RequestBuilder f() {
        return asBitmap();
    }

    @Override
    public RequestBuilder g() {
        return asDrawable();
    }

    public PhotoRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    public <ResourceType> PhotoTypedRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new PhotoTypedRequestBuilder<ResourceType>(a, this, resourceClass);
    }

    public PhotoTypedRequestBuilder<Bitmap> asBitmap() {
        return (PhotoTypedRequestBuilder<Bitmap>) super.f();
    }

    public PhotoTypedRequestBuilder<Drawable> asDrawable() {
        return (PhotoTypedRequestBuilder<Drawable>) super.g();
    }

    public PhotoTypedRequestBuilder<Drawable> load(Object o) {
        return (PhotoTypedRequestBuilder<Drawable>) super.a(o);
    }

    // 其他类型的选项先转换为PhotoRequestOptions
    @Override
    protected void a(RequestOptions requestOptions) {
        if (requestOptions instanceof PhotoRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new PhotoRequestOptions().apply(requestOptions));
        }
    }
}
