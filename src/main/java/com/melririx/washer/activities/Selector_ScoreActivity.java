/*
 * Lets the user choose how many points to spend, up to the lower of the "maxscore" extra and the
 * logged-in user's points, and shows the discount as points divided by 100. Every exit goes
 * through the overridden finish, which returns result code 1004 with the "score" extra. Close and
 * back set that value to -1 before finishing.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.washer.R;
import com.melririx.washer.sessions.LoginedUser;

public class Selector_ScoreActivity extends Activity
{
	EditText scoreEditText;
	TextView scoreTextView;
	TextView titleTextView;
	View confirmLayout;
	View closeView;
	/**
	 * Score that finish sends back; -1 means closed, backed out or invalid input.
	 */
	int usedScore=0;
	int userScore=0;
	int maxScore=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_score);
		
		closeView=findViewById(R.id.closeview);
		closeView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				usedScore = -1;
				finish();
			}
		});
		
		Intent intent=getIntent();
		maxScore=intent.getIntExtra("maxscore", 0);
		userScore=usedScore=Integer.parseInt(LoginedUser.userInfo.getScore());
		// Caps the allowance at the user's own points. For example, a maxscore of 500 with 300
		// points gives 300, shown as "抵扣3.0元".
		if(maxScore>userScore)maxScore=userScore;
		
		scoreEditText=(EditText)findViewById(R.id.score_scoreEditText);
		scoreTextView=(TextView)findViewById(R.id.score_scoreTextView);
		titleTextView = (TextView)findViewById(R.id.score_titleTextView);
		confirmLayout=findViewById(R.id.score_ConfirmLayout);
		titleTextView.setText(String.valueOf(maxScore));
		scoreEditText.setText(String.valueOf(maxScore));
		scoreTextView.setText("抵扣"+(maxScore/100f)+"元");
		
		// Input above the cap is replaced by the cap. That setText calls this watcher again with
		// the cap value, which then takes the else branch.
		scoreEditText.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					int score=Integer.parseInt(s.toString());
					if(score>maxScore)
					{
						scoreEditText.setText(String.valueOf(maxScore));
						usedScore=maxScore;
					}
					else
					{
						usedScore=score;
					}	
					scoreTextView.setText("抵扣"+ (usedScore / 100f) + "元");
				}
				catch(Exception e)
				{
					// Text that does not parse gives -1, so confirm refuses it. An empty box shows
					// no toast, because clearing the field is a normal edit.
					usedScore = -1;
					if(!s.toString().equals(""))Toast.makeText(Selector_ScoreActivity.this, "输入非法字符！", Toast.LENGTH_SHORT).show();
					scoreTextView.setText("");
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void afterTextChanged(Editable s){}
		});
		
		confirmLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only an empty field or a value of 0 or less is refused here, including the -1
				// set for bad input; the accepted value is then returned by finish.
				if(scoreEditText.getText().toString().equals(""))
				{
					Toast.makeText(Selector_ScoreActivity.this, "请输入要使用的积分数量！", Toast.LENGTH_SHORT).show();
				}
				else if(usedScore<=0)
				{
					Toast.makeText(Selector_ScoreActivity.this, "请输入大于0的数字！", Toast.LENGTH_SHORT).show();
				}
				else finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Marks a back press as a cancel; super.onBackPressed then calls finish, which returns the
		// -1.
		usedScore = -1;
		super.onBackPressed();
	}

	@Override
	public void finish()
	{
		Intent intent=new Intent();
		intent.putExtra("score", usedScore);
		setResult(1004, intent);
		super.finish();
	}

}
