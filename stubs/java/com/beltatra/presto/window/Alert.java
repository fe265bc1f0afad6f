// Stand-in for the Presto framework's alert: a dialog with a message and buttons, shown as soon as it is built.
package com.beltatra.presto.window;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatra.presto.Presto;
import com.beltatra.presto.util.Strings;

public class Alert extends Dialog implements View.OnClickListener
{
	private final LinearLayout layout;
	private final TextView message;
	private Listener listener;

	public interface Listener
	{
		public void onButtonClicked(Alert alert, int buttonId);
	}

	private Alert()
	{
		super(Presto.activity());
		this.layout = new LinearLayout(getContext());
		this.layout.setOrientation(LinearLayout.VERTICAL);
		this.layout.setPadding(32, 32, 32, 32);
		this.message = new TextView(getContext());
		this.message.setId(android.R.id.message);
		this.layout.addView(this.message);
		setContentView(this.layout);
		show();
	}

	@Override
	public void onClick(View button)
	{
		dismiss();
		if (this.listener != null)
			this.listener.onButtonClicked(this, button.getId());
	}

	public static void showError(int messageId)
	{
		showError(Strings.fromResource(messageId));
	}

	public static void showError(String text)
	{
		Builder builder = new Builder();
		builder.alert.message.setText(text);
		builder.addButton(android.R.string.ok, 0);
	}

	public static class Builder
	{
		private final Alert alert = new Alert();

		public void setMessage(int messageId)
		{
			this.alert.message.setText(messageId);
		}

		public void addButton(int textId, int buttonId)
		{
			Button button = new Button(this.alert.getContext());
			button.setText(textId);
			button.setId(buttonId);
			button.setOnClickListener(this.alert);
			this.alert.layout.addView(button);
		}

		public void setListener(Listener listener)
		{
			this.alert.listener = listener;
		}
	}
}
