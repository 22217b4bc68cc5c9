/*
 * Support form: checks the user's name, subject, email and query, then sends them to the server
 * and shows the outcome. onViewCreated stores the root view and the host activity before init
 * runs, because the progress dialog and the field lookups both depend on them.
 */
package com.quarevex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quaranor.service.ServerParse;
import com.lanbefen.loot.cash.AlertDialogUtils;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

public class FAQFragment extends Fragment implements View.OnClickListener{
	
	View view;
	MainActivity activity ;
	
	EditText editTextEmailAddress;
	EditText editTextSubject;
	EditText editTextName;
	EditText editTextQuery;
	ImageButton sendButton;
	
	ProgressDialog progressDialog ;

	public  View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.faq_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		activity = (MainActivity) getActivity();
		
		
		
		init();
	}
	
	 /**
	  * Searches only within the fragment's root view, so it works only after onViewCreated has set
	  * view.
	  */
	 private View findViewById(int id) {
			return view.findViewById(id);
		} 
	 
	 public void initbutton() {
			editTextEmailAddress = (EditText) findViewById(R.id.email_id);
			editTextSubject = (EditText) findViewById(R.id.subject);
			editTextName = (EditText) findViewById(R.id.name);
			editTextQuery = (EditText) findViewById(R.id.query);
			sendButton = (ImageButton) findViewById(R.id.SendBtn);
			sendButton.setOnClickListener(this);
		}
		
	 void init(){
		 progressDialog = new ProgressDialog(activity);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 initbutton();
	 }
	 
	 @Override
	
		public void onClick(View v) {
			switch (v.getId()) {
			// Checks stop at the first failure with a toast, in the order name, subject, email,
			// query, so the user sees one message at a time. Fields are trimmed first, so input of
			// only spaces counts as empty.
			case R.id.SendBtn:
				String email_id = editTextEmailAddress.getText().toString().trim();
				String name = editTextName.getText().toString().trim();
				String subject = editTextSubject.getText().toString().trim();
				String query = editTextQuery.getText().toString().trim();


				if (name.equals("")) {
					Toast.makeText(activity, "please enter name", Toast.LENGTH_SHORT).show();
					return;

				}
				
				if(subject.equals("")){
					Toast.makeText(activity, "please enter subject", Toast.LENGTH_SHORT).show();
					return;
				}

				// Uses the profile screen's pattern check; an empty email fails here.
				if (!ProfileFragment.isValidEmail(email_id)) {
					Toast.makeText(activity, "Invalid email address", Toast.LENGTH_SHORT).show();
					return;
				}

				if (query.equals("")) {
					Toast.makeText(activity, "please enter query", Toast.LENGTH_SHORT).show();
					return;
				}

				

				progressDialog.setMessage("Sending....");
				progressDialog.show();
				
				ServerParse.sendFAQ(email_id, name, subject, query, new ServerParse.SaveListener() {
					
					@Override
					public void completed(boolean value) {
						// The dialog closes on both outcomes before the result is shown.
						progressDialog.dismiss();
						if (value) {
							AlertDialogUtils.successfulDialog(activity, "your request has been sent");
						} else {
							Toast.makeText(activity, "Error in sending plz try again", Toast.LENGTH_SHORT).show();
						}
					}
				});
				

				break;

			default:
				break;
			} 
		}
	 
}
