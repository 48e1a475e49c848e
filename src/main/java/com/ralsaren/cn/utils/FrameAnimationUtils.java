/*
 * Plays a frame-by-frame animation, described by an XML resource, in an ImageView. A worker thread
 * walks the XML, reads each item's raw drawable bytes and its duration, then posts the finished
 * frame list back to the main thread, where playFrames runs the start listener and begins
 * playback. Each shown frame starts a delay timer and, if a next frame exists, a worker thread
 * that decodes it. The two events meet through the next frame's shared loaded flag: the first to
 * finish sets it, and the second calls showFrame for that frame, which then recycles the bitmap of
 * the frame before it. After the last frame's delay the end callback runs.
 */
package com.ralsaren.cn.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 逐帧动画播放的工具类
 */

public class FrameAnimationUtils {
    /**
     * 播放逐帧动画
     * @param element 动画帧xml
     * @param imageView 显示动画的控件
     * @param startListener 帧加载完成、开始播放前执行
     * @param callback 播放完最后一帧后执行
     */
    public static void playFrames(final int element, final ImageView imageView, final Runnable startListener, final Runnable callback){
        // loadFrames returns at once; onLoaded runs later on the main thread, after every item has
        // been parsed and its bytes read, so startListener fires just before the first frame is
        // decoded.
        loadFrames(element, imageView.getContext(), new FrameLoadCallback() {
            @Override
            public void onLoaded(List<Frame> frames) {
                if(startListener != null)
                    startListener.run();
                // With an empty frame list, frames.get(0) in showFrame throws
                // IndexOutOfBoundsException.
                startPlayback(frames, imageView, callback);
            }
        });
    }

    /**
     * 加载动画图片
     */
    private static void loadFrames(final int element, final Context context, final FrameLoadCallback callback){
        // Delegates straight to the asynchronous loader; nothing is cached, so every playFrames
        // call parses and reads the resources again.
        loadFramesAsync(element, context, callback);
    }

    /**
     * 加载动画所需要的资源
     * @param element 动画帧xml
     */
    private static void loadFramesAsync(final int element, final Context context, final FrameLoadCallback callback){
        // Parsing and reading the raw image files happen off the main thread; only the finished
        // list crosses back, through a Handler.
        new Thread(new Runnable() {
            public void run() {

                // Frames are appended in the order their item tags appear, and that order is the
                // playback order.
                List<Frame> frameList = new ArrayList<Frame>();
                //解析ANimationDrawable
                XmlResourceParser parser = context.getResources().getXml(element);
                try {
                    int eventType = parser.getEventType();
                    // Pull-parser loop: each pass handles one event and moves on with
                    // parser.next() at its end, until END_DOCUMENT.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_DOCUMENT) {
                        } else if (eventType == XmlPullParser.START_TAG) {
                            String tagName = parser.getName();
                            // Only item tags become frames; the root tag and any other tags are
                            // passed over.
                            if (tagName.equals("item")){
                                // data stays null if the item has no drawable attribute; duration
                                // stays 1000 ms if it has no duration attribute.
                                byte data[] = null;
                                int duration = 1000;
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if(parser.getAttributeName(i).equals("drawable")){
                                        // A resource reference attribute reads as "@" followed by
                                        // the decimal id, so for example "@123" becomes the id
                                        // 123.
                                        int rid = Integer.parseInt(parser.getAttributeValue(i).substring(1)); //分离出资源id
                                        InputStream inputStream = context.getResources().openRawResource(rid);
                                        // The whole encoded image file is held in memory; decoding
                                        // it into a bitmap waits until playback reaches the frame
                                        // before it.
                                        data = IOUtils.toByteArray(inputStream);
                                    }else if(parser.getAttributeName(i).equals("duration")){
                                        // getAttributeIntValue returns the default 1000 when the
                                        // value cannot be read as an int.
                                        duration = parser.getAttributeIntValue(i, 1000);
                                    }
                                }

                                Frame f = new Frame();
                                f.data = data;
                                f.duration = duration;
                                frameList.add(f);
                            }
                        }
                        eventType = parser.next();
                    }
                } catch (IOException e) {
                    // On a read or parse error the loop stops, but the frames gathered so far are
                    // still delivered below.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }


                final List<Frame> returnFrames = frameList;
                // Posting to the main looper makes onLoaded, and so all ImageView work in
                // playback, run on the UI thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null)
                            callback.onLoaded(returnFrames);
                    }
                });
            }
        }).start();
    }


    private static void startPlayback(List<Frame> frames, ImageView imageView, Runnable callback){
        // Playback always begins at index 0, the only frame that showFrame decodes synchronously.
        showFrame(frames, imageView, callback, 0);

    }

    /**
     * Must run on the main thread: it touches the ImageView, and new Handler() binds to the
     * calling thread's looper.
     */
    private static void showFrame(final List<Frame> frames, final ImageView imageView, final Runnable callback, final int index){
        final Frame frame = frames.get(index);
        // Frame 0 has no earlier step that could have pre-decoded it, so it is decoded here, on
        // the main thread.
        if(index == 0){
            //如果是第一帧就新建drawable,并解码图片
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(),
                    BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
        }else{
            //否则就改变帧状态,回收前一帧数据
            Frame pre = frames.get(index-1);
            ((BitmapDrawable)pre.drawable).getBitmap().recycle();
            // The previous frame's bitmap has just been recycled, so its drawable and loaded flag
            // are cleared; a frame is shown only once per playback.
            pre.drawable = null;
            pre.loaded = false;
        }

        imageView.setImageDrawable(frame.drawable);
        // The timer fires after frame.duration milliseconds, on the same main-thread looper as the
        // decode hand-off, so the loaded check-and-set below never races.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the view now shows a different drawable, for example because another playback
                // started, this chain stops and neither later frames nor the callback run.
                if(imageView.getDrawable() == frame.drawable){
                    if(index + 1  < frames.size()){
                        Frame next = frames.get(index+1);
                        // Handshake with the decode thread: if the decode is already done, loaded
                        // is true and the next frame shows now; otherwise loaded is set so that
                        // the decode's hand-off shows it. Example: a duration of 100 ms and a
                        // decode of 150 ms means the timer sets loaded at 100 ms and the hand-off
                        // shows the frame at 150 ms.
                        if(next.loaded){
                            showFrame(frames, imageView, callback, index + 1);
                        }else{
                            next.loaded = true;
                        }

                    }else{
                        //播放完最后一帧,执行回调
                        if(callback != null)
                            callback.run();
                    }
                }
            }
        }, frame.duration);

        //如果还有下一帧,提前解码
        if(index + 1 < frames.size()){
            // Pre-decoding starts right after the current frame is shown, so the decode overlaps
            // that frame's display time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Frame next = frames.get(index +1);

                    // The drawable is written on this worker thread and read on the main thread
                    // only after the post below.
                    next.drawable = new BitmapDrawable(imageView.getContext().getResources(),
                            BitmapFactory.decodeByteArray(next.data, 0, next.data.length));
                    // 解码在后台线程，交接回主线程
                    new Handler(imageView.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Mirror of the timer branch: whichever of timer and decode finishes
                            // second advances to the next frame.
                            if(next.loaded){
                                showFrame(frames, imageView, callback, index + 1);
                            }else{
                                next.loaded = true;
                            }
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * One animation frame: encoded bytes, the decoded drawable while it is needed, the display
     * time in milliseconds, and the hand-off flag.
     */
    public static class Frame{
        byte[] data;
        Drawable drawable;
        int duration;
        /**
         * Set by whichever of the previous frame's timer and this frame's decode finishes first;
         * the second one sees true and shows this frame.
         */
        boolean loaded = false;
    }

    /**
     * loadFramesAsync calls onLoaded on the main thread with the parsed frame list.
     */
    public interface FrameLoadCallback{
        void onLoaded(List<Frame> frames);
    }
}
