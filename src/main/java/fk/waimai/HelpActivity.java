/*
 * Shows the help screen. It has a left back button that closes the activity through fkStatic, a
 * fixed title, and a question list backed by a QuestionAdapter.
 */
package fk.waimai;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.waimai.Adapter.QuestionAdapter;

public class HelpActivity extends BaseActivity {
	private View h_back;
	private TextView h_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_ac);

		h_back = staticObject.addLeftButton(this,
				"\ue918",
				staticObject.getMoonTypeFace(), 24);
		h_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fkStatic.finishActivity(HelpActivity.this);
			}
		});
		h_title = (TextView) findViewById(R.id.h_title);
		h_title.setText("帮助");
		
		ListView questListView = (ListView) findViewById(R.id.question_list);
		// The adapter is given the ListView too, and reload() is called only after setAdapter has
		// bound it.
		QuestionAdapter questionAdapter = new QuestionAdapter(this, questListView);
		questListView.setAdapter(questionAdapter);
		questionAdapter.reload();
	}
}
