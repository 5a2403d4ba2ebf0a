/*
 * A title-less dialog where the user types a skill label. OK hands the trimmed text to the
 * listener and closes the dialog. If the text is empty or is already a key of the caller's
 * selected map, a toast explains instead and the dialog stays open.
 */
package com.example.rockstone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.example.rockstone.R;

import java.util.Map;

//自定义技能标签输入框
public class InputSkillLabeDialog extends Dialog {
	private EditText edit;
	private InputSkillListener skillListener;
	private Map<String, String> selectedMap;

	/** selected holds the labels chosen so far; a label already there is not added again. */
	public InputSkillLabeDialog(Context context, InputSkillListener listener, Map<String, String> selected) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_skill_labe_layout);
		skillListener = listener;
		selectedMap = selected;
		edit = (EditText) findViewById(R.id.edit);
		findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.okText).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed, so "  收银 " and "收银" count as the same label for both the
				// empty check and the duplicate lookup.
				String name = edit.getText().toString().trim();
				if (name.equals("")) {
					Toast.makeText(getContext(), "请输入技能标签", Toast.LENGTH_SHORT).show();
				} else if (selectedMap.containsKey(name)) {
					Toast.makeText(getContext(), "该标签已添加", Toast.LENGTH_SHORT).show();
				} else {
					skillListener.refreshActivity(name);
					// Cleared before dismissing, so the same dialog shown again starts with an
					// empty field.
					edit.setText("");
					dismiss();
				}
			}
		});
	}

	public interface InputSkillListener {
		public void refreshActivity(String name);
	}
}
