/*
 * A three-page swipe-style tutorial that shows one animated page at a time inside a pager view.
 * showPage updates the next and prev buttons, inflates each page once and caches it, attaches that
 * page's animations, and swaps it into the container. nextPage and previousPage set the pager's
 * slide animators before moving currentPage, and onClick routes taps to them. After the last page,
 * the next action closes the activity with a zoom-out transition.
 */
package com.melterio.tetrocratewear;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.melterio.tetrocratewear.R.drawable;
import com.melterio.tetrocratewear.R.id;
import com.melterio.tetrocratewear.R.layout;

public class Tutorial extends Activity implements View.OnClickListener {
	ViewGroup pager;
	/**
	 * Index into pageLayouts of the page on screen; it defaults to 0, so onCreate opens on the
	 * first page.
	 */
	int currentPage;
	int[] pageLayouts = {
			layout.tutorial_move,
			layout.tutorial_rotate,
			layout.tutorial_clear
	};
	/**
	 * Holds inflated pages by position, so revisiting a page reuses its view instead of inflating
	 * it again.
	 */
	SparseArray<View> pageViews = new SparseArray<View>();
	/** @param container ViewGroup - to which add created View*/
	public View showPage(ViewGroup container, int position) {
		// Looks up next and prev in the activity, so it must run after setContentView.
		ImageButton buttonNext = findViewById(id.next);
		// With three pages, position 2 shows the done image and positions 0 and 1 show the arrow;
		// prev is hidden only at position 0.
		buttonNext.setImageResource(position >= pageLayouts.length - 1
				? drawable.button_done
				: drawable.button_arrow_next);
		findViewById(id.prev).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		View result = pageViews.get(position);
		if(result == null) {
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent lets the view later be added to any container; the
			// root's layout parameters from the XML are not applied.
			result = inflater.inflate(pageLayouts[position], null);
			pageViews.put(position, result);
		}
		// Animations are reloaded and reattached on every showing, even for cached views. All
		// animations on one page share a single listener built from that page's views.
		switch (pageLayouts[position]) {
			case layout.tutorial_rotate: {
				View rotatedBrick = result.findViewById(id.s_piece);
				View hand = result.findViewById(id.tutorial_hand);
				Animation rotation = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_rotate);
				Animation handtap = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_rotate_tap);
				LoopingAnimationListener an = new LoopingAnimationListener(new View[] { rotatedBrick, hand });
				rotation.setAnimationListener(an);
				handtap.setAnimationListener(an);
				rotatedBrick.setAnimation(rotation);
				hand.setAnimation(handtap);
				break;
			}
			case layout.tutorial_move: {
				View movedBrick = result.findViewById(id.t_piece);
				View hand = result.findViewById(id.tutorial_hand);
				Animation translation = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_move);
				Animation handtap = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_move_tap);
				LoopingAnimationListener an = new LoopingAnimationListener(new View[] { movedBrick, hand });
				translation.setAnimationListener(an);
				handtap.setAnimationListener(an);
				movedBrick.setAnimation(translation);
				hand.setAnimation(handtap);
				break;
			}
			case layout.tutorial_clear: {
				View movedBrick = result.findViewById(id.t_piece);
				View hand = result.findViewById(id.hand);
				View row = result.findViewById(id.tutorial_board_row);
				View top = result.findViewById(id.tutorial_board_top);
				View replace = result.findViewById(id.tutorial_board_new_block);
				View rowb = result.findViewById(id.tutorial_board_row_bright);
				Animation translation = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_clear);
				Animation handtap = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_clear_tap);
				Animation rowtap = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_clear_row);
				Animation shiftup = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_clear_shift_up);
				Animation newblock = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_clear_new_block);
				Animation highlight = AnimationUtils.loadAnimation(result.getContext(), R.anim.tutorial_clear_row_highlight);
				LoopingAnimationListener an = new LoopingAnimationListener(new View[] { movedBrick, hand, row, top, replace, rowb });
				translation.setAnimationListener(an);
				handtap.setAnimationListener(an);
				rowtap.setAnimationListener(an);
				shiftup.setAnimationListener(an);
				newblock.setAnimationListener(an);
				highlight.setAnimationListener(an);
				movedBrick.setAnimation(translation);
				hand.setAnimation(handtap);
				row.setAnimation(rowtap);
				top.setAnimation(shiftup);
				replace.setAnimation(newblock);
				rowb.setAnimation(highlight);
				break;
			}
		}
		// Because the pager has a LayoutTransition, removing the old page and adding the new one
		// run the disappearing and appearing animators.
		container.removeAllViews();
		container.addView(result);
		return result;
	}
	/** go to the next slide, finish if the end is reached */
	void nextPage() {
		// On the last index (2 of 3) the tutorial closes; otherwise it advances one page.
		if(currentPage >= pageLayouts.length - 1) {
			finish();
		} else {
			// The new page slides in from the right edge (x = width) to 0, and the old one slides
			// out to -width, each over 400 ms.
			pager.getLayoutTransition().setAnimator(
					LayoutTransition.APPEARING,
					ObjectAnimator.ofFloat(null, "x", pager.getWidth(), 0) .setDuration(400));
			pager.getLayoutTransition().setAnimator(
					LayoutTransition.DISAPPEARING,
					ObjectAnimator.ofFloat(null, "x", 0, -pager.getWidth()) .setDuration(400));
			// The pre-increment updates currentPage before the page is shown.
			showPage(pager, ++currentPage);
		}
	}
	/** go to the previous slide */
	void previousPage() {
		if(currentPage > 0) {
			// The page slides in from the left. Only the appearing animator is replaced here, so
			// the disappearing one stays as set before.
			pager.getLayoutTransition().setAnimator(
					LayoutTransition.APPEARING,
					ObjectAnimator.ofFloat(null, "x", -pager.getWidth(), 0) .setDuration(400));
			showPage(pager, --currentPage);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(layout.tutorial);
		pager = findViewById(R.id.pager);
		// nextPage and previousPage call getLayoutTransition, which needs this transition to be
		// installed.
		pager.setLayoutTransition(new LayoutTransition());
		showPage(pager, currentPage);
		// Tapping the page itself advances, the same as the next button.
		pager.setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.prev).setOnClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation: the incoming screen does nothing while this one
		// zooms out.
		overridePendingTransition(R.anim.do_nothing, R.anim.zoom_out);
	}
	@Override
	public void onClick(View v) {
		// Only prev goes back; the next button and taps on the pager both fall to the default and
		// advance.
		switch(v.getId()) {
		case R.id.prev:
			previousPage();
			break;
		default:
			nextPage();
		}
	}
}
