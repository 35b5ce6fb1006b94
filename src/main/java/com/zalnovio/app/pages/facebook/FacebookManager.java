/*
 * Process-wide singleton that turns a RequestEntry into an HTTP request through JsonRequest and
 * reports back to that entry's own listener. Likes and unlikes go out at once. A comment first
 * shows a text dialog on the page environment, cast to an Activity, and is sent only when OK is
 * pressed. It also holds the posting flag that the controller sets, and shows result toasts.
 */
package com.zalnovio.app.pages.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Response;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.utils.JsonRequest;

import org.json.JSONObject;

/**
 * Sends likes, unlikes and comments to the Graph API on the content server: POST or DELETE
 * /{objectId}/likes, POST /{objectId}/comments with the message. A comment first asks for its
 * text. The listener gets the server's answer, or null when the request failed.
 */
public class FacebookManager {
    private static final FacebookManager sInstance = new FacebookManager();
    /**
     * Shared by all Facebook pages; the last setPostEnable call wins.
     */
    private boolean mPostEnable;

    public interface IFacebookActionListener {
        public void onCompleteFacebookAction(Response response, RequestEntry requestEntry);
    }

    public static class RequestEntry {
        /** By request type: 0 like, 1 comment, 2 unlike. */
        public static final String[] POST_ACTIONS_TEXT = { "like", "comment", "unlike" };
        private final String mObjectId;
        private final int mRequestType;
        private final IFacebookActionListener mListener;

        public RequestEntry(String objectId, int requestType, IFacebookActionListener listener) {
            mObjectId = objectId;
            mRequestType = requestType;
            mListener = listener;
        }

        public String getObjectId() { return mObjectId; }

        public int getRequestType() { return mRequestType; }
    }

    public static FacebookManager getInstance() {
        return sInstance;
    }

    public boolean isPostEnable() {
        return mPostEnable;
    }

    /** Set by the Facebook page that opens, from its settings. */
    public void setPostEnable(boolean postEnable) {
        mPostEnable = postEnable;
    }

    public void addFacebookAction(final RequestEntry entry) {
        // Any type other than 1 goes at once to the likes edge: 2 as DELETE, and everything else,
        // including 0 and unknown types, as POST.
        if (entry.getRequestType() != 1) {
            send(entry, entry.getRequestType() == 2 ? "DELETE" : "POST", "likes", null);
            return;
        }
        // The injected environment must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) Injector.getInstance().inject(IPageEnvironment.class);
        final EditText text = new EditText(activity);
        // Cancel only dismisses the dialog. Nothing is sent and the listener is never called for
        // this entry.
        new AlertDialog.Builder(activity)
                .setTitle(Injector.getInstance().inject(ILocalization.class).getTranslatedString("HtmlTextFacebookAddCommentButton", null, null))
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is URI-encoded into a form body. An empty text is sent as
                        // "message=" with nothing after it.
                        send(entry, "POST", "comments", "message=" + Uri.encode(text.getText().toString()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void send(final RequestEntry entry, String method, String edge, String body) {
        // The object id and edge are joined onto the server URL. Example: server S, object 123 and
        // edge "likes" give S/123/likes.
        String url = Injector.getInstance().inject(IAppData.class).getServerUrl() + "/" + entry.getObjectId() + "/" + edge;
        JsonRequest.send(method, url, body, new JsonRequest.Listener() {
            @Override
            public void onResponse(JSONObject response) {
                // The answer's JSON text is wrapped in a Response. A null answer reaches the
                // listener as null, and the entry always goes with it so the listener can tell
                // which request finished.
                entry.mListener.onCompleteFacebookAction(response == null ? null : new Response(response.toString()), entry);
            }
        });
    }

    public void showResultToast(Activity activity, String text) {
        // Shows the caller's text as it is, as a short toast.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
