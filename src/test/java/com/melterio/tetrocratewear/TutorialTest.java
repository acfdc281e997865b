/*
 * Walks the Tutorial's pages with the next and previous buttons and a tap on the pager. On each
 * page it checks which piece view is present, which image the next button shows and whether
 * previous is shown, and at the end that the last next finishes the activity with the zoom-out
 * exit.
 */
package com.melterio.tetrocratewear;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    Tutorial tutorial;

    /**
     * Identifies the page by a piece view inside the pager, the resource the next button's
     * drawable was created from, and the visibility of the previous button.
     */
    void assertPage(int pieceId, int nextImage, int prevVisibility) {
        assertNotNull(tutorial.pager.findViewById(pieceId));
        ImageButton next = (ImageButton) tutorial.findViewById(R.id.next);
        assertEquals(nextImage, shadowOf(next.getDrawable()).getCreatedFromResId());
        assertEquals(prevVisibility, tutorial.findViewById(R.id.prev).getVisibility());
    }

    @Test
    public void pagesGoForwardAndBackLoopTheirDemonstrationAndFinishWithTheZoomOut() {
        // Frames wait for the clock, so that the looping animations let the looper idle
        ShadowChoreographer.setPaused(true);
        tutorial = Robolectric.setupActivity(Tutorial.class);
        assertPage(R.id.t_piece, R.drawable.button_arrow_next, View.GONE);
        // The demonstration starts again once both of its animations have ended
        Animation piece = tutorial.findViewById(R.id.t_piece).getAnimation();
        Animation hand = tutorial.findViewById(R.id.tutorial_hand).getAnimation();
        // Asking each animation for its state at 0 and then ten seconds later runs it to its end.
        // The piece stays ended only until the hand ends too, after which neither has ended,
        // because both have started again.
        piece.getTransformation(0, new Transformation());
        piece.getTransformation(10000, new Transformation());
        assertTrue(piece.hasEnded());
        hand.getTransformation(0, new Transformation());
        hand.getTransformation(10000, new Transformation());
        assertFalse(piece.hasEnded() || hand.hasEnded());

        tutorial.findViewById(R.id.next).performClick();
        assertPage(R.id.s_piece, R.drawable.button_arrow_next, View.VISIBLE);
        // A tap on the pager also turns forward. The third page shows the done image on the next
        // button.
        tutorial.pager.performClick();
        assertPage(R.id.tutorial_board_row, R.drawable.button_done, View.VISIBLE);
        tutorial.findViewById(R.id.prev).performClick();
        assertPage(R.id.s_piece, R.drawable.button_arrow_next, View.VISIBLE);
        // Next on the second page returns to the third page, and next on the third page finishes
        // the activity.
        tutorial.findViewById(R.id.next).performClick();
        assertFalse(tutorial.isFinishing());
        tutorial.findViewById(R.id.next).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(R.anim.zoom_out, shadowOf(tutorial).getPendingTransitionExitAnimationResourceId());
    }
}
