/*
 * Builds and shows an alert dialog with a title, a message and one positive button whose label
 * comes from a string resource, then centers the message text. show delegates to getBody, which
 * returns the shown dialog, or null when the context is a finishing Activity or when building or
 * showing throws. The cancel and button listeners do nothing, so the button only closes the
 * dialog.
 */
package lt.ixsadex.orai.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import lt.ixsadex.orai.R;

public class WarningDialog {

	
	public static AlertDialog show(Context ctx, String msg, String title) {
		return getBody(ctx, msg, title);
	}
	
	
	
	private static AlertDialog getBody(Context ctx, String msg, String title){
		// A non-Activity context is always allowed, and an Activity is allowed only while it is
		// not finishing, since a finishing Activity's window can no longer host a dialog.
		boolean isActivity = ctx instanceof Activity;
		boolean isFinishable = isActivity;
		if(isActivity)
			isFinishable = !((Activity)ctx).isFinishing();
		if(isFinishable||!isActivity){
			AlertDialog alertDialog;
		      try{
		    	  AlertDialog.Builder ad = new AlertDialog.Builder(ctx)
		  		.setTitle(title)
		  		.setMessage(msg)
		  		.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  			@Override
		  			public void onCancel(DialogInterface dialog) {
		  				
		  			}
		  		})
		  		.setPositiveButton(ctx.getResources().getString(R.string.warning_dialog_button_text), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
		  	    alertDialog = ad.show();

		         // The message view is looked up after show(), because the dialog's views exist
		         // only once it has been shown.
		         TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
		         textView.setGravity(Gravity.CENTER);

		         if(alertDialog != null){
		        	return alertDialog;
		         }else{
		           return null;
		         }
		      } catch(Exception ex){
		        // Any failure is printed and reported as null, so callers must handle a null
		        // dialog.
		        ex.printStackTrace();
		        return null;
		      }
		}
		return null;
	}
}
