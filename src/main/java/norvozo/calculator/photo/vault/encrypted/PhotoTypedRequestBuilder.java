package norvozo.calculator.photo.vault.encrypted;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder的子类，相关方法都返回PhotoTypedRequestBuilder
 */
public class PhotoTypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    @Override
    public RequestBuilder<TranscodeType> a(RequestOptions requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public RequestBuilder<TranscodeType> a(Object o) {
        return load(o);
    }

    @Override
    public RequestBuilder<TranscodeType> b() {
        return cloneBuilder();
    }

    @Override
    public Object clone() {
        return cloneBuilder();
    }

    PhotoTypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> resourceClass) {
        super(glide, requestManager, resourceClass);
    }

    public PhotoTypedRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (PhotoTypedRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public PhotoTypedRequestBuilder<TranscodeType> load(Object o) {
        return (PhotoTypedRequestBuilder<TranscodeType>) super.a(o);
    }

    public PhotoTypedRequestBuilder<TranscodeType> cloneBuilder() {
        return (PhotoTypedRequestBuilder<TranscodeType>) super.b();
    }
}
