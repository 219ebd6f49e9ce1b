package com.soldedor.tempadmin.bonndealerapp;

import static com.soldedor.tempadmin.bonndealerapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: a service complaint, and the survey. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        loginSelf();
    }

    @Test
    public void serviceComplaintNeedsATypeAndIsSaved() {
        ServiceComp screen = Robolectric.buildActivity(ServiceComp.class).setup().get();
        screen.findViewById(R.id.btnSubmitComp).performClick();
        assertEquals("Please Choose Complaint Type.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().csrComplaintMst_info().getCount());

        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(4);
        ((EditText) screen.findViewById(R.id.txtCompDtl)).setText("Van came after 9");
        screen.findViewById(R.id.btnSubmitComp).performClick();

        Cursor saved = db().csrComplaintMst_info();
        assertTrue(saved.moveToFirst());
        assertEquals("Delivery", saved.getString(saved.getColumnIndexOrThrow("CompType")));
        assertEquals("Van came after 9", saved.getString(saved.getColumnIndexOrThrow("CompDtl")));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void surveyKeepsEachRatedQuestion() {
        db().insertintoFeedbackQus_Mst(1, "Quality of the products");
        db().insertintoFeedbackQus_Mst(2, "Timely delivery");
        db().insertintoFeedbackQus_Mst(3, "Behaviour of our staff");
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        ListView questions = survey.findViewById(R.id.list);
        assertEquals(3, questions.getChildCount());
        ((RatingBar) questions.getChildAt(0).findViewById(R.id.ratingBar)).setRating(4);
        ((RatingBar) questions.getChildAt(2).findViewById(R.id.ratingBar)).setRating(2);
        survey.findViewById(R.id.btnSubmitFB).performClick();

        Cursor master = db().csrFeedbackMst_info();
        assertTrue(master.moveToFirst());
        assertEquals(2, master.getInt(master.getColumnIndexOrThrow("TotalQus")));
        Cursor answers = db().csrFeedbackDtl_info(master.getInt(master.getColumnIndexOrThrow("ID")));
        assertEquals(2, answers.getCount());
        answers.moveToFirst();
        assertEquals(1, answers.getInt(answers.getColumnIndexOrThrow("QID")));
        assertEquals(4, answers.getFloat(answers.getColumnIndexOrThrow("GRating")), 0);
        answers.moveToNext();
        assertEquals(3, answers.getInt(answers.getColumnIndexOrThrow("QID")));
        assertEquals(MainActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
    }
}
