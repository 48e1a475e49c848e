// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request with a body: a file sent as it is (upFile), or the parameters as a form or multipart.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final long serialVersionUID = -6459175248476927501L;

    protected boolean isMultipart = false;
    protected transient MediaType mediaType;
    protected File file;

    public BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    /** Sends the file itself as the body. */
    @SuppressWarnings("unchecked")
    public R upFile(File file, MediaType mediaType) {
        this.file = file;
        this.mediaType = mediaType;
        return (R) this;
    }

    /**
     * This stub always sends application/octet-stream; OkGo guesses the type from the file name.
     */
    public R upFile(File file) {
        return upFile(file, MediaType.parse("application/octet-stream"));
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (file != null) {
            MediaType type = mediaType != null ? mediaType : MediaType.parse("application/octet-stream");
            return RequestBody.create(type, file);
        }
        if (isMultipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
