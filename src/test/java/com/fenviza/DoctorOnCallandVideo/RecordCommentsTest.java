/*
 * Opens a record's comments screen from its detail view and checks listing, posting, replies,
 * mentions, copying, deleting, double taps and paging. After each step it compares the screen with
 * what the server holds. Server state is seeded and read over HTTP by post, which sends form
 * bodies to the record's comment endpoints with a token from server.issueToken, so these checks
 * bypass the app. comments returns the parsed "comments" array for a record and parent id, and
 * texts extracts each comment's content in server order. Other helpers find a view by its text,
 * climb to its comment row, or collect the visible texts of one view id.
 */
package com.fenviza.DoctorOnCallandVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A record's comments, reached through the record detail's comments action. */
@RunWith(RobolectricTestRunner.class)
public class RecordCommentsTest {

    /**
     * Path prefix for a record's comment endpoints; callers append the record id and "/comments"
     * or "/comments/add".
     */
    private static final String RECORD = "/mobileapi/v2/demo/clinic/report/All_Patients/record/";

    private StandInServer server;

    @Before
    public void server() {
        server = AppDriver.freshServer();
    }

    @Test
    public void theCommentsActionListsTheRecordsCommentsAndAPostedOneIsKeptOnTheServer() throws Exception {
        AppDriver app = openComments("Asha Verma", "Comments (2)");
        String screen = app.screen();
        // The header counts top-level comments only; a reply appears as a "1 Reply" link on its
        // parent, and posting a reply later leaves the header at two.
        assertTrue(screen, screen.contains("\"2 Comments\"") && screen.contains("\"1 Reply\""));
        assertTrue(screen, screen.contains("Please call @Priya Nair about the lab results") && screen.contains("Demo User"));
        assertTrue(screen, screen.contains("Fever is down since Monday") && screen.contains("Arjun Mehta"));

        app.type("comment_input_edittext", "Lab results are normal");
        app.click("add_comment_btn_container");
        screen = app.screen();
        assertTrue(screen, screen.contains("\"3 Comments\"") && screen.contains("Lab results are normal"));
        // The input is cleared after a post, and the new text must be the server's third top-level
        // comment for record 1001, so posts are appended in order.
        assertEquals("", ((TextView) app.find("comment_input_edittext")).getText().toString());
        assertEquals(texts(comments(1001, -1)).toString(), "Lab results are normal", texts(comments(1001, -1)).get(2));

        app.click("backCancelActionLayout");
        // Going back, the detail's comments action must show the new count of three.
        assertTrue(app.screen(), app.top() instanceof DetailViewListActivity && app.find("Comments (3)") != null);
    }

    @Test
    public void blankTextIsNotPostedWhileRepliesMentionsAndDeletesReachTheServer() throws Exception {
        AppDriver app = openComments("Asha Verma", "Comments (2)");

        // Whitespace-only text sends nothing: no error dialog appears and the server still has two
        // comments.
        app.type("comment_input_edittext", "   ");
        app.click("add_comment_btn_container");
        assertNull("nothing was sent, so no error either", app.dialog());
        assertTrue(app.screen(), app.screen().contains("\"2 Comments\""));
        assertEquals(2, comments(1001, -1).length());

        // Expanding the replies makes the existing reply visible; the reply button is then pressed
        // in the other comment's row.
        app.click("1 Reply");
        assertNotNull(app.screen(), app.find("Called her, she will come on Friday"));
        clickInRow("Fever is down since Monday", R.id.reply_btn, app);
        assertNotNull(app.screen(), app.find("Replying to Arjun Mehta"));
        app.type("comment_input_edittext", "Good to hear");
        app.click("add_comment_btn_container");
        assertNull(app.screen(), app.find("Replying to Arjun Mehta"));
        // The replies stored under parent 79 must be just the new one, while the header stays at
        // two.
        assertEquals("[Good to hear]", texts(comments(1001, 79)).toString());
        assertTrue(app.screen(), app.screen().contains("\"2 Comments\"") && app.find("Good to hear") != null);

        app.type("comment_input_edittext", "Thanks @Pri");
        // Typing "@" and a name prefix shows the suggestions, and exactly one visible user name
        // matches the prefix.
        assertEquals(app.screen(), "[Priya Nair]", shownTexts(app, "user_displayname").toString());
        app.click("user_displayname");
        Spanned typed = (Spanned) ((TextView) app.find("comment_input_edittext")).getText();
        // Picking the suggestion completes the name, adds a trailing space and attaches one
        // MentionSpan.
        assertEquals("Thanks @Priya Nair ", typed.toString());
        assertEquals(1, typed.getSpans(0, typed.length(), MentionSpan.class).length);
        app.click("add_comment_btn_container");
        assertTrue(app.screen(), app.screen().contains("\"3 Comments\""));
        // The server's copy is trimmed before comparing because the typed text ends in a space;
        // the shown comment keeps the space and still carries one MentionSpan.
        assertEquals("Thanks @Priya Nair", texts(comments(1001, -1)).get(2).trim());
        Spanned posted = (Spanned) ((TextView) app.find("Thanks @Priya Nair ")).getText();
        assertEquals(1, posted.getSpans(0, posted.length(), MentionSpan.class).length);

        app.longClick("Fever is down since Monday");
        String screen = app.screen();
        // Long-pressing a comment not posted in this test copies its text to the clipboard and
        // offers no Delete; the clipboard is read directly.
        assertTrue(screen, screen.contains("Comment copied") && !screen.contains("\"Delete\""));
        ClipboardManager clipboard = (ClipboardManager) app.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Fever is down since Monday", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.longClick("Thanks @Priya Nair ");
        app.click("Delete");
        assertNotNull(app.screen(), app.dialog());
        // The first Delete is the long-press option and the second confirms the dialog; the server
        // count returns to two.
        app.click("Delete");
        assertNull(app.screen(), app.find("Thanks @Priya Nair "));
        assertTrue(app.screen(), app.screen().contains("\"2 Comments\""));
        assertEquals(2, comments(1001, -1).length());
    }

    @Test
    public void aSecondTapOnAddBeforeThePostReturnsPostsTheCommentOnce() throws Exception {
        AppDriver app = openComments("Asha Verma", "Comments (2)");
        app.type("comment_input_edittext", "Lab results are normal");
        View add = app.find("add_comment_btn_container");
        // Two clicks with no settle between them stand for a second tap before the first post has
        // returned; the server must end with three comments, not four.
        add.performClick();
        add.performClick();
        app.settle();
        assertEquals(texts(comments(1001, -1)).toString(), 3, comments(1001, -1).length());
    }

    @Test
    public void deletingAPostedReplyLeavesTheCommentsOtherRepliesReachable() throws Exception {
        AppDriver app = openComments("Asha Verma", "Comments (2)");
        // A reply is posted and then deleted; afterwards the same comment's reply button and its
        // older reply must still work.
        clickInRow("Please call @Priya Nair about the lab results", R.id.reply_btn, app);
        app.type("comment_input_edittext", "Done");
        app.click("add_comment_btn_container");
        app.longClick("Done");
        app.click("Delete");
        app.click("Delete");
        assertNull(app.screen(), app.find("Done"));
        clickInRow("Please call @Priya Nair about the lab results", R.id.reply_btn, app);
        app.click("1 Reply");
        assertNotNull(app.screen(), app.find("Called her, she will come on Friday"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceEachEvenAfterAPostAndOfflineOffersRetry() throws Exception {
        // Forty-five comments are added to record 1002 directly on the server before the screen
        // opens, so the first load already sees them all.
        String token = server.issueToken();
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            post(RECORD + "1002/comments/add", "parentId=-1&content=" + URLEncoder.encode("Note " + i, "UTF-8"), token);
            expected.add("Note " + i);
        }
        AppDriver app = openComments("Ravi Kumar", "Comments (45)");
        RecyclerView list = (RecyclerView) app.find("comments_recyclerview");
        assertTrue(app.screen(), app.screen().contains("\"45 Comments\""));
        assertEquals(21, list.getAdapter().getItemCount());
        app.type("comment_input_edittext", "Final note");
        app.click("add_comment_btn_container");
        expected.add("Final note");
        // The count is read right after the post and before any scrolling, so the rise to 42 comes
        // from the post itself, not from paging.
        assertEquals(42, list.getAdapter().getItemCount());

        ConnectivityManager connectivity = (ConnectivityManager) app.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info the app sees no connection: scrolling to the end must add
        // nothing and offer Retry, and a Retry tap then reports no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(list, app);
        assertEquals(42, list.getAdapter().getItemCount());
        assertTrue(app.screen(), app.click("Retry"));
        String screen = app.screen();
        assertTrue(screen, screen.contains("No network connection"));

        // The saved network info is restored, so Retry and further scrolling load the rest, and no
        // Retry remains.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.click("Retry");
        scrollToEnd(list, app);
        assertNull(app.screen(), app.find("Retry"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds holders only for rows on screen, so each position is scrolled
            // into view first; findViewHolderForAdapterPosition would otherwise return null.
            list.scrollToPosition(i);
            app.settle();
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.comment)).getText().toString());
        }
        // Both lists are sorted, so order is ignored, but a page loaded twice would add duplicate
        // entries and fail the comparison.
        shown.sort(null);
        expected.sort(null);
        assertEquals(expected, shown);
    }

    /**
     * Signs in, opens the patient's detail and taps the comments action whose label includes the
     * expected count, asserting each expected screen along the way.
     */
    private AppDriver openComments(String patient, String commentsAction) {
        AppDriver app = new AppDriver().start();
        app.click("signin_zoho_btn");
        app.click("Sign in");
        app.click("Clinic");
        app.click("All Patients");
        app.click(patient);
        assertTrue(app.screen(), app.top() instanceof DetailViewListActivity);
        assertTrue(app.screen(), app.click(commentsAction));
        assertTrue(app.screen(), app.top() instanceof RecordCommentsActivity);
        return app;
    }

    /** Presses the view with this id in the comment row that shows the text. */
    private static void clickInRow(String text, int id, AppDriver app) {
        View view = app.find(text);
        // Climbs parents until the comment row layout, so the text must sit inside a comment row
        // for the climb to stop.
        while (view.getId() != R.id.comment_layout) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        app.settle();
    }

    private static List<String> shownTexts(AppDriver app, String idName) {
        List<String> texts = new ArrayList<>();
        // The id is looked up by name in the app's resources at run time.
        collect(app.top().getWindow().getDecorView(), app.app().getResources().getIdentifier(idName, "id", app.app().getPackageName()), texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Views that are not VISIBLE are skipped with their whole subtree, so only texts on screen
        // are collected; views with the id are taken as TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static void scrollToEnd(RecyclerView list, AppDriver app) {
        // Four large scrolls, each followed by settle so newly loaded rows are laid out before the
        // next scroll reaches further.
        for (int i = 0; i < 4; i++) {
            list.scrollBy(0, 10000);
            app.settle();
        }
    }

    /** The comments the server holds for the record (replies of parentId, or top level for -1). */
    private JSONArray comments(long recordId, long parentId) throws Exception {
        // Reads the comments straight from the server with a new token; parentId -1 gives the
        // top-level comments.
        return new JSONObject(post(RECORD + recordId + "/comments", "parentId=" + parentId, server.issueToken())).getJSONArray("comments");
    }

    private static List<String> texts(JSONArray comments) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments.length(); i++) {
            texts.add(comments.getJSONObject(i).getString("content"));
        }
        return texts;
    }

    private String post(String path, String body, String token) throws Exception {
        // Writes the body as UTF-8 bytes with the token in an Authorization header. getInputStream
        // throws for an HTTP error status, so a failed request fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
