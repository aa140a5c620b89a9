package lt.ixsadex.orai.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import lt.ixsadex.orai.R;

/**
 * Shows a one-button alert whose message is centred, and only when the given context can still
 * host a dialog.
 */
public class WarningDialog {

	
	public static AlertDialog show(Context ctx, String msg, String title) {
		return getBody(ctx, msg, title);
	}
	
	
	
	private static AlertDialog getBody(Context ctx, String msg, String title){
		Context alertDialogContext = ctx;
		boolean bAlertDialogContext = alertDialogContext instanceof Activity;
		boolean isFinishingCheck = bAlertDialogContext;
		boolean isFinishable = bAlertDialogContext;
		if(isFinishingCheck)
			isFinishable = !((Activity)alertDialogContext).isFinishing();
		// A non-Activity context is let through; an Activity is used only while it is not
		// finishing, since showing a dialog on a finishing Activity fails.
		if(isFinishable||!bAlertDialogContext){
			AlertDialog tocast;
		      try{
		    	  AlertDialog.Builder ad = new AlertDialog.Builder(alertDialogContext)
		  		.setTitle(title)
		  		.setMessage(msg)
		  		.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  			@Override
		  			public void onCancel(DialogInterface _aDialog) {
		  				
		  			}
		  		})
		  		.setPositiveButton(ctx.getResources().getString(R.string.warning_dialog_button_text), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
		  	    tocast = ad.show();

		         // The message view exists only after show(), so centring it must follow
		         // ad.show().
		         TextView textView = (TextView) tocast.findViewById(android.R.id.message);
		         textView.setGravity(Gravity.CENTER);

		         if(tocast != null){
		        	return tocast;
		         }else{
		           return null;
		         }
		      } catch(Exception ex){
		        ex.printStackTrace();
		        return null;
		      }
		}
		// Reached only when the Activity is finishing.
		return null;
	}
}
