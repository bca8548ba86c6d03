package com.galmenix.android.sdk.module.video.avchat.viewModel;

/**
 * Hears that the answer to the question, then the rating, has been given.
 */
public interface HHCommentProcessListener {
    /**
     * endCreate follows the question's answer; endSatisfy follows the rating.
     */
    void endCreate();

    void endSatisfy();
}
