/*
 * Connects Unity to switching the logged-in account to a chosen Google account, and to opening the
 * Google account picker. switchAccount records the requested account and calls
 * IGGAccountLogin.switchAccount. It then reports to Unity through one of three named callbacks,
 * using CallBack, which logs each message before forwarding it. On success the payload joins the
 * IGG id, access key, email and a constant 1 with semicolons. showAccount only starts the picker;
 * its result comes back through the activity's onActivityResult with one of two request codes.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;
import com.syvitia.iggsdkbusiness.FCM.FCMHelper;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;

public class SwitchingGoogleAccount {
	   private static SwitchingGoogleAccount instance;	
	   public static final String TAG = "SwitchingGoogleAccount";
	   /**
	    * Static, so it is shared across instances; it is overwritten with the requested account on
	    * every switchAccount call.
	    */
	   public static String lastAccount="" ;
		
		String SuccessfulCallBack = "SwitchingGoogleAccountSuccessfulCallBack";
		String FailedCallBack = "SwitchingGoogleAccountFailedCallBack";
		String SwitchingGoogleAccountCancelCallBack = "SwitchingGoogleAccountCancelCallBack";
		

		String emailSelected = "";
		/**
		 * The payload sent with both the failure callback and the cancel callback.
		 */
		String StringSwitchAccountError = "34109";
		
		
		public static SwitchingGoogleAccount sharedInstance() {
		       if (instance == null) {
		    	   instance = new SwitchingGoogleAccount();
		       }
		       return instance;
		}
		
		
		void DebugLog( String str ){
			IGGSDKPlugin.instance().DebugLog(str);
 			 	
		}
		/**
		 * Reports cancellation to Unity, using the same error string as a failure.
		 */
		public void SwitchingGoogleAccountCancel() {
			CallBack(SwitchingGoogleAccountCancelCallBack , StringSwitchAccountError) ;
		}

		 void CallBack( String methodName , String str) {
				
				IGGSDKPlugin.instance().DebugLog( "log:" + methodName + ":"  + str );
				
				IGGSDKPlugin.instance().SendMessageToUnity( methodName ,  str);
				
			}


		
	     public void switchAccount(String email){
	    	 lastAccount = email ;//上次登录的Google账号
   			DebugLog( "it will switch account:" + email );  
   			IGGAccountLogin accountLogin = new IGGAccountLogin();
	         	accountLogin.switchAccount(email,  getActivity(), 
	                        new IGGAccountLogin.SwitchLoginListener(){
	    				
	    				@Override
	    				public void onSwitchLoginFinished(IGGAccountSession session , boolean userCancel ) {
	    					// A null session with no user cancel reports failure. A null session
	    					// with a user cancel reports the cancel. Any other case goes on to the
	    					// success path.
	    					if (session == null && userCancel == false ) {
	    	                       CallBack(FailedCallBack , StringSwitchAccountError);
	    					} else  if (session == null && userCancel == true ) {
	    						SwitchingGoogleAccountCancel();
	    					}
	    				     else  
	    					{
	    						android.util.Log.e("loginWithGooglePlay" ,"返回主activity");
	    						   // An invalid session reports failure.
	    						   if (session.isValid()) 
	    					        {
	    						// Notifications are uninitialized only on the IGG platform, once
	    						// the session is known to be valid.
	    						if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG) {
	    							UninitializeNotification(); //IGG平台关掉推送服务 	
								}

	    					        	String googleMail ="";
			                            IGGSDKConstant.IGGLoginType loginType = session.getLoginType();
			                           // The email is read only for GOOGLE_PLAY logins, from the
			                           // session extras under GoolgeLoginMail; for other login
			                           // types it stays empty.
			                           if( loginType ==  IGGSDKConstant.IGGLoginType.GOOGLE_PLAY){
			                        	   googleMail = session.getExtra().get(GoolgeLoginMail) ;
			                             }
	    					        	
	    					        	boolean hasBind = session.isHasBind();
	    					        	if (hasBind)
	    					        	{
										}
	    					        	

	    					        	
	    					        	String resultStr = session.getIGGId() + ";" + session.getAccesskey()  + ";"  + 
	    					        	    googleMail  + ";" +1;
	    					        	
	    					        	
	    						        	CallBack(SuccessfulCallBack,resultStr) ;
	    						        	android.util.Log.e("loginWithGooglePlay" , "" + session.getIGGId());
	    					        } else {
	    					        	CallBack(FailedCallBack , StringSwitchAccountError);
	    					        }
	    					}
	    					
	    				}
	    				
	    		} );
	         	
	         	
		}
		
		

			     /**
			      * Key used to read the email from the session's extra map.
			      */
			     public static String GoolgeLoginMail = "email";

		  public static String AlertDialogStr = "";
	     public void showAccount(boolean forDifferentAccount) {
	    	 Log.i("showAccount", "showAccount");
	    	
	    	 // By default the code is 0xffff; when forDifferentAccount is true it is 0xfffe, so the
	    	 // result handler can tell the two cases apart.
	    	 int RequestCode = 0xffff;
	    	 if (forDifferentAccount) {
	    		 RequestCode =  0xffff - 1;
			}
	    	 try {
	    		 
	    		 // Only accounts of type "com.google" are offered. The false argument means the
	    		 // picker is not forced to show when only one account exists.
	    		 Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{
	     		        "com.google"
	     		    }, 
	     		    false, null, null, null, null );
	     		   getActivity().startActivityForResult(intent, RequestCode );

		
	    		 
	    		
			} catch (Exception e) {
				Log.i("showAccount", "Exception = " + e.toString());
				CallBack(FailedCallBack , StringSwitchAccountError);
			}
	    }

	    


	    Activity getActivity(){
	    	return IGGSDKPlugin.instance().getActivity();
	    }
	    
		private void  UninitializeNotification(){
			FCMHelper.sharedInstance().uninitialize();
		}

}
