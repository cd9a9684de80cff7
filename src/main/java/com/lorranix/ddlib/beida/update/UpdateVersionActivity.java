/*
 * Builds the update dialog from the intent extras. The title fills the version line, contentText
 * is rendered as HTML for the notes, and url is kept for the click listener.
 */
package com.lorranix.ddlib.beida.update;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;

public class UpdateVersionActivity extends BaseActivity {

	/**
	 * Read by UpdateDialogClickListener when the update button is pressed; stays null if the
	 * activity has no extras.
	 */
	String url = null;
	private View.OnClickListener clickListener = new UpdateDialogClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras no content view is set and the buttons are never wired.
		if (null != extras) {
			String contentText = extras.getString("contentText");
			String title = extras.getString("title");
			url = extras.getString("url");

			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
					.from(this).inflate(R.layout.layout_dialog_update_version,
							null);
			TextView version = (TextView) relativeLayout
					.findViewById(R.id.id_update_version_version);
			TextView content = (TextView) relativeLayout
					.findViewById(R.id.id_update_version_content);
			Button update = (Button) relativeLayout
					.findViewById(R.id.id_update_version_update);
			Button cancle = (Button) relativeLayout
					.findViewById(R.id.id_update_version_cancle);
			version.setText(title);
			// contentText holds the <p> paragraphs built by UpdateCheckThread, so Html.fromHtml
			// renders each note on its own.
			content.setText(Html.fromHtml(contentText));
			update.setOnClickListener(clickListener);
			cancle.setOnClickListener(clickListener);
			setContentView(relativeLayout);
		}
	}

}
