/*
 * Turns a typed barcode into a catalogue search. A click cleans the text, reads the saved unit and
 * scans that unit's search modules. It then opens DocList with the code as the keyword and closes
 * itself, so going back skips the input form.
 */
package com.lorranix.ddlib.beida.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.doc.DocList;
import com.lorranix.ddlib.beida.model.SearchModule;

/**
 * 条形码扫描的替身：本机没有摄像头，条码由文本框输入。
 * 输入后用本单位书刊目录模块（typeID 80）检索该条码，打开DocList。
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	EditText codeInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeInput = new EditText(this);
		codeInput.setHint("条形码");
		layout.addView(codeInput);
		Button scanButton = new Button(this);
		scanButton.setText("检索");
		scanButton.setOnClickListener(this);
		layout.addView(scanButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		String code = StringUtil.cleanText(codeInput.getText().toString());
		// Input that is blank after cleaning stops here, so no empty search is started.
		if ("".equals(code)) {
			return;
		}
		// The unit id is stored encrypted. When nothing is saved, Common.dataSourceId goes through
		// the same decrypt, and decrypt gives "" for text that does not decrypt.
		String unitId = CryptoUtil.decrypt(getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE).getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());
		Bundle extras = new Bundle();
		for (Object item : new SearchModuleDao(this).getModules(StringUtil.parseIntOrZero(unitId))) {
			SearchModule module = (SearchModule) item;
			// When several modules have type "80", the last one wins. When none has it, DocList
			// gets no KEY_SEARCHURL.
			if ("80".equals(module.getTypeId())) {
				extras.putString("KEY_SEARCHURL", module.getSearchUrl());
			}
		}
		extras.putBoolean("KEY_ISSCAN", true);
		extras.putString("KEY_K", code);
		extras.putString("KEY_TYPE", "all");
		Intent intent = new Intent(this, DocList.class);
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}
}
