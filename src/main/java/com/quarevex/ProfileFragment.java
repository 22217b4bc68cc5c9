/*
 * Profile screen: loads the user's saved profile from the server by device id into the form, and
 * on update checks the fields and saves them back. A successful save sets a preference flag that
 * isProfileCreated reads. If the fragment was given the redeem request code, a successful save
 * moves on to the redeem screen instead of showing a toast. The state dropdown is filled from a
 * fixed name array, and the state saved is the entry at the spinner's selected position.
 */
package com.quarevex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quaranor.service.AppRunningBroadcast;
import com.quaranor.service.ServerParse;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;
import com.lanbefen.model.Profile;

import java.util.Arrays;

public class ProfileFragment extends Fragment implements View.OnClickListener{
	
	View view;
	MainActivity activity ;
	
	public static final String SP_PROFILE = "isProfile";
	
	EditText editTextMobile;
	EditText editTextEmailAddress;
	EditText editTextName;
	ImageButton updateButton;
	RadioGroup radioGender;
	
	ProgressDialog progressDialog ;
	
	/**
	 * Returns false when the flag was never written, that is, before the first successful save.
	 */
	public static boolean isProfileCreated(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        return preferences.getBoolean(SP_PROFILE, false);
    }
    
    public void saveProfilePreference(Context context , boolean value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor  =  preferences.edit();
        editor.putBoolean(SP_PROFILE, value);
        // commit writes synchronously and blocks until the preference is stored.
        editor.commit();
    }
    
	/**
	 * Order matters: spinner positions index this array, both when showing a loaded state and when
	 * reading the chosen one on update.
	 */
	String array[] = {"Andhra Pradesh",
			"Assam",
			"Bihar & Jharkhand",
			"Chennai",
			"Delhi & NCR",
			"Gujarat",
			"Haryana",
			"Himachal Pradesh",
			"Jammu & Kashmir",
			"Karnataka",
			"Kerala",
			"Kolkata",
			"Maharashtra & Goa",
			"MP & Chattisgarh",
			"Mumbai",
			"North East",
			"Orrisa",
			"Punjab",
			"Rajasthan",
			"Tamil Nadu",
			"Uttar Pradesh(E)",
			"Uttar Pradesh(W) & Uttarakhand",
			"West Bengal & Andaman Nicobar",	
		};
    
    
    
	DropdownSpinner spinnerState;

	public  View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.profi_layout, container, false);
	}

	/**
	 * Stays 0 unless setRequest is called first; only the redeem request code changes what happens
	 * after a successful save.
	 */
	int request= 0;
	public void setRequest(int request) {
		this.request = request;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		activity = (MainActivity) getActivity();
		
		init();
	}
	
	 private View findViewById(int id) {
			return view.findViewById(id);
		} 
	 
	 public void initbutton() {
			editTextMobile = (EditText) findViewById(R.id.editmobile);
			editTextName = (EditText) findViewById(R.id.editName);
			editTextEmailAddress = (EditText) findViewById(R.id.email_id);
			radioGender = (RadioGroup) findViewById(R.id.radioGender);
			updateButton = (ImageButton) findViewById(R.id.updateBtn);
			updateButton.setOnClickListener(this);
		}
		
	 void init(){
		 progressDialog = new ProgressDialog(activity);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 initbutton();

			spinnerState = (DropdownSpinner) findViewById(R.id.stateSpinner);
			// The first size is a placeholder, because the spinner has no width until it is laid
			// out. The post runs after layout and sets the real size. For example, a 400 px wide
			// spinner gets 400 - 100 = 300 and 400 - 40 = 360.
			spinnerState.setPopHeightWidth(300, 300);
			spinnerState.post(new Runnable() {

				@Override
				public void run() {
					spinnerState.setPopHeightWidth(spinnerState.getWidth()-spinnerState.getWidth()/4,spinnerState.getWidth()-40);
				}
			});

			spinnerState.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					spinnerState.setText(array[position]);
				}
			});
			
			spinnerState.setItems(array);
			// Shows the first state before any profile arrives.
			spinnerState.setText(array[0]);
			
			
			
			progressDialog.show();
			progressDialog.setMessage("loading profile");
				
				ServerParse.getProfile(AppRunningBroadcast.getDeviceID(activity), new ServerParse.GetProfileListener() {
					
					@Override
					public void fail() {
						progressDialog.dismiss();
					}
					
					@Override
					public void done(Profile profile) {
						
						
						editTextName.setText(profile.getName());
						editTextMobile.setText(profile.getMobileNumber());
						editTextEmailAddress.setText(profile.getEmail());
						
						
						// the state list is not sorted, so search it linearly
						int index = Arrays.asList(array).indexOf(profile.getState());
						// A state not in the array gives -1 and leaves the first state showing.
						if(index>=0){
							spinnerState.setSelectedPosition(index);
							spinnerState.setText(array[index]);
						}
						
						
						progressDialog.dismiss();
						// Any gender other than "Male", ignoring case, checks female.
						if(profile.getGender().equalsIgnoreCase("Male")){
							radioGender.check(R.id.male);
						}else{
							radioGender.check(R.id.female);
						}
						
					}
				}); 
	 }
	 
	 @Override
	
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.updateBtn:
				String name = editTextName.getText().toString().trim();
				// Looks up the checked button by its id in the root view, which needs one radio
				// button to be checked.
				RadioButton radioBtn = (RadioButton) findViewById(radioGender
						.getCheckedRadioButtonId());
				String gender = radioBtn.getText().toString();
				String mobile = editTextMobile.getText().toString().trim();
				// The selected position indexes array, so it must lie within its 23 entries.
				String state =  array[spinnerState.getSelectedPosition()];
				String email = editTextEmailAddress.getText().toString().trim();

				if (name.equals("")) {
					Toast.makeText(activity, "please enter name", Toast.LENGTH_SHORT).show();
					return;

				}

				if (mobile.equals("")) {
					Toast.makeText(activity, "please enter your phone number", Toast.LENGTH_SHORT).show();
					return;

				} else if (mobile.length() != 10) {
					Toast.makeText(activity, "Invalid mobile number", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!isValidEmail(email)) {
					Toast.makeText(activity, "Invalid email address", Toast.LENGTH_SHORT).show();
					return;
				}

				

				progressDialog.setMessage("Updating profile..");
				progressDialog.show();
				Profile profile = new Profile();
				profile.setDeviceId(AppRunningBroadcast.getDeviceID(activity));
				profile.setGender(gender);
				profile.setMobileNumber(mobile);
				profile.setName(name);
				profile.setState(state);
				profile.setEmail(email);
				
				ServerParse.saveProfile(profile, new ServerParse.SaveListener() {
					
					@Override
					public void completed(boolean value) {
						// The preference flag is written only on success.
						if(value){
							saveProfilePreference(activity, true);	
							
							if(request==RedeemFragment.REDEEM_FRAGMENT_REQUEST){
								FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
								RedeemFragment fragment =  new RedeemFragment();
								activity.changeScreen(fragment, transaction);
							}else{
								Toast.makeText(activity, "Updated successfully", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(activity, "Error..  try again", Toast.LENGTH_SHORT).show();
						}
						
						// Closes on both outcomes, after any screen change has been requested.
						progressDialog.dismiss();
						
					}
				});

				break;

			default:
				break;
			} 
		}
	 
	 /**
	  * Null returns false. Otherwise the whole text must match Android's email pattern, so an
	  * empty string fails. FAQFragment shares this check.
	  */
	 public static final boolean isValidEmail(CharSequence target) {
		 if (target == null) {
		        return false;
		    } else {
		        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		    }
		}
	 
	
}
