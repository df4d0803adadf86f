/*
 * Request builder whose apply, load and clone return this subclass, so chained calls keep the
 * type; instances come from PhotoRequestManager.as.
 */
package norvozo.calculator.photo.vault.encrypted;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder的子类，相关方法都返回PhotoTypedRequestBuilder
 */
public class PhotoTypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    PhotoTypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> resourceClass) {
        super(glide, requestManager, resourceClass);
    }

    @Override
    public PhotoTypedRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (PhotoTypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public PhotoTypedRequestBuilder<TranscodeType> load(Object o) {
        return (PhotoTypedRequestBuilder<TranscodeType>) super.load(o);
    }

    /**
     * Returns a copy typed as the subclass under a separate name. The base clone keeps the runtime
     * class, so the cast holds.
     */
    public PhotoTypedRequestBuilder<TranscodeType> cloneBuilder() {
        return (PhotoTypedRequestBuilder<TranscodeType>) super.clone();
    }
}
