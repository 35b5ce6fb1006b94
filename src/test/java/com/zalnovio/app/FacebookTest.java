/*
 * Robolectric tests of the news page's post list and its comments screen, using the shipped
 * settings and the class's content server. The screen is tall enough that every row is laid out.
 * Rows are read straight from the list's children, so a position equals a child index only because
 * nothing scrolls, and row 0 is the header. Likes and comments go to the server on other threads,
 * so tap settles after every click before the row texts, toasts and social analytics records are
 * checked.
 */
package com.zalnovio.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.facebook.Response;
import com.zalnovio.app.pages.facebook.FacebookCommentsFragment;
import com.zalnovio.app.pages.facebook.FacebookListFragment;
import com.zalnovio.app.pages.facebook.FacebookManager;
import com.zalnovio.app.pages.facebook.FacebookManager.RequestEntry;
import com.zalnovio.app.pages.gallery.GalleryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A tall phone screen, so every post and comment is in view.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h2400dp")
public class FacebookTest extends AppTestBase {
    /**
     * Index of the news page in the settings' pages array, as passed to open.
     */
    private static final int NEWS = 1;

    private static ListView list(ConduitFragAct activity) {
        // Looks inside whichever fragment is in the content container now, so the list followed is
        // the post list or the comments list, depending on what is open.
        return content(activity).getView().findViewById(R.id.adapter_view);
    }

    /** The row of the post or comment at position (the header is 0). */
    private static View row(ConduitFragAct activity, int position) {
        // getChildAt counts only laid-out children, so a row off screen comes back null.
        return list(activity).getChildAt(position);
    }

    /** Types the text into the comment dialog and presses OK. */
    private static void comment(String text) {
        // The latest alert dialog is the one the comment button opened; its custom view is the
        // text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(text);
        // tap settles too, so the post's result is in before the caller checks it.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static void tap(View view) {
        view.performClick();
        settle();
    }

    @Test
    public void postsShowHeaderRowsAndWhatTheyOpen() throws Exception {
        ConduitFragAct activity = open(settings(), NEWS);
        // Row 0 is the page header: name, category, like count and its label.
        assertEquals(Arrays.asList("Zalnovio", "Restaurant", "1,234", "people like this"), texts(row(activity, 0)));
        View photo = row(activity, 1);
        assertEquals(Arrays.asList("Zalnovio", "06/12/2025", "Our summer menu is out: http://zalnovio.example/menu",
                "12 likes", "3 comments", "Like", "Comment"), texts(photo));
        Spanned message = (Spanned) ((TextView) photo.findViewById(R.id.facebook_list_item_message)).getText();
        // The link inside the message becomes exactly one clickable span across the whole text.
        assertEquals(1, message.getSpans(0, message.length(), ClickableSpan.class).length);
        assertEquals(Arrays.asList("Zalnovio", "05/12/2025", "A new story on our blog.", "Read our blog", "+3 likes",
                "0 comments", "Like", "Comment"), texts(row(activity, 2)));
        assertEquals("+1 comments", ((TextView) row(activity, 3).findViewById(R.id.facebook_list_item_comment_count)).getText());
        // Row 4 has its like and comment layouts hidden.
        assertEquals(View.GONE, row(activity, 4).findViewById(R.id.actions_container).findViewById(R.id.facebook_list_item_like_layout).getVisibility());
        assertEquals(View.GONE, row(activity, 4).findViewById(R.id.facebook_list_item_comment_layout).getVisibility());
        // A post's name opens its link and the third post's photo opens a video link, while the
        // first post's photo opens GalleryActivity with share subjects.
        tap(row(activity, 2).findViewById(R.id.facebook_list_item_name));
        assertEquals("http://zalnovio.example/blog", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(row(activity, 3).findViewById(R.id.facebook_list_item_photo));
        assertEquals("http://zalnovio.example/kitchen.mp4", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(row(activity, 1).findViewById(R.id.facebook_list_item_photo));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Summer menu", gallery.getStringArrayExtra(GalleryActivity.EXTRA_SHARE_SUBJECTS)[0]);
        // a post without share info
        tap(row(activity, 4).findViewById(R.id.facebook_list_item_photo));
        // A post without share info gives no share-subject extra at all, not an empty array.
        assertEquals(null, shadowOf(activity).getNextStartedActivity().getStringArrayExtra(GalleryActivity.EXTRA_SHARE_SUBJECTS));
        // posting disabled: no like or comment buttons
        JSONObject settings = settings();
        // With postEnable false on the news page, the whole actions container is gone; open starts
        // a new activity with these settings.
        settings.getJSONArray("pages").getJSONObject(NEWS).put("postEnable", false);
        activity = open(settings, NEWS);
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.actions_container).getVisibility());
    }

    @Test
    public void likeUnlikeAndCommentReachTheServerOrFail() throws Exception {
        // Cleared so that lastRecord belongs to this test.
        ShadowLog.clear();
        ConduitFragAct activity = open(settings(), NEWS);
        // After the server accepts the like, the row reads Unlike, a toast confirms it, and the
        // record carries status 1 with the post's id.
        tap(row(activity, 2).findViewById(R.id.facebook_list_item_like_layout));
        assertEquals("Unlike", ((TextView) row(activity, 2).findViewById(R.id.facebook_list_item_like_text)).getText());
        assertEquals("like posted", ShadowToast.getTextOfLatestToast());
        assertEquals("{category=1, action=12, socialProviderType=1, socialActivityType=1, status=1, socialId=post2, itemId=post2}", lastRecord());
        // A second tap unlikes the post and the text goes back to Like.
        tap(row(activity, 2).findViewById(R.id.facebook_list_item_like_layout));
        assertEquals("Like", ((TextView) row(activity, 2).findViewById(R.id.facebook_list_item_like_text)).getText());
        tap(row(activity, 2).findViewById(R.id.facebook_list_item_comment_layout));
        comment("Lovely");
        // The comment count goes from 0 to 1 after the server accepts it.
        assertEquals("1 comments", ((TextView) row(activity, 2).findViewById(R.id.facebook_list_item_comment_count)).getText());
        assertEquals("comment posted", ShadowToast.getTextOfLatestToast());
        // an empty comment and a stopped server fail
        tap(row(activity, 2).findViewById(R.id.facebook_list_item_comment_layout));
        // An empty comment fails: failure toast, socialActivityType 3, status 2 and no itemId.
        comment("");
        assertEquals("unable to post", ShadowToast.getTextOfLatestToast());
        assertEquals("{category=1, action=12, socialProviderType=1, socialActivityType=3, status=2, socialId=post2}", lastRecord());
        // Stopping the shared server makes the next like fail; startServer runs in finally so
        // later tests still have a server if the tap throws.
        stopServer();
        try {
            tap(row(activity, 1).findViewById(R.id.facebook_list_item_like_layout));
        } finally {
            startServer();
        }
        assertEquals("unable to post", ShadowToast.getTextOfLatestToast());
        // The failed like is recorded against post1, the first post, with status 2.
        assertEquals("{category=1, action=12, socialProviderType=1, socialActivityType=1, status=2, socialId=post1}", lastRecord());
    }

    @Test
    public void commentsShowThePostAndLikeAnyComment() throws Exception {
        ConduitFragAct activity = open(settings(), NEWS);
        // With the header at position 0, position 1 is the first post; clicking it replaces the
        // list with the comments screen.
        list(activity).performItemClick(row(activity, 1), 1, 0);
        settle();
        assertTrue(content(activity) instanceof FacebookCommentsFragment);
        // The comments screen builds its own Refresh and Share actions.
        assertEquals(Arrays.asList("Refresh", "Share"), actions(activity));
        assertEquals("12 likes", ((TextView) row(activity, 0).findViewById(R.id.facebook_page_comments_list_header_like_count)).getText());
        assertEquals(Arrays.asList("Anna", "Can't wait to try it!", "06/12/2025", "Like"), texts(row(activity, 1)));
        // Positions 1 to 3 are the existing comments below the post header, and each like toggles
        // only its own row.
        for (int position = 1; position <= 3; position++) {
            tap(row(activity, position).findViewById(R.id.facebook_page_comments_list_like_text));
            assertEquals("Unlike", ((TextView) row(activity, position).findViewById(R.id.facebook_page_comments_list_like_text)).getText());
        }
        tap(row(activity, 0).findViewById(R.id.facebook_list_comments_header_like_button_container));
        // Liking the post from the comments header changes the count text rather than the number.
        assertEquals("12 likes, yours too", ((TextView) row(activity, 0).findViewById(R.id.facebook_page_comments_list_header_like_count)).getText());
        tap(row(activity, 0).findViewById(R.id.facebook_list_comments_header_comment_button_text));
        comment("See you soon");
        // The new comment appears as row 4, after the three existing ones.
        assertEquals(Arrays.asList("You", "See you soon"), texts(row(activity, 4)).subList(0, 2));
        // the like button comes back once posting is enabled again
        FacebookCommentsFragment comments = (FacebookCommentsFragment) content(activity);
        // Posting is turned off and on again, refreshing the header each time, to check that the
        // like button shows again after the second refresh.
        FacebookManager.getInstance().setPostEnable(false);
        comments.refreshHeader();
        FacebookManager.getInstance().setPostEnable(true);
        comments.refreshHeader();
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.facebook_list_comments_header_like_button_container).getVisibility());
        // Back returns to the post list.
        activity.onBackPressed();
        settle();
        assertTrue(content(activity) instanceof FacebookListFragment);
        // a post without share info opens its photo with nothing to share
        list(activity).performItemClick(row(activity, 4), 4, 3);
        settle();
        // The header photo on the comments screen of a post without share info also gives no share
        // subjects.
        tap(row(activity, 0).findViewById(R.id.facebook_list_comments_header_photo));
        assertEquals(null, shadowOf(activity).getNextStartedActivity().getStringArrayExtra(GalleryActivity.EXTRA_SHARE_SUBJECTS));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void recycledRowWrapsAPictureNotMeasuredYet() throws Exception {
        // At 470dp high the last post is not laid out, so its row can only come from reusing
        // another row's view.
        ConduitFragAct activity = open(settings(), NEWS);
        // a like binds the first post again, now with its picture's height; the last post is not in view yet
        tap(row(activity, 1).findViewById(R.id.facebook_list_item_like_layout));
        // Binding position 4 into row 1's view, as ListView recycling does, must reset the photo's
        // height to WRAP_CONTENT.
        View recycled = list(activity).getAdapter().getView(4, row(activity, 1), list(activity));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, recycled.findViewById(R.id.facebook_list_item_photo).getLayoutParams().height);
    }

    @Test
    public void actionResultsNeedIdOrSuccessAndAKnownType() throws Exception {
        ShadowLog.clear();
        ConduitFragAct activity = open(settings(), NEWS);
        FacebookListFragment posts = (FacebookListFragment) content(activity);
        // Results are fed in directly. The second argument of RequestEntry picks the action: with
        // 0, a response with an id leaves the post liked, and with 2, success true leaves it
        // unliked.
        posts.onCompleteFacebookAction(new Response("{\"id\":\"x\"}"), new RequestEntry("post1", 0, posts));
        settle();
        assertEquals("Unlike", ((TextView) row(activity, 1).findViewById(R.id.facebook_list_item_like_text)).getText());
        posts.onCompleteFacebookAction(new Response("{\"success\":true}"), new RequestEntry("post1", 2, posts));
        settle();
        assertEquals("Like", ((TextView) row(activity, 1).findViewById(R.id.facebook_list_item_like_text)).getText());
        ShadowToast.reset();
        // With type 5, neither success nor failure shows a toast.
        posts.onCompleteFacebookAction(new Response("{\"success\":true}"), new RequestEntry("post1", 5, posts));
        posts.onCompleteFacebookAction(new Response("{\"success\":false}"), new RequestEntry("post1", 5, posts));
        assertEquals(0, ShadowToast.shownToastCount());
        // A null response counts as a failure and shows the failure toast.
        posts.onCompleteFacebookAction(null, new RequestEntry("post1", 0, posts));
        assertEquals("unable to post", ShadowToast.getTextOfLatestToast());
    }
}
