/*
 * Walks the after-call comment dialog through three submissions against a local ApiServer:
 * answering the question, rating with a tag, and filing a complaint. Each step clicks views inside
 * the dialog. await then polls the server's comments for order-1 until they reach the expected
 * count, so the three comments are checked in the order they arrive. line flattens a Comment into
 * kind, question id, content and score for compact asserts. The test starts its own server, then
 * stops it and clears the base URL at the end.
 */
package com.galmenix.android.sdk.module.video.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.module.video.data.entity.CallResult;
import com.galmenix.android.sdk.module.video.data.entity.Question;
import com.galmenix.android.sdk.module.video.data.entity.RateContent;
import com.galmenix.apiserver.ApiServer;
import com.galmenix.apiserver.Comments.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HHCommentDialogTest {

    @Test
    public void answerRatingAndComplaintReachTheServerAndAnEmptyComplaintIsRefused() throws Exception {
        ApiServer server = new ApiServer();
        BaseConfig.setApiBaseUrl(server.start());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CallResult call = new CallResult();
        call.orderId = "order-1";
        call.question = new Question();
        call.question.id = "7";
        call.question.answerOne = "是";
        call.question.answerTwo = "否";
        // Three tags, of which only the first is marked good.
        call.rateContentList = Arrays.asList(tag("专业", true), tag("态度差", false), tag("等太久", false));
        HHCommentDialog dialog = HHCommentDialog.show2(host, call, null);

        dialog.findViewById(R.id.answer_one).performClick();
        // Moves the main clock 1600 ms ahead so any work the dialog delays after the answer runs
        // before the rating view is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The answer must arrive as the first comment before the rating starts.
        await(server, 1);
        View rating = dialog.findViewById(R.id.rating);
        ((ViewGroup) rating.findViewById(R.id.ratingbar)).getChildAt(2).performClick();
        RecyclerView tags = rating.findViewById(R.id.recycler);
        // Measure and layout create the tag view holders; the unspecified height lets every tag
        // row fit.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tags.layout(0, 0, 1000, tags.getMeasuredHeight());
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        rating.findViewById(R.id.commit_btn).performClick();
        await(server, 2);

        // Submitting with empty content must show a toast and keep the feedback view open, without
        // posting a comment.
        dialog.findViewById(R.id.complain).performClick();
        View feedback = dialog.findViewById(R.id.feedback);
        feedback.findViewById(R.id.commit_btn).performClick();
        assertEquals("请填写投诉的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, feedback.getVisibility());
        ((EditText) feedback.findViewById(R.id.content)).setText("迟到 & 早退");
        ((EditText) feedback.findViewById(R.id.phone)).setText("13800000000");
        feedback.findViewById(R.id.commit_btn).performClick();
        List<Comment> said = await(server, 3);

        // Only the answer carries question id 7, and rate and feedback send null; the scores are 0
        // for answer and feedback and 3 for the rating.
        assertEquals("answer 7 是 0", line(said.get(0)));
        assertEquals("rate null 等太久, 3", line(said.get(1)));
        assertEquals("feedback null 迟到 & 早退,13800000000 0", line(said.get(2)));
        // Exactly three comments, so the refused empty complaint added none.
        assertEquals(3, server.comments.of("order-1").size());
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    private static RateContent tag(String content, boolean good) {
        RateContent tag = new RateContent();
        tag.content = content;
        tag.good = good;
        return tag;
    }

    private static String line(Comment c) {
        return c.kind + " " + c.questionId + " " + c.content + " " + c.score;
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s in all), idling the main looper each time so
     * response callbacks run; fails if fewer than n comments have arrived.
     */
    private static List<Comment> await(ApiServer server, int n) throws InterruptedException {
        for (int i = 0; i < 200 && server.comments.of("order-1").size() < n; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not in time", server.comments.of("order-1").size() >= n);
        return server.comments.of("order-1");
    }
}
