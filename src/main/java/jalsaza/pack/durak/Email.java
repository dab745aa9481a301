/*
 * Collects a recipient, subject and message from the three text fields of the email layout and, on
 * Send, wraps them in an ACTION_SEND intent shown through a system chooser. The fields are looked
 * up once in onCreate, so the click listener reads whatever text they hold at the moment of the
 * click.
 */
package jalsaza.pack.durak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

/**
 * Feedback screen, opened from the menu by name. Send hands the typed e-mail to the system's
 * mail apps.
 */
public class Email extends Activity {

	Button buttonSend;
	EditText textTo;
	EditText textSubject;
	EditText textMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);

		buttonSend = findViewById(R.id.buttonSend);
		textTo = findViewById(R.id.editTextTo);
		textSubject = findViewById(R.id.editTextSubject);
		textMessage = findViewById(R.id.editTextMessage);

		buttonSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String to = textTo.getText().toString();
				String subject = textSubject.getText().toString();
				String message = textMessage.getText().toString();

				Intent email = new Intent(Intent.ACTION_SEND);
				// EXTRA_EMAIL takes an array of addresses, so the single typed field becomes a
				// one-element array.
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, message);

				// message/rfc822 lets only e-mail clients offer themselves.
				email.setType("message/rfc822");

				// The chooser asks the user to pick a client every time, even when one is set as
				// default.
				startActivity(Intent.createChooser(email, "Choose an Email client :"));
			}
		});
	}
}
