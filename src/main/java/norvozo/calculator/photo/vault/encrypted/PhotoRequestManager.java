/*
 * Request manager that builds PhotoTypedRequestBuilder and keeps its default options as
 * PhotoRequestOptions.
 */
package norvozo.calculator.photo.vault.encrypted;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestManager的子类，返回PhotoTypedRequestBuilder，并统一使用PhotoRequestOptions
 */
public class PhotoRequestManager extends RequestManager {
    public PhotoRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public <ResourceType> PhotoTypedRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The base asBitmap, asDrawable and load build their requests through this method, which
        // is why the casts below hold.
        return new PhotoTypedRequestBuilder<ResourceType>(glide, this, resourceClass);
    }

    @Override
    public PhotoTypedRequestBuilder<Bitmap> asBitmap() {
        return (PhotoTypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public PhotoTypedRequestBuilder<Drawable> asDrawable() {
        return (PhotoTypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public PhotoTypedRequestBuilder<Drawable> load(Object o) {
        return (PhotoTypedRequestBuilder<Drawable>) super.load(o);
    }

    // 其他类型的选项先转换为PhotoRequestOptions
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof PhotoRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Other option objects are copied into a new PhotoRequestOptions. For example, plain
            // options with a disk cache strategy keep that strategy but gain the subclass type.
            super.setRequestOptions(new PhotoRequestOptions().apply(requestOptions));
        }
    }
}
