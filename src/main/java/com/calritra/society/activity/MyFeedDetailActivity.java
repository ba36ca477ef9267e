/*
 * Shows one feedback item in four text views, filled from innerBundle once the activity is
 * created, under a header titled 我的反馈.
 */
package com.calritra.society.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.calritra.society.R;

/**
 * 描述：我的反馈-反馈详情页
 */
public class MyFeedDetailActivity extends SocietyBaseActivity {

    /**
     * Each of the four text views is filled from the bundle key that has the same name as its
     * field.
     */
    @BindView(R.id.feedback_content)
    TextView feedback_content;
    @BindView(R.id.feedback_mytime)
    TextView feedback_mytime;
    @BindView(R.id.feedback_mycontent)
    TextView feedback_mycontent;

    @BindView(R.id.feedback_time)
    TextView feedback_time;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The texts are set only after super.onCreate returns. A missing key shows an empty
        // string, and with no innerBundle the views keep their layout text.
        if (innerBundle != null) {
            feedback_content.setText(innerBundle.getString("feedback_content", ""));
            feedback_time.setText(innerBundle.getString("feedback_time", ""));
            feedback_mycontent.setText(innerBundle.getString("feedback_mycontent", ""));
            feedback_mytime.setText(innerBundle.getString("feedback_mytime", ""));
        }
    }

    @Override
    protected ViewGroup onInitContentView() {
        // Inflated without a parent view; the header title is set separately in onInitHead.
        return (ViewGroup) LayoutInflater.from(MyFeedDetailActivity.this).inflate(R.layout.activity_myfeeddetail, null);
    }

    @Override
    protected void onInitHead() {
        super.onInitHead();
        getHeadTitle().setLetterSpacingText("我的反馈");
    }


    @Override
    protected void reloadData() {

    }


}
