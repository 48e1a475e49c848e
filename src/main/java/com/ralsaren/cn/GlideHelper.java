/*
 * Wraps Glide in a two-step builder. with(context) gets a RequestManager, load(model) starts a
 * Request that gathers RequestOptions and a bitmap flag, and into(imageView) builds and submits
 * the real Glide request. Nothing reaches Glide until into, so option setters and asBitmap may
 * come in any order after load, with later settings of the same kind replacing earlier ones.
 */
package com.ralsaren.cn;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载入口：with(context).load(地址) 之后按调用顺序收集选项，into 时一次提交。
 * asBitmap 可以在 load 之后调用，提交时按位图加载。
 */
public final class GlideHelper {

    private GlideHelper() {
    }

    public static Requests with(Context context) {
        // Glide.with ties the requests to the lifecycle of the given context when it is an
        // Activity; an application context keeps them for the whole process.
        return new Requests(Glide.with(context));
    }

    public static final class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        /**
         * 对这个 context 之后的所有请求生效
         */
        public Requests applyDefaultRequestOptions(RequestOptions options) {
            manager.applyDefaultRequestOptions(options);
            return this;
        }

        public Request load(Object model) {
            return new Request(manager, model);
        }
    }

    public static final class Request {
        private final RequestManager manager;
        private final Object model;
        /**
         * Each Request starts from empty options of its own, so one request's settings never carry
         * over to the next load call.
         */
        private RequestOptions options = new RequestOptions();
        private boolean asBitmap;

        Request(RequestManager manager, Object model) {
            this.manager = manager;
            this.model = model;
        }

        public Request apply(RequestOptions other) {
            // Every setter reassigns options with the returned object, which works whether the
            // call changes this instance or hands back a new one.
            options = options.apply(other);
            return this;
        }

        public Request placeholder(int resourceId) {
            options = options.placeholder(resourceId);
            return this;
        }

        public Request error(int resourceId) {
            options = options.error(resourceId);
            return this;
        }

        public Request centerCrop() {
            options = options.centerCrop();
            return this;
        }

        public Request override(int width, int height) {
            options = options.override(width, height);
            return this;
        }

        public Request skipMemoryCache(boolean skip) {
            options = options.skipMemoryCache(skip);
            return this;
        }

        public Request dontAnimate() {
            options = options.dontAnimate();
            return this;
        }

        @SafeVarargs
        public final Request transform(Transformation<Bitmap>... transformations) {
            // transforms applies the given transformations together, in the order they are passed.
            options = options.transforms(transformations);
            return this;
        }

        public Request asBitmap() {
            asBitmap = true;
            return this;
        }

        public void into(ImageView imageView) {
            // The flag is read only here, so asBitmap() works at any point before into. The bitmap
            // path decodes to a Bitmap, so an animated GIF shows as a still frame.
            if (asBitmap) {
                manager.asBitmap().load(model).apply(options).into(imageView);
            } else {
                manager.load(model).apply(options).into(imageView);
            }
        }
    }
}
