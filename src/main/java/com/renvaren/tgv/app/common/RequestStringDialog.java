/*
 * Shows a text prompt for a TGVRequestString and reports the outcome back through
 * request.notifyString. The constructor configures the EditText from the event (default text,
 * maximum length, multi-line, secret) and tells the owning TGVBase that a dialog is visible. OK,
 * Cancel and cancel-by-dismiss each notify the request, hide the keyboard and lower that visible
 * flag again. show toggles the soft keyboard and then displays the dialog.
 */
package com.renvaren.tgv.app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renvaren.tgv.TGVBase;
import com.renvaren.tgv.lib.request.TGVRequest;
import com.renvaren.tgv.lib.request.TGVRequestResultType;
import com.renvaren.tgv.lib.request.TGVRequestString;

public class RequestStringDialog {

	AlertDialog.Builder alert;
	InputMethodManager imm;
	TGVBase tgvBase;
	
	public RequestStringDialog( TGVBase tgvBase , final TGVRequest request, final TGVRequestString event ) {

		this.tgvBase = tgvBase;
		
	    alert = new AlertDialog.Builder( tgvBase );
	  	imm = (InputMethodManager) tgvBase.getSystemService(Context.INPUT_METHOD_SERVICE);
	    alert.setTitle( event.getCaption() );
	    final EditText input = new EditText( tgvBase );
	 
	    if( event.getDefaultString() != null) {
	      input.setText( event.getDefaultString() );
	    }
	    
	    // A maximum of 0 leaves the length unlimited.
	    if( event.getMaxChar() != 0 ) {
	      input.setFilters( new InputFilter[] { new InputFilter.LengthFilter(event.getMaxChar()) });
	    }
	    int inputType = InputType.TYPE_CLASS_TEXT;

	    if( event.getMultiline() ) {
	      inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	    }
	    
	    if(event.getSecret()) {
	      // The password variation is combined with the text class and, when set, the multi-line
	      // flag.
	      inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
	    }

	    input.setInputType( inputType );
	    input.selectAll();

      if(event.getSecret()) {
        // The transformation method masks the displayed characters for secret requests.
        input.setTransformationMethod( PasswordTransformationMethod.getInstance() );
      }
	    
	    // The visible flag is raised when the dialog is built, not when it is shown; each of the
	    // three exit listeners lowers it.
	    this.tgvBase.notifyDialogVisible( true );
	    alert.setOnCancelListener( new DialogInterface.OnCancelListener() {
	      
	      @Override
	      public void onCancel( DialogInterface dialog ) {
	        event.setResult( TGVRequestResultType.REJECTED );
	        request.notifyString( event );
	        imm.hideSoftInputFromWindow( input.getWindowToken(), 0 );
	        RequestStringDialog.this.tgvBase.notifyDialogVisible( false );
	      }
	    });
	    
	    alert.setView( input );
	    
	    // OK stores the typed text as the response and leaves the result untouched, unlike the two
	    // rejecting paths.
	    alert.setPositiveButton( Resources.getSystem().getString( android.R.string.ok ), new DialogInterface.OnClickListener() {
	            public void onClick( DialogInterface dialog , int whichButton ) {
	               String value = input.getText().toString();
	               event.setResponse( value );
	               request.notifyString( event );
	               imm.hideSoftInputFromWindow( input.getWindowToken(), 0 );
	               RequestStringDialog.this.tgvBase.notifyDialogVisible( false );
	            }
	        });
	    alert.setNegativeButton( Resources.getSystem().getString( android.R.string.cancel ), new DialogInterface.OnClickListener() {
	        public void onClick( DialogInterface dialog , int whichButton ) {
	          event.setResult( TGVRequestResultType.REJECTED );
	          request.notifyString( event );
	          imm.hideSoftInputFromWindow( input.getWindowToken(), 0 );
	          RequestStringDialog.this.tgvBase.notifyDialogVisible( false );
	        }
	        
	    });
	    
	    // Returning true marks the Search key as handled, so the dialog does not act on it.
	    alert.setOnKeyListener( new DialogInterface.OnKeyListener() {
	      @Override
	      public boolean onKey( final DialogInterface dialog, final int keyCode, KeyEvent event ) {
	          if( keyCode == KeyEvent.KEYCODE_SEARCH ) {
	              return true;
	          }
	          return false;
	      }
	    });
	}
	
	public void show() {
	  
	  // The keyboard is toggled whatever the screen orientation, using the input flag supplied by
	  // TGVBase.
	  imm.toggleSoftInput( tgvBase.getInputFlag() , 0 );
	  alert.show();

	}
}
