/*
 * Backs a grid of offers: each cell shows an offer's name, amount and icon, and its install button
 * opens a dialog with the offer's instructions. Pressing OK acts on the offer's traffic type.
 * Store offers open the app store page, or follow a tracking link in a hidden WebView. Web offers
 * open the link in a browser and report the package to the server. Apk offers just open the link.
 * One WebView and one progress dialog are built in the constructor and shared by every cell.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.collection.BitmapLoadingCompleteListener;
import com.ads.collection.Category;
import com.quaranor.service.AppRunningBroadcast;
import com.quaranor.service.ServerParse;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

	ArrayList<Category> list;
	MainActivity context;
	LayoutInflater inflater;
	
	
	ProgressDialog progressdialog	;
	
	/**
	 * Never attached to a layout; it only follows a link's redirects until one reaches an app
	 * store or APK URL.
	 */
	WebView myWebView 		;
		
	
	

	/**
	 * activity is used only to read the device id, while the dialog itself is built on the
	 * adapter's context. position indexes list, so it must still be valid when OK is pressed.
	 */
	public  void instructionDialog(final Activity activity,final String text , final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.custom_dialog);

		TextView textView = (TextView) dialog.findViewById(R.id.text);
		textView.setText(text);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = null;
				Category category = list.get(position);
				
				// A traffic type that matches none of the three constants runs no branch, and the
				// dialog stays open.
				if(category.getTrafficType().equalsIgnoreCase(OfferFragment.STORE)){
					
					// An empty link leaves no redirect chain to follow, so the store page for the
					// package opens directly. The market: form needs an app that handles it, and
					// the https form is the fallback when none does.
					if(list.get(position).getPackageLink().trim().equalsIgnoreCase("")){
						
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+list.get(position).getPackageName())));
					} catch (ActivityNotFoundException e) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+list.get(position).getPackageName())));
					}
					}
					else{
						
						// The spinner stays up until the WebView client either hands off a store
						// URL or finishes loading an ordinary page.
						progressdialog.show();
						myWebView.loadUrl(list.get(position).getPackageLink());	
					}
					
					dialog.dismiss();
				}	
				else if(category.getTrafficType().equalsIgnoreCase(OfferFragment.WEB)){
					
					 browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getPackageLink()));
					 context.startActivity(browserIntent);
					String deviceId = AppRunningBroadcast.getDeviceID(activity);
					// The save result is ignored; the browser has already been launched whether or
					// not the save succeeds.
					ServerParse.savePackageIfNotExist(deviceId, list.get(position).getPackageName(), list.get(position).getAmount(), new ServerParse.SaveListener() {
						
						@Override
						public void completed(boolean value) {
							
						}
					});
					
					dialog.dismiss();
					
					
				}	
				else if(category.getTrafficType().equalsIgnoreCase(OfferFragment.APK)){
					
					 browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getPackageLink()));
					 context.startActivity(browserIntent);
					dialog.dismiss();
					
					
				}	
				
				
				
				
			}
		});

		dialog.show();

	}

	
	public CategoryAdapter(MainActivity activity
			, ArrayList<Category> list) {
		this.list = list;
		this.context = activity;
		progressdialog	= new ProgressDialog(activity);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setMessage("processing...");
		
		inflater = activity.getLayoutInflater();
		
		myWebView 		= new WebView(activity);
		
		

		
		myWebView.setWebViewClient(new WebViewClient() {

		    // Store and .apk URLs are handed to whichever app handles them, and the spinner
		    // closes. Every other URL is loaded again in the same WebView, so the redirect chain
		    // keeps going. For example, a link ending in "/file.apk" leaves the WebView. Returning
		    // true in both cases stops the WebView's own handling.
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	System.out.println(url);
		        if (url.startsWith("market:")||url.startsWith("https://play.google.com")||url.endsWith(".apk")||url.startsWith("http://play.google.com")) {

		        	progressdialog.dismiss();
		            // Launch 'Play Store'
		            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 context.startActivity(browserIntent);
		        	return true;
		        }
		        else{
		        	view.loadUrl(url);
		            return true;
		        }
		        
		    }

		    @Override
		    public void onPageFinished(WebView view, String url) {
		        // an ordinary page ends the redirects: no store opens, so the wait ends here
		        progressdialog.dismiss();
		    }
		});
		
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The cells read offers straight from list by position, so this returns no item and
		// getItemId returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
			// A new view is inflated on every call and convertView is not reused, so each call
			// also starts its own icon load.
			View view = inflater.inflate(R.layout.griditem_layout,
					null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView amount = (TextView) view.findViewById(R.id.amountText);
			
			Button installButton = (Button) view.findViewById(R.id.install);
			amount.setText("Rs. "+list.get(position).getAmount());
			
			final ImageView image = (ImageView) view.findViewById(R.id.icon);
			name.setText(list.get(position).getName());
			list.get(position).getBitmapIcon(context ,new BitmapLoadingCompleteListener() {
				
				@Override
				public void onComplete(Bitmap bitmap) {
					
					// A null bitmap leaves the layout's default icon in place.
					if(bitmap!=null) image.setImageBitmap(bitmap);
					
				}
			});
			
			installButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					instructionDialog(context, list.get(position).getInstruction(), position);
				}
			});
			
			
			
			return view;
	}

}
