package com.lorberia.gyan;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Lists the quizzes of the quiz category in "quizcatid" (of the main category in "maincatid" when
 * given; 0 lists all) on TestSeriesActivity's screen, as quiz rows whose tap opens QuestionActivity.
 * The search popup works as in TestSeriesActivity.
 */
public class QuizActivity extends TestSeriesActivity {

    @Override
    public void getchapters() {
        ((TextView) findViewById(R.id.subjectname)).setText("Quizzes");
        Bundle b = getIntent().getExtras();
        getchaptersserachresult("https://admin.learnportal.example/Webservices/quizlist.aspx?quiz_catid=" + b.getInt("quizcatid") + "&maincatid=" + b.getInt("maincatid"));
    }
}
