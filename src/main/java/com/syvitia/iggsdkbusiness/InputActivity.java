/*
 * Shows a bottom-anchored text-entry dialog for Unity and sends back what the user typed. Open
 * takes an array of Unicode code points, turns it into the starting text, and builds a row with an
 * EditText taking 90% of the width and a button taking 10%. The button sends the text to Unity
 * under InputStrCallBack through IGGSDKPlugin and then dismisses the dialog. When the dialog
 * window gains focus, a delayed fake tap is sent to the field to bring up the soft keyboard. The
 * layout and view fields are shared and are overwritten every time a dialog is built, so the
 * listeners always act on the latest one.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputActivity {
	   /**
	    * Created lazily by the first sharedInstance call and reused after that.
	    */
	   private static InputActivity instance;	
		/**
		 * Name of the Unity-side method that receives the entered text.
		 */
		String InputStrCallBack = "InputStrCallBack";

		/**
		 * The dialog last built by ShowAlertDialog; the back key and the button dismiss it through
		 * this field, and a new call replaces it.
		 */
		MyAlertDialog alertDialog;
		Dialog dialog ; 

		LinearLayout.LayoutParams  layoutParams;
			LinearLayout.LayoutParams  layoutParams1;
				LinearLayout.LayoutParams  layoutParams2;
				LinearLayout linearLayout,linearLayout1,linearLayout2;
						/**
						 * The button listener reads this field when clicked, so it always takes
						 * the text of the most recently built field.
						 */
						EditText ed;
						Button btn ;
		public static InputActivity sharedInstance() {
		       if (instance == null) {
		    	   instance = new InputActivity();
		       }
		       return instance;
		}
		
		/**
		 * Any exception thrown while building the dialog is logged and not rethrown. This includes
		 * an invalid code point, or a null array, when making the string.
		 */
		public void Open(int []codePoints) {
			Log.d("InputActivity","Open");

			try {
				
				ShowAlertDialog(codePoints); 

				
			} catch (Exception e) {
				Log.e("InputActivity",e.toString());
			}
			
			
		}


		/**
		 * Builds a plain Dialog sized from the display: 65% of the width and 60% of the height.
		 * For example, 1080x1920 gives para.width 702 and para.height 1152. The back key and the
		 * button call hide here, not dismiss.
		 */
		private void ShowDialog(int []codePoints) {
			try {
			
			Log.d("InputActivity","ShowDialog");

		
			
			dialog = new Dialog(getActivity());
					linearLayout1 = new LinearLayout(getActivity() );
								linearLayout1.setBackgroundColor(Color.BLUE);
							layoutParams = new LinearLayout.LayoutParams(
							        LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT);
							linearLayout1. setLayoutParams(layoutParams);
							linearLayout1.setOrientation(LinearLayout.VERTICAL);
							linearLayout1.setGravity(Gravity.BOTTOM);//垂直对齐方式
							linearLayout1.setWeightSum(1);
				
					linearLayout2 = new LinearLayout(getActivity() );
								layoutParams2 = new LinearLayout.LayoutParams(
								      LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.MATCH_PARENT);
								// A weight of 0.2 is set, measured against the parent's weightSum
								// of 1.
								layoutParams2.weight = 0.2f   ;	
								linearLayout1.setBackgroundColor(Color.GREEN);
							linearLayout2. setLayoutParams(layoutParams2);
							linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout2.setWeightSum(1f);
									ed = new EditText(getActivity() );
									// The width is 0, so the width comes from the weight: 0.9 here
									// against the button's 0.1 inside weightSum 1.
									layoutParams = new LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.MATCH_PARENT );
										layoutParams.gravity = Gravity.BOTTOM;
										layoutParams.weight = 0.9f   ;	
										ed. setLayoutParams(layoutParams);
										ed.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
										linearLayout2.addView(ed);
										ed.setText( getEmojiStringByUnicode(codePoints) );
										// Selecting the whole starting text means the first
										// keystroke replaces it.
										ed.selectAll();
										ed.setOnKeyListener(new OnKeyListener() {
											public boolean onKey(View v, int keyCode, KeyEvent event) {
												if ( (keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_UP) ) {
													dialog.hide();
												}
												
												// Returning false lets the back key carry on to the
												// default handling after the hide.
												return false;
											}
										});
				
									 btn = new Button(getActivity() );
									layoutParams = new LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.MATCH_PARENT );
										layoutParams.gravity = Gravity.BOTTOM;
										layoutParams.weight = 0.1f   ;	
										btn. setLayoutParams(layoutParams);
										btn.setGravity(Gravity.CENTER_HORIZONTAL);
										linearLayout2.addView(btn);
										btn.setText("確定");
										btn.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												CallBack(InputStrCallBack , ed.getText().toString() );
												
												Log.d("InputActivity","getText = " + ed.getText().toString() );
												Log.d("InputActivity","getText Len= " + ed.getText().toString().length() );
												Log.d("InputActivity","toCharArray = " + ed.getText().toString().toCharArray()  );
												Log.d("InputActivity","getBytes = " + ed.getText().toString().getBytes()  );
												
												
												dialog.hide();
											}
										});
									

	            linearLayout1.addView(linearLayout2);
				dialog.setCancelable(true);
				
				Window window = dialog.getWindow();
				   
		        Display display;        
		        display = getActivity().getWindowManager().getDefaultDisplay();               
		        
		        WindowManager.LayoutParams para = window.getAttributes();          
					para.height = (int) (display.getHeight() * 0.6);
					para.width = (int) (display.getWidth() * 0.65);
					para.gravity = Gravity.BOTTOM;
					window.setAttributes(para);  
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}

		/**
		 * Builds the live dialog as a MyAlertDialog and shows it, then changes its window
		 * attributes after show.
		 */
		void ShowAlertDialog(int []codePoints) {
			

			linearLayout1 = new LinearLayout(getActivity() );
      	    layoutParams = new LinearLayout.LayoutParams(
      	                        LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
      	    linearLayout1. setLayoutParams(layoutParams);
      	    linearLayout1.setOrientation(LinearLayout.VERTICAL);
      	    linearLayout1.setGravity(Gravity.BOTTOM);//垂直对齐方式
      	    linearLayout1.setWeightSum(1);


      	     linearLayout2 = new LinearLayout(getActivity() );
      		layoutParams2 = new LinearLayout.LayoutParams(
      		    LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
      	    layoutParams2.weight = 0.2f   ;	
      	    linearLayout2. setLayoutParams(layoutParams2);
      	    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
      	    linearLayout2.setWeightSum(1f);
		    linearLayout2.setBackgroundColor(Color.TRANSPARENT);
   			
      	   
      		
						ed = new EditText(getActivity() );
						layoutParams = new LinearLayout.LayoutParams(0 , LayoutParams.MATCH_PARENT );
							layoutParams.gravity = Gravity.BOTTOM;
							layoutParams.weight = 0.9f   ;	
							ed. setLayoutParams(layoutParams);
							ed.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							ed. setFocusable(true);
							
							
						    linearLayout2.addView(ed);
						    
						    String str = getEmojiStringByUnicode(codePoints);
						 
						    ed.setText(str);
						    // The cursor is moved to the end, but the selectAll that follows sets
						    // the final state: the whole text is selected.
						    ed.setSelection(str .length());
						    ed.selectAll();
						    
						    ed.setOnKeyListener(new OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									
									if ( (keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_UP) ) {
										// The null check covers a key event that arrives before
										// alertDialog has been assigned.
										if (alertDialog != null) {
											 alertDialog.dismiss();
										}
									}
									
									return false;
								}
							});
      	    
      	   btn = new Button(getActivity() );
      								layoutParams = new LinearLayout.LayoutParams(0 , LayoutParams.MATCH_PARENT );
      									layoutParams.gravity = Gravity.BOTTOM;
      									layoutParams.weight = 0.1f   ;	
      									btn. setLayoutParams(layoutParams);	// width , hight
      									
      									btn.setGravity(Gravity.CENTER);
										btn.setBackgroundColor(Color.WHITE);
							linearLayout2.addView(btn);
							btn.setText("確定");
							btn.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									// The text is sent before the dismiss, so Unity gets the value
									// even though the dialog then closes.
									CallBack(InputStrCallBack , ed.getText().toString() );
									
								
									if (alertDialog != null) {
										 alertDialog.dismiss();
									}
									
								}
							});
      									
			btn.setTextColor(Color.BLACK);

			linearLayout1.addView(linearLayout2);
			linearLayout1.setBackgroundColor(Color.WHITE);
		
	    // A new dialog is made on every call; an earlier one still showing is dismissed first.
	    if (alertDialog != null) {
	    	alertDialog.dismiss();
	    }
	    alertDialog = new MyAlertDialog.Builder(getActivity()  ).create();
			alertDialog.setView(linearLayout1);
			
			alertDialog.show(); 
			
			  int widthMax =0;
			  int height =0;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			    widthMax = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			    height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
			} else {
				 Point size = new Point();
				 getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			     widthMax = size.x;
			     height = size.y;
			     }

			WindowManager.LayoutParams params =   alertDialog.getWindow().getAttributes();
			   // The window fills the width, is as
			   // tall as its content, and sits at the bottom.
			   params.width = LayoutParams.MATCH_PARENT;
			   params.height = LayoutParams.WRAP_CONTENT;
			   params.gravity = Gravity.BOTTOM;
			   alertDialog.getWindow().setAttributes(params);

			   // Every focus change reaches SetSoftKeyboard, but only a gain of focus schedules
			   // the tap, 500 ms later.
			   alertDialog.addOnWindowsFocusChangedListener(new MyAlertDialog.IOnFocusListenable() {
				
				public void onFocusChangedListener(boolean hasFocus) {
					SetSoftKeyboard(hasFocus , ed , 500);
				}
			});
			
		}
		

		/**
		 * Posts through the activity's decor view, so the events run on the UI thread after delayMillis
		 * milliseconds. It sends DOWN then UP at (width, height), the view's bottom-right corner.
		 * Nothing happens when hasFocus is false.
		 */
		void SetSoftKeyboard(boolean hasFocus ,  final View view , final long  delayMillis  ) {
			if ( hasFocus ) {
			

				try {
					
					// Simulate a tap on the view after the delay so the soft keyboard comes up
					getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
			                         MotionEvent.ACTION_DOWN, view.getWidth(), view.getHeight(), 0));
							            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
							                         MotionEvent.ACTION_UP, view.getWidth(), view.getHeight(), 0));

							
						}
					},  delayMillis);
					
				} catch (Exception e) {
		           e.printStackTrace();  
		            
				}  
				
			}
		}
		/**
		 * Each int is read as a code point, and supplementary ones become surrogate pairs. For
		 * example, {72, 105} gives "Hi", and an empty array gives an empty string.
		 */
		private static String getEmojiStringByUnicode(int[] unicode){
	        return   new String(unicode,0,unicode.length);
	    }

		/**
		 * Forwards the method name and text to the plugin singleton's SendMessageToUnity.
		 */
		private void CallBack( String methodName , String str) {
			IGGSDKPlugin.instance().SendMessageToUnity( methodName ,  str);

		}
		/**
		 * All views and dialogs are built on the activity held by the IGGSDKPlugin singleton.
		 */
		private Activity getActivity(){
			return IGGSDKPlugin.instance().getActivity();
		}
		
}
