/*
 * Opens the FAQ screen and checks two things: its expandable list has one group per faqtitle
 * entry, and expanding a question shows the faqmessage answer at the same index.
 */
package com.solbevia.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FAQTest {

    private ActivityController<FAQ> screen;

    @Before
    public void setUp() {
        Game.reset();
    }

    @Test
    public void theListShowsEveryQuestionAndExpandsToItsAnswer() {
        screen = Game.open(FAQ.class, R.id.buttonFAQ, 0);
        FAQ faq = screen.get();
        String[] titles = faq.getResources().getStringArray(R.array.faqtitle);
        String[] messages = faq.getResources().getStringArray(R.array.faqmessage);
        ExpandableListView list = faq.findViewById(R.id.expandableListView);
        assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());

        // While no group is expanded, flat position 1 is the second question.
        View question = list.getChildAt(1);
        assertEquals(titles[1], ((TextView) question.findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(question, 1, list.getItemIdAtPosition(1));
        // Running the main looper lets the click's expansion finish before it is checked. After
        // that, flat row 2 is the first child of group 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        TextView answer = list.getChildAt(2).findViewById(android.R.id.text1);
        assertEquals(messages[1], answer.getText().toString());
    }
}
