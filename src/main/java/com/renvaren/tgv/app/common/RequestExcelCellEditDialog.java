/*
 * Builds an alert dialog for editing one spreadsheet cell on behalf of a TGVRequest, choosing a
 * soft-keyboard type from the cell category and from the shape of the default text. The
 * constructor scans the default string to see whether it could be an integer, a fraction or a
 * time/date, then lays out an optional "abc" button, an "f(x)" button and the EditText in a
 * horizontal LinearLayout. OK, Cancel and back-cancel each end by passing the event to
 * request.notifyExcelCellEdit, OK after storing the response and the others after marking it
 * REJECTED. The f(x) button opens a second dialog, fed by FormulaExpandableListAdapter, that
 * splices a chosen formula into the field. Callers construct the object and then call show.
 */
package com.renvaren.tgv.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvaren.tgv.TGVBase;
import com.renvaren.tgv.lib.request.ExcelFormulaCategory;
import com.renvaren.tgv.lib.request.TGVRequest;
import com.renvaren.tgv.lib.request.TGVRequestExcelCellCategory;
import com.renvaren.tgv.lib.request.TGVRequestExcelCellEdit;
import com.renvaren.tgv.lib.request.TGVRequestResultType;

public class RequestExcelCellEditDialog {

	AlertDialog.Builder alert;
	/**
	 * The "abc" button replaces this EditText with a new one, so every listener reads this field
	 * at click time rather than a captured instance.
	 */
	EditText input;
	InputMethodManager imm;
	LinearLayout view;
  String debugTag = "RequestExcelCellEditDialog";
  ScrollView scrollView;
  Button kbTypeButton;
  Button funcButton;
  Context context;
  ExcelFormulaCategory categories[];
  /**
   * Kept as a field because the "abc" and formula listeners overwrite it when they switch the
   * field to multi-line text.
   */
  int inputType;

	public RequestExcelCellEditDialog(final Context context, final TGVRequest request, final TGVRequestExcelCellEdit event) { 

	  	imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    alert = new AlertDialog.Builder( context );
    alert.setTitle( event.getCaption() );
    view = new LinearLayout( context );
    scrollView = new ScrollView( context );
    input = new EditText( context );
    this.context = context;
    
    // This local array, not the field of the same name, is what the f(x) listeners capture and
    // read.
    final ExcelFormulaCategory categories[] = event.getCategories();
    
    boolean isInt;
    boolean isFrac;
    boolean isTimeDate;
    // All three flags start true and are only ever cleared by the scan below; with no default
    // string each stays true, so a non-text keyboard is chosen for non-text categories.
    isInt = true;
    isFrac = true;
    isTimeDate = true;
    scrollView.addView( input, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
    
    if( event.getDefaultString() != null)
    {
      String inStr = event.getDefaultString();
      
      // Traces: "12:30" clears isFrac and isInt at ':' and keeps isTimeDate; "3/4" clears only
      // isInt; "-5" and "1.5" keep all three; "abc" clears all three at 'a' and stops the scan.
      for( int i=0; i<inStr.length(); i++ )
      {
        // A minus sign counts as an integer sign only at index 0, so "1-2" clears isInt.
        if( (inStr.charAt(i) == '-') && (i != 0) )
          isInt = false;
        if( (!Character.isDigit(inStr.charAt(i))) && (inStr.charAt(i) != '.') && (inStr.charAt(i) != '-') )
        {
          if( (inStr.charAt(i) == '/') || (inStr.charAt(i) == ' ') )
            isInt = false;
          else if( inStr.charAt(i) == ':' )
          {
            isFrac = false;
            isInt = false;
          }
          else
          {
            isTimeDate = false;
            isFrac     = false;
            isInt      = false;
            break;
          }
        }
      }
      
      input.setText( event.getDefaultString() );
    }    
    // A maximum of 0 means the length is left unlimited.
    if( event.getMaxChar() != 0 )
    {
      InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(event.getMaxChar()); 
      input.setFilters( new InputFilter[] { inputFilter } );
    }

    // Calculate the Input type based on either the general requests for the cell format (TIME/DATE/INT/etc)
    // Or calculate it based on the default value of the cell
    boolean showKbTypeSelect;
    
    // Text-like categories always get a text keyboard and no "abc" switch button, whatever the
    // default string holds.
    if( ((event.getCellCategory() == TGVRequestExcelCellCategory.GENERAL) || (event.getCellCategory() == TGVRequestExcelCellCategory.TEXT) || (event.getCellCategory() == TGVRequestExcelCellCategory.CUSTOM)) )
    {
      inputType = InputType.TYPE_CLASS_TEXT;
      if( event.getMultiline() )
      {
        inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
      }
      showKbTypeSelect = false;
    }
    else if( event.getCellCategory() == TGVRequestExcelCellCategory.FRACTION )
    {
      // Fraction cells get the datetime keyboard class when the default could be a fraction and
      // plain text otherwise.
      if( !isFrac )
      {
        inputType =  InputType.TYPE_CLASS_TEXT;
        if( event.getMultiline() )
        {
          inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }        
        showKbTypeSelect = false;
      }
      else
      {
        inputType = InputType.TYPE_CLASS_DATETIME;
        showKbTypeSelect = true;
      }
    }
    else if( (event.getCellCategory() == TGVRequestExcelCellCategory.DATE) || (event.getCellCategory() == TGVRequestExcelCellCategory.TIME) )
    {
      // Date and time cells get the datetime keyboard class unless the scan found a character
      // other than digits, '.', '-', '/', ' ' or ':'.
      if( !isTimeDate )
      {
        inputType =  InputType.TYPE_CLASS_TEXT;
        if( event.getMultiline() )
        {
          inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }        
        showKbTypeSelect = false;
      }
      else
      {
        inputType = InputType.TYPE_CLASS_DATETIME;
        showKbTypeSelect = true;
      }
    }
    else
    {
      // Every other category is treated as numeric; e.g. a default of "1.5" keeps isInt, so a
      // signed decimal number keyboard is chosen and the switch button is offered.
      if( !isInt )
      {
        inputType = InputType.TYPE_CLASS_TEXT;
        if( event.getMultiline() )
        {
          inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        showKbTypeSelect = false;
      }
      else
      {
        inputType =  InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        showKbTypeSelect = true;
      }
    }

    // Applied after the category branches so the multi-line flag is set in every branch.
    if( event.getMultiline() == true )
      inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    
    input.setInputType(inputType);

    // Selecting the default text means the first keystroke replaces it.
    input.selectAll();
    
    alert.setOnCancelListener( new DialogInterface.OnCancelListener() {
      
      @Override
      public void onCancel( DialogInterface dialog ) {
      	event.setResult( TGVRequestResultType.REJECTED);
        request.notifyExcelCellEdit( event );
        imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
      }
    });
    
    // OK stores the typed text as the response and leaves the result untouched, unlike the two
    // rejecting paths.
    alert.setPositiveButton( Resources.getSystem().getString( android.R.string.ok ), new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog , int whichButton ) {
               String value = input.getText().toString();
               event.setResponse( value );
               request.notifyExcelCellEdit( event );
               imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
            }
        });
    alert.setNegativeButton( Resources.getSystem().getString( android.R.string.cancel ), new DialogInterface.OnClickListener() {
        public void onClick( DialogInterface dialog , int whichButton ) {
        	event.setResult( TGVRequestResultType.REJECTED);
          request.notifyExcelCellEdit( event );
          imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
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
    
    // The switch button exists only when a non-text keyboard was chosen above.
    if(showKbTypeSelect == true)
    {
      kbTypeButton = new Button( context );
      kbTypeButton.setText("abc");
      kbTypeButton.setTypeface( Typeface.SERIF , Typeface.BOLD_ITALIC );
      kbTypeButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // The button removes itself, so the switch happens once; the old text moves into a
            // fresh multi-line text EditText, and repointing the field makes OK and the formula
            // picker use the new one.
            view.removeView(kbTypeButton); kbTypeButton = null;
            Editable edit = input.getText();
            scrollView.removeView(input); input = null;
            view.forceLayout();
            input = new EditText( context );
            input.setText( edit );
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            input.setInputType( inputType );
            scrollView.addView( input, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            input.requestFocus();
          }
      });
      view.addView( kbTypeButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
    }
    funcButton = new Button( context );
    funcButton.setText("f(x)");
    funcButton.setTypeface( Typeface.SERIF , Typeface.BOLD_ITALIC );
    funcButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // A new formula dialog and list are built on every click and dropped when dismissed.
        final Dialog formulaDialog = new Dialog( context );
        final ExpandableListView listView  = new ExpandableListView( context );
        listView.setCacheColorHint(0);
        formulaDialog.setTitle( "f(x)" );
        listView.setAdapter( (new FormulaExpandableListAdapter( categories, context )) );
        listView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
          
          @Override
          public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id ) {
            Editable in = input.getText();
            // The edit is made on a copy of the text, which is then set back into the field in one
            // step.
            Editable myEd = (new Editable.Factory()).newEditable( in );
            // An out-of-range position inserts nothing, but the dialog is still dismissed and the
            // keyboard restored below.
            if( (groupPosition < categories.length) && (childPosition < categories[groupPosition].getSize() ) )
            {
              
              String replace = "";
              // An empty field gets a leading "=", so picking formula F on an empty cell yields
              // "=F".
              if( in.length() == 0 ) replace += "=";
              // Selection start is negative when the field has no selection, which the next branch
              // maps to an insertion point at the end.
              int start = Selection.getSelectionStart( in );
              int end;
              // With no selection the formula is appended at the end of the text.
              if( start < 0 )
              {
                start = myEd.length();
                end = myEd.length();
              }
              else
                end = Selection.getSelectionEnd( in );
              // A backward selection can have start after end; e.g. start 7, end 3 becomes 3 to 7,
              // the ordered range replace needs.
              if( start > end ) {
                int temp = start;
                start = end;
                end = temp;
              }
              
              replace += categories[groupPosition].getFormula(childPosition);
              myEd.replace( start, end, replace , 0 , replace.length() );
              input.setText( myEd );
              // After a formula is inserted the field is multi-line text, so the "abc" switch
              // below is removed as no longer needed.
              inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
              input.setInputType( inputType );
            }
            formulaDialog.dismiss(); 
            if(kbTypeButton != null) {
              view.removeView(kbTypeButton);
              kbTypeButton = null;
            }
            // restartInput makes the keyboard pick up the changed input type; the toggle casts the
            // context to TGVBase, so this dialog requires a TGVBase context.
            imm.restartInput(input);
            imm.toggleSoftInput(((TGVBase)context).getInputFlag() ,0);
            return true;
          }
        });

        
        listView.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {
          @Override
          public void onGroupExpand( int groupPosition ) {
            // Expanding the last group collapses all the others. Expanding any other group
            // collapses the last one.
            if(groupPosition == ( categories.length - 1) )
            {
              for( int i = 0; i < groupPosition; i++ )
              {
                listView.collapseGroup( i );
              }
            }
            else
            {
              listView.collapseGroup( categories.length - 1 );
            }
          }
        });

        
        formulaDialog.setContentView( listView );
        // The keyboard is hidden before the formula list appears, and the child-click handler
        // brings it back.
        imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
        formulaDialog.show();
      }
    });
    view.addView( funcButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
    view.addView( scrollView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
    view.setOrientation( LinearLayout.HORIZONTAL );
    alert.setView( view );

	}
	
	public void show()
	{
	  // The keyboard is toggled before showing only when the screen is at least as tall as it is
	  // wide.
	  int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	  if( screenHeight >= context.getResources().getDisplayMetrics().widthPixels ) {
      imm.toggleSoftInput(((TGVBase)context).getInputFlag() , 0);
    }
	  alert.show();
	}
	
	/**
	 * Maps each ExcelFormulaCategory to a group titled by getTitle, with one child per formula
	 * entry.
	 */
	public class FormulaExpandableListAdapter extends BaseExpandableListAdapter {
	  
	  private Context ctx;
	  private ExcelFormulaCategory categories[];
	  
	  FormulaExpandableListAdapter( ExcelFormulaCategory categories[], Context ctx) {
	    this.categories = categories;
	    this.ctx = ctx;
	  }

	  @Override
	  public Object getChild(int groupPosition, int childPosition) {
	    return categories;
	  }

	  @Override
	  public long getChildId( int groupPosition, int childPosition ) {
	    return 0L;
	  }

	  @Override
	  public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	  {
	    LinearLayout ll = new LinearLayout( ctx );
	    ll.setOrientation( LinearLayout.VERTICAL );
	    
	    TextView tvF = new TextView( ctx );
	    TextView tvD = new TextView( ctx );
	    tvF.setText( this.categories[groupPosition].getFormula(childPosition) );
	    tvF.setTypeface( Typeface.DEFAULT_BOLD );
	    tvF.setTextAppearance( ctx, android.R.style.TextAppearance_Large );
	    tvD.setText( this.categories[groupPosition].getDescription( childPosition ) );
	    tvD.setTextAppearance( ctx, android.R.style.TextAppearance_Small );
	    
	    ll.addView(tvF,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    ll.addView(tvD,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    return ll;
	  }

	  @Override
	  public int getChildrenCount( int groupPosition ) {
	    return this.categories[groupPosition].getSize();
	  }

	  @Override
	  public Object getGroup( int groupPosition ) {
	    return this.categories[groupPosition].getTitle();
	  }

	  @Override
	  public int getGroupCount() {
	    return this.categories.length;
	  }

	  @Override
	  public long getGroupId( int groupPosition ) {
	    return groupPosition;
	  }

	  @Override
	  public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ) {
	    // Inflates the platform's simple expandable list item, whose root is a TextView, and
	    // restyles it as a large bold title.
	    TextView t = (TextView) ((LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( android.R.layout.simple_expandable_list_item_1, parent, false );
      t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
      t.setText( getGroup(groupPosition).toString() );
      t.setTypeface( Typeface.DEFAULT_BOLD );
      t.setTextAppearance( ctx, android.R.style.TextAppearance_Large );
	    return t;
	  }

	  @Override
	  public boolean hasStableIds() {
	    return true;
	  }

	  @Override
	  public boolean isChildSelectable( int groupPosition, int childPosition ) {
	    return true;
	  }
	}

}
