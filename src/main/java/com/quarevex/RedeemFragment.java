/*
 * Collects a mobile number, amount, recharge type and operator on the redeem screen, checks them,
 * and submits a recharge with the device ID. onViewCreated stores the root view and host activity
 * and then calls init, which finds the widgets, builds the progress dialog and wires the operator
 * dropdown and the recharge button. onClick depends on all of that setup. If no profile exists, it
 * opens a ProfileFragment tagged with REDEEM_FRAGMENT_REQUEST instead of submitting. Every outcome
 * of the ServerParse.recharge listener closes the progress dialog and reports to the user.
 */
package com.quarevex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.lanbefen.loot.cash.AlertDialogUtils;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

public class RedeemFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code passed to ProfileFragment through setRequest, marking that the profile screen
	 * was opened from here.
	 */
	public static final int REDEEM_FRAGMENT_REQUEST=112;
	DropdownSpinner spinnerOperator;
	MainActivity activity;
	ProgressDialog progressDialog;
	ImageButton rechargeBtn;

	EditText editmobileno,editAmount;
	RadioGroup radioRechargeGroup;
	
	/**
	 * Operator names for the dropdown; the selected position indexes this array both for the shown
	 * text and for the value sent, so the order passed to setItems must match lookups.
	 */
	String array[]={"AIRCEL","AIRTEL","BSNL","IDEA","MTNL","MTS","RELIANCE CDMA","RELIANCE GSM","T24","TATA DOCOMO","TATA INDICOM","Uninor","Videocon","VIRGIN CDMA","VIRGIN GSM","VODAFONE"} ;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.redeem_layout, container, false);
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be set before init runs, because the private findViewById reads this field.
		this.view = view;
		activity=(MainActivity) getActivity();
		init();
	}
	
   /**
    * Root view from onViewCreated; it stays null until then, so findViewById cannot be used
    * earlier.
    */
   View view;
   private View findViewById(int id) {
	return view.findViewById(id);
   }
	
	void init(){
		
		
		radioRechargeGroup =(RadioGroup) findViewById(R.id.radioRechargeGroup);
		// Built once per view creation and reused for each recharge request.
		progressDialog=new ProgressDialog(activity);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Processing your request...");
		
		rechargeBtn=(ImageButton) findViewById(R.id.rechargeBtn);
		editmobileno=(EditText) findViewById(R.id.mobile);
		editAmount=(EditText)  findViewById(R.id.rechargeAmount);
		
		spinnerOperator=(DropdownSpinner) findViewById(R.id.spinnerOperator);
		// Interim popup size, because getWidth still returns 0 before the spinner is laid out.
		spinnerOperator.setPopHeightWidth(300,300);
		spinnerOperator.post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs after layout, when the width is known; for example, a width of
				// 400 gives a popup size of 400-100=300 and 400-40=360.
				spinnerOperator.setPopHeightWidth(spinnerOperator.getWidth()-(spinnerOperator.getWidth())/4, spinnerOperator.getWidth()-40);
			}
		});
		spinnerOperator.setItems(array);
		// Shows the first operator until the user picks another.
		spinnerOperator.setText(array[0]);
		spinnerOperator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Only changes the shown text; the operator that is sent is read through
				// getSelectedPosition.
				spinnerOperator.setText(array[position]);
			}
		});
		
		
		
		rechargeBtn.setOnClickListener(this);
	
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechargeBtn:
			String mobileno=editmobileno.getText().toString().trim();
			String amount=editAmount.getText().toString().trim();
			// Looks up the checked radio button inside this fragment's view; its label is sent as
			// the recharge type.
			RadioButton rechargeTypeButton=(RadioButton) findViewById(radioRechargeGroup.getCheckedRadioButtonId());
		    String rechargeType=rechargeTypeButton.getText().toString();
		    System.out.println("recharge = "+rechargeType);
			String operator=array[spinnerOperator.getSelectedPosition()];
			
			// The profile check comes before field validation, so a missing profile redirects even
			// when the fields are empty.
			if(!ProfileFragment.isProfileCreated(activity)){
				Toast.makeText(activity, "please create your profile first",Toast.LENGTH_SHORT).show();
				FragmentTransaction transaction=activity.getSupportFragmentManager().beginTransaction();
				ProfileFragment profileFrag=new ProfileFragment();
				profileFrag.setRequest(REDEEM_FRAGMENT_REQUEST);
				activity.changeScreen(profileFrag, transaction);
				return;
			}
			
			
			
			// Checks run in this order: mobile empty, mobile length exactly 10, amount empty,
			// operator empty, then amount numeric and at least 10; the first failure shows a toast
			// and returns.
			if(mobileno.equals("")){
				Toast.makeText(activity, "please enter mobile no",Toast.LENGTH_SHORT).show();
				return;
			}else if(mobileno.length()!=10){
				Toast.makeText(activity, "Invalid mobile number",Toast.LENGTH_SHORT).show();
				return;
			}
			if(amount.equals("")){
				Toast.makeText(activity, "please enter recharge amount",Toast.LENGTH_SHORT).show();
				return;
			}
				if(operator.equals("")){
				Toast.makeText(activity, "please enter network operator name",Toast.LENGTH_SHORT).show();
				return;
			}
				try {
					// The parsed value is used only for this check, and the trimmed string is sent
					// unchanged; "9.5" is rejected, "10" passes, and "abc" lands in the catch.
					if(Float.parseFloat(amount)<10){
						Toast.makeText(activity, "Rechage amount should be greater than 10",Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (NumberFormatException e) {
					Toast.makeText(activity, "Invalid recharge amount",Toast.LENGTH_SHORT).show();
					return;
				}
		
				
				// Shown before the request; each of the three callbacks dismisses it.
				progressDialog.show();
				
				ServerParse.recharge(AppRunningBroadcast.getDeviceID(activity), operator, mobileno, rechargeType, amount, new ServerParse.RechargeCompleteListener() {
					
					@Override
					public void insufficientBalance() {
						progressDialog.dismiss();
						Toast.makeText(activity, "your balance should be at least Rs. 50", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void fail() {
						progressDialog.dismiss();
						Toast.makeText(activity, "Error in recharging plz try again", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void complete(String balance) {
						progressDialog.dismiss();
						AlertDialogUtils.successfulDialog(activity,activity.getString(R.string.successful_rechaged));
						// The returned balance is shown with two decimals, so "123.4" displays as
						// "Rs. 123.40".
						activity.balanceAmountTextView.setText("Rs. "+String.format("%.2f", Float.parseFloat(balance)));
					}
				});

			break;

		}
		
	}
}
