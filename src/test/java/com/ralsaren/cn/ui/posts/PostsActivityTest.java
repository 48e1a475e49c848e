/*
 * Covers the forum screen for module "m1": writing and publishing a post, praising one, commenting
 * in the comments popup, and opening a post's images. For the reading tests, posts are seeded on
 * the backend with CommerceEndpoints.addPost before PostsActivity starts. Each test waits for the
 * list's two items, the header at position 0 and the post at 1. Throttled clicks go through tap,
 * which first waits out the 450 ms window. row lays the list out again on every call, so it
 * returns the post row built from current data.
 */
package com.ralsaren.cn.ui.posts;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.photo.PhotoViewPagerActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Posts: a user app on the desktop opens PostsActivity with its module id ("type"); its
 * "write" button opens WritePostsActivity, which refuses an empty post and publishes a written one
 * ([internetbar] internetbar/forumPosts/insertForumPosts); the list (queryForumPosts) then shows it.
 * A reader praises a post (insertPraise): the count goes up and the heart stays on. "All comments"
 * shows the post's comments in a popup (internetbar/comment/list), where the reader adds one (comment/save).
 * A post's image opens PhotoViewPagerActivity on that image.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest extends StandInTest {

    @Test
    public void aWrittenPostIsListed() throws Exception {
        Account account = backend.accounts().create("13800000001", "86");
        logIn(backend, account);
        // The same intent is reused below to build a second PostsActivity, so both screens read
        // module m1.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("type", "m1");
        PostsActivity posts = Robolectric.buildActivity(PostsActivity.class, open).setup().get();
        posts.findViewById(R.id.floatAddOpinion).performClick();
        // The write screen is started for a result, so the intent is taken from the for-result
        // record.
        Intent write = shadowOf(posts).getNextStartedActivityForResult().intent;

        WritePostsActivity writer = Robolectric.buildActivity(WritePostsActivity.class, write).setup().get();
        writer.findViewById(R.id.tvPublish).performClick();
        // An empty post is refused with the posts_content_empty toast.
        assertEquals(writer.getString(R.string.posts_content_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) writer.findViewById(R.id.etPostsContent)).setText("Best map so far", null);
        writer.findViewById(R.id.tvPublish).performClick();
        // The writer finishes only once publishing completes, and its result must be RESULT_OK.
        waitFor(() -> writer.isFinishing() ? Boolean.TRUE : null);
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());

        // A fresh PostsActivity is built rather than passing the result back, so this check rests
        // only on what the list request returns.
        PostsActivity again = Robolectric.buildActivity(PostsActivity.class, open).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) again.findViewById(R.id.recycleReviews)).getRecycler();
        waitFor(() -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null); // the header and the post
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Child 1 is read because child 0 is the header.
        assertEquals("Best map so far", ((TextView) list.getChildAt(1).findViewById(R.id.tvPostsTitle)).getText().toString());
    }

    @Test
    public void aPostIsPraised() throws Exception {
        Account author = backend.accounts().create("13800000002", "86");
        Account reader = backend.accounts().create("13800000001", "86");
        logIn(backend, reader);
        // The returned map is read again after the tap, so the praiseCountBackend it holds shows
        // what the backend counted.
        Map<String, Object> post = CommerceEndpoints.of(backend).addPost(author, "m1", "Best map so far", null);
        PostsActivity posts = Robolectric.buildActivity(PostsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("type", "m1")).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) posts.findViewById(R.id.recycleReviews)).getRecycler();
        waitFor(() -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null); // the header and the post

        row(list).findViewById(R.id.postsLikeBtn).performClick();
        // The wait ends when the like button is disabled, since a praised post keeps it off.
        waitFor(() -> row(list).findViewById(R.id.postsLikeBtn).isEnabled() ? null : Boolean.TRUE); // liked: the answer came

        // After one praise, both the shown count and the backend's count must be 1.
        assertEquals("1", ((TextView) row(list).findViewById(R.id.tvPostsPraiseNum)).getText().toString());
        assertEquals(1, post.get("praiseCountBackend"));
    }

    @Test
    public void aCommentIsAddedToAPost() throws Exception {
        Account reader = backend.accounts().create("13800000001", "86");
        logIn(backend, reader);
        CommerceEndpoints.of(backend).addPost(backend.accounts().create("13800000002", "86"), "m1", "Best map so far", null);
        PostsActivity posts = Robolectric.buildActivity(PostsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("type", "m1")).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) posts.findViewById(R.id.recycleReviews)).getRecycler();
        waitFor(() -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);

        // "All comments" is throttled like other clicks. Its popup is recorded on the application,
        // so the application's shadow reports it.
        tap(row(list).findViewById(R.id.tvAllComment));
        // waitFor returns the popup once one exists. Its content view holds the comment box, the
        // send button and the comments list.
        View popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
        ((TextView) popup.findViewById(R.id.etAddComment)).setText("Agreed");
        tap(popup.findViewById(R.id.tvSend));
        RecyclerView comments = ((IEmptyRecyclerView) popup.findViewById(R.id.recycleAllComments)).getRecycler();
        // Exactly one item, because the seeded post had no comments before this one was sent.
        waitFor(() -> comments.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);

        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        comments.layout(0, 0, 1080, comments.getMeasuredHeight());
        assertEquals("Agreed", ((TextView) comments.getChildAt(0).findViewById(R.id.tvCommentContent)).getText().toString());
    }

    @Test
    public void aPostsImageOpensFullScreen() throws Exception {
        Account reader = backend.accounts().create("13800000001", "86");
        logIn(backend, reader);
        // Two image paths in one comma-separated string give the post two images.
        CommerceEndpoints.of(backend).addPost(reader, "m1", "Two maps", "/maps/a.png,/maps/b.png");
        PostsActivity posts = Robolectric.buildActivity(PostsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("type", "m1")).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) posts.findViewById(R.id.recycleReviews)).getRecycler();
        waitFor(() -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);

        ((ViewGroup) row(list).findViewById(R.id.layoutPostsImage)).getChildAt(1).performClick();
        Intent next = shadowOf(posts).getNextStartedActivity();
        assertEquals(PhotoViewPagerActivity.class.getName(), next.getComponent().getClassName());
        PhotoViewPagerActivity photos = Robolectric.buildActivity(PhotoViewPagerActivity.class, next).setup().get();

        ViewPager pager = photos.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** The app drops a tap within 450 ms (wall clock) of the one before (ClickThrottle). */
    private static void tap(View view) throws Exception {
        // The 500 ms is counted from this call, so taps made through this helper are always at
        // least 500 ms apart, 50 ms over the window.
        long at = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        view.performClick();
    }

    /**
     * Does not wait for data. Callers first wait for the item count, or getChildAt(1) returns
     * null.
     */
    private static View row(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(1);
    }
}
