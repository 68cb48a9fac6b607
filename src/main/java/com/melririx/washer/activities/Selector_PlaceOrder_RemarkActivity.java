/*
 * Lets the user write an order remark, either typed or built by tapping preset remarks from
 * RemarkData. Each tap toggles that preset's checked flag and adds or removes its text in the edit
 * box, one preset per line. Confirm returns the trimmed text under "remark" with result code 100.
 * Preset selections are cleared when the page is destroyed.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.melririx.washer.R;
import com.melririx.washer.adapters.RemarkListAdapter;
import com.melririx.washer.data.RemarkData;
import com.melririx.washer.models.Remark;

import java.util.regex.Pattern;

public class Selector_PlaceOrder_RemarkActivity extends Activity implements View.OnClickListener
{
	/**
	 * Result code sent back with the remark.
	 */
	public static final int resultcode=100;
	
	RemarkListAdapter remarkListAdapter;
	ListView listView;
	EditText remarkEditText;
	View confirmView;
	View closeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_placeorder_remark);
		
		initView();
		
		remarkListAdapter=new RemarkListAdapter(this);
		remarkListAdapter.setRemarks(RemarkData.getRemarkList());
		remarkListAdapter.setOnItemClickListener(new onRemarkListItemClick());
		listView.setAdapter(remarkListAdapter);
	}
	
	private void initView()
	{
		closeView=findViewById(R.id.closeview);
		closeView.setOnClickListener(this);
		confirmView=findViewById(R.id.remark_ConfirmLayout);
		confirmView.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.remark_listView);
		remarkEditText=(EditText)findViewById(R.id.remark_remarkEditText);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.closeview:
				finish();
				break;
			case R.id.remark_ConfirmLayout:
				// Text is trimmed first, so input made only of spaces or line breaks counts as
				// empty; the toast is shown and the page stays open.
				String remarkString=remarkEditText.getText().toString().trim();
				if(remarkString.equals(""))
				{
					Toast.makeText(this, "请选择或输入备注内容！", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent=new Intent();
				intent.putExtra("remark", remarkString);
				this.setResult(resultcode, intent);
				finish();
				break;
		}
	}
	
	public class onRemarkListItemClick implements RemarkListAdapter.OnItemClickListener
	{
		
		//选择备注监听
		@Override
		public void onItemClick(int itemposition)
		{
			// The preset is fetched before its flag is flipped; the text change below is decided
			// by reading isChecked on this same object after setChecked.
			Remark remark = RemarkData.getRemarkList().get(itemposition);
			RemarkData.setChecked(itemposition, !remark.isChecked);
			
			remarkListAdapter.setRemarks(RemarkData.getRemarkList());
			remarkListAdapter.notifyDataSetChanged();
			
			// Presets after the first are joined with a CRLF separator, so removing one also
			// removes the separator in front of it.
			String cbText = "\r\n" + remark.remark;
			String remarkString = remarkEditText.getText().toString().trim();
			//如果是选中
			if(remark.isChecked)
			{
				//如果输入框中没内容
				if(remarkString.equals(""))remarkString = remark.remark;
				else remarkString += cbText;
			}
			else
			{
				// Removes the first occurrence of the preset together with its leading separator
				// when present; otherwise the first bare occurrence, which covers the first line. For
				// example, "A\r\nB" minus A leaves "\r\nB", and the next line strips that to "B".
				if(remarkString.contains(cbText)) remarkString = remarkString.replaceFirst(Pattern.quote(cbText), "");
				else remarkString = remarkString.replaceFirst(Pattern.quote(remark.remark), "");
			}
			// Only one leading separator is removed here, which covers the case where the first
			// line was just taken out.
			if(remarkString.startsWith("\r\n"))remarkString = remarkString.replaceFirst("\r\n","");
			remarkEditText.setText(remarkString);
		}
	}
	
	//当这个界面销毁时，取消所有已经选择的备注
	@Override
	protected void onDestroy()
	{
		// Clears the preset flags in RemarkData so that presets selected here are not still marked
		// when the list is next shown.
		RemarkData.clearCheck();
		super.onDestroy();
	}
}
