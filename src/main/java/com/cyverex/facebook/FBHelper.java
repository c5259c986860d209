/*
 * Bridges the game to the Facebook Android SDK. The game calls the public methods, most of which
 * post a Message to a Handler that init installs on the host activity, and that handler runs the
 * login, logout, bind, friend list, profile, feed and social view work. Work that needs a
 * signed-in session first sets fbActionType and opens the session. SessionStatusCallback then
 * reads fbActionType once the session is open, and either finishes the job or reports a failure.
 * Results go back to the game through GameAPI, with a fixed numeric code for each kind of answer.
 * init must run before any other method, since it sets the activity and the handler that they all
 * use.
 */
package com.cyverex.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RActivityDelegate;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one shared instance from getInstance. In init it registers itself as the activity's
 * delegate, so lifecycle calls and activity results reach the Facebook session.
 */
public class FBHelper implements RActivityDelegate {
	/**
	 * Message code for a feed post. It is handled by the same handler as the private codes below
	 * and differs from all of them in value.
	 */
	public static final int FB_HANDLER_MESSAGE_TYPE_POST_FEED = 1;    
    
    /**
     * Values for fbActionType, telling the status callback what to run once the session opens.
     */
    public static final int FB_ACTION_TYPE_LOGIN = 1;
    public static final int FB_ACTION_TYPE_BIND_USER = 2;
    public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5;
    public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6;
    public static final int FB_ACTION_TYPE_REQUEST_FRIEND = 7;
    
    /**
     * Message codes for the handler built in initHandler, whose switch maps each handled code to
     * one method.
     */
    private static final int HANDLER_CONNECT = 10;
    private static final int HANDLER_DISCONNECT = 11;
    private static final int HANDLER_BINDUSER = 12;
    private static final int HANDLER_GETFRIEND = 13;
    private static final int HANDLER_CONNECT_AND_SEND_FEED = 14;
    private static final int HANDLER_GETMYINFO = 15;
    private static final int HANDLER_CONNECT_AND_GET_FRIEND = 16;
    private static final int HANDLER_CONNECT_AND_GET_MYINFO = 17;
    private static final int HANDLER_CONNECT_AND_GET_FRIEND_EXEC = 18;
    private static final int HANDLER_CONNECT_AND_GET_MYINFO_EXEC = 19;
    private static final int HANDLER_SHOW_SOCIAL_VIEW = 20;
    private static final int HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW = 21;
    
    /**
     * Facebook name of the last user signed in through the login or bind flow.
     */
    public static String FBusername = "";

    /**
     * Facebook id from the latest login or bind; the bind flow stores it with the platform prefix
     * in front.
     */
    private static String USERID = "";
    /**
     * Game callback id of the latest bind request, echoed back in the bind success and failure
     * answers. A new bind made before the old one answers overwrites it.
     */
    private static int _callbackHandler = -1;
    /**
     * Game callback id of the latest feed post, echoed back in the feed success answer.
     */
    private static int _feedCallbackHandler = -1;
    private static String _accessToken = "";
    
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Permission that getFriend2 needs before it reads the friend list. If the session lacks it, a
     * new permissions request is sent instead of the query.
     */
    private static final List<String> PERMISSIONS_FRIEND = Arrays.asList("user_friends");
    
    /**
     * Time of the last login that passed the three second throttle in the handler. It starts at
     * zero, so the first login always passes.
     */
    private long currentTimeMillis;
    
    /**
     * Feed fields kept between publishFeedDialog and doPublishFeed, because when a login must come
     * first the dialog is built later from the status callback.
     */
    private Bundle feedBundle;
    
    /**
     * The single pending action for the status callback. Every flow overwrites it, so only the
     * most recent request is finished when a session opens.
     */
    private int fbActionType = 0;
    
    /**
     * Graph fields and default picture from the latest getFriend or getMyInfo call. The handler
     * cases read them later because their messages carry no data; the default picture is shared by
     * both reads.
     */
    private String fbParms_getfriend = "";
    private String fbParms_getmyinfo = "";
    private String fbParms_defaultpic = "";
    
	/**
	 * Social view state: showSocialView stores the data and callback, and doShowSocialView reads
	 * them, possibly only after a login. The view is kept so removeWebView can destroy it.
	 */
	private RWebView socialView;
	private JSONObject socialViewData;
	private ActionListener socialViewCallback;
	
	/**
	 * Set only when init creates or restores the session itself.
	 */
	Session activeSession;
    
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static FBHelper _instance = null;
    
    /**
     * Returns "FB" when the host app has one specific package name and "" otherwise. The prefix
     * goes into the login data and in front of the user id on bind, and it needs init to have set
     * the activity.
     */
    public static final String getPlatformPrefix() {
    	return FBHelper.getInstance()._loginActivity.getPackageName().equals("com.rayjoy.android.googleplay.worldwar") ? "FB" : "";
    }
    
    /**
     * Makes this object the activity's delegate, then makes sure an active session exists. It uses
     * a session restored from savedInstanceState when there is one, or else a new one, and keeps
     * an existing active session as it is. The handler is built last, and every later message send
     * depends on it.
     */
    public void init(Bundle savedInstanceState,RCocos2dxActivity context)
    {
    	_loginActivity = context;
    	_loginActivity.rActivityDelegate = this;
   		
   		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(_loginActivity, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(_loginActivity);
			}
			Session.setActiveSession(session);
						
			activeSession = Session.getActiveSession();
		}
    	initHandler();
    }
    
    /**
     * Lazily creates the shared instance; init still has to be called on it before the other
     * methods.
     */
    public static FBHelper getInstance()
    {
    	if (_instance == null) {
    		_instance = new FBHelper();
    	}
    	return _instance;
    }
    
    /**
     * Packs the feed fields and the game callback id into a message, so publishFeedDialog runs on
     * the handler's thread.
     */
    public void postFeed(String name,String caption,String description,String link,String picture,int callbackHandler)
    {
    	Message msg = new Message();    		
		msg.what = FBHelper.FB_HANDLER_MESSAGE_TYPE_POST_FEED;
		
		Bundle param = new Bundle();
		param.putString("name", name);
		param.putString("caption", caption);
		param.putString("description", description);
		param.putString("link", link);
		param.putString("picture", picture);
		param.putInt("callbackHandler", callbackHandler);
		
		msg.setData(param);
		
		_loginActivity.handler.sendMessage(msg);
    }
    
    /**
     * Sends app requests. With null data a generic dialog opens on the active session. With data,
     * both message and uids must be non-empty, or the call returns without any answer to the game.
     * The dialog is built on the UI thread.
     */
    public void inviteFriend(JSONObject data) {
		if(data == null) {
			_loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendRequestDialog();
				}
			});
			return;
		}
		
		String message = data.optString("message");
		if(message.isEmpty()) return;
		
		String uids = data.optString("uids");
		if(uids.isEmpty()) return;
		
		final Bundle params = new Bundle();			
		params.putString("message", message);
		params.putString("to", uids);
		
		_loginActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session openActiveSessionFromCache = Session.openActiveSessionFromCache(_loginActivity);
				// not signed in: there is no session to send the requests with
				if (openActiveSessionFromCache == null) return;
				Session.setActiveSession(openActiveSessionFromCache);
		 
			    WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(_loginActivity,Session.getActiveSession(),params))
			            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	    		
			                @Override
			                public void onComplete(Bundle values, FacebookException error) {
			                    // A cancel or error is only printed, and the game gets no answer.
			                    if (error != null) {
			                        if (error instanceof FacebookOperationCanceledException) {
			                            System.out.println("User clicked the x button");
			                        } else {
			                            System.out.println("network error");
			                        }
			                    } else {
			                     // Recipients come back under keys beginning with "to". Each such
			                     // value is added to the uid array, and the game only hears of the
			                     // result when there is at least one.
			                     Set<String> keySet = values.keySet();
	                     
			                     JSONArray uidArr = new JSONArray();
			                     for (String key : keySet) {
			                         if(key.indexOf("to") == 0) {
			                        	 uidArr.put(values.getString(key));
			                         }
			                     }
	                     
			                     if(uidArr.length() > 0) {
	                    	
					        	        JSONObject r = new JSONObject();
					        	        try {
					        	            r.putOpt("code", 0);

					        	            JSONObject d = new JSONObject();
					        	            d.putOpt("result", "0");
					        	            d.putOpt("uid", uidArr);
			        	            
					        	            r.putOpt("data", d);
					        	        } catch (JSONException e) {
					        	        }
					        	        // Reported to the game under code 9017 as
					        	        // {"code":0,"data":{"result":"0","uid":[...]}}.
					        	        GameAPI.outputResponse(9017, r, null);
			                     }
			                }
			                }

			        })
			        .build();
			    requestsDialog.show();
			}
		});
	}
    
    /**
     * Generic request dialog with a fixed message; its result is not reported to the game.
     */
    private void sendRequestDialog() {
    	Bundle params = new Bundle();			
    	params.putString("message", "HAVE FUN");
    	
	    WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(_loginActivity,Session.getActiveSession(),params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	                @Override
	                public void onComplete(Bundle values, FacebookException error) {
	                    if (error == null) {
	                     values.getString("request");
	                    }   
	                }

	        })
	        .build();
	    requestsDialog.show();
    }
    
    /**
     * Queues a login, which the handler drops if the last accepted one was under three seconds
     * ago.
     */
    public void loginUser() {
    	Message m = new Message();
    	m.what = HANDLER_CONNECT;
    	_loginActivity.handler.sendMessage(m);    	

    }
    
    /**
     * Queues logout2 on the handler's thread.
     */
    public void logout()
    {
    	Message msg = new Message();    		
		msg.what = HANDLER_DISCONNECT;
		
		_loginActivity.handler.sendMessage(msg);
		
    }
    
    /**
     * Queues a bind; the callback id travels in the message and is stored by bindUser2.
     */
    public void bindUser(int callbackHandler)
    {
    	Message msg = new Message();    		
		msg.what = HANDLER_BINDUSER;
		
		Bundle bd = new Bundle();
		bd.putInt("callbackHandler", callbackHandler);
		msg.setData(bd);
		
		_loginActivity.handler.sendMessage(msg);
    }
    
    /**
     * Saves the fields and default icon, then either fetches at once when the session is open or
     * logs in first. In the second case the status callback queues HANDLER_GETFRIEND after the
     * session opens. A missing fields key gives "" from optString.
     */
    public void getFriend(JSONObject parms)
    {
    	fbParms_getfriend = parms.optString("fields");
    	// Without defaultIcon this is "", so gif pictures get the built-in picture.
    	fbParms_defaultpic = parms.has("defaultIcon")?parms.optString("defaultIcon"):"";
    	if(fbParms_defaultpic==null) fbParms_defaultpic = "";
    	
    	Session session = Session.getActiveSession();
    	if(session!=null && session.isOpened())
    	{
	    	Message msg = new Message();    		
			msg.what = HANDLER_GETFRIEND;			
			_loginActivity.handler.sendMessage(msg);
    	}
    	else
    	{
    		Message msg = new Message();    		
			msg.what = HANDLER_CONNECT_AND_GET_FRIEND;			
			_loginActivity.handler.sendMessage(msg);
    	}
    }
    
    /**
     * Works like getFriend, but for the user's own profile, with HANDLER_GETMYINFO queued after
     * login.
     */
    public void getMyInfo(JSONObject parms)
    {
    	fbParms_getmyinfo = parms.optString("fields");
    	fbParms_defaultpic = parms.has("defaultIcon")?parms.optString("defaultIcon"):""; 
    	if(fbParms_defaultpic==null) fbParms_defaultpic = "";
    	
    	Session session = Session.getActiveSession();
    	if(session!=null && session.isOpened())
    	{
	    	Message msg = new Message();    		
			msg.what = HANDLER_GETMYINFO;
			
			_loginActivity.handler.sendMessage(msg);
    	}
    	else
    	{
    		Message msg = new Message();    		
			msg.what = HANDLER_CONNECT_AND_GET_MYINFO;
			
			_loginActivity.handler.sendMessage(msg);
    	}    	    	
    }
    
    /**
     * Marks a plain login and opens the session. A session that is neither opened nor closed is
     * opened for read on itself; any other state goes through openActiveSession with the login UI
     * allowed. The status callback then reports the user under code 13.
     */
    private void loginUser2()
    {
    	fbActionType = FB_ACTION_TYPE_LOGIN;
    	
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(_loginActivity).setCallback(statusCallback));
			} else {
				Session.openActiveSession(_loginActivity, true, statusCallback);
			}
		}

    }
   
    
    /**
     * Uses the same open logic as loginUser2, but marks a bind and keeps the callback id for the
     * answer under code 22.
     */
    private void bindUser2(int callbackHandler)
    {
    	fbActionType = FB_ACTION_TYPE_BIND_USER;
    	_callbackHandler = callbackHandler;
    	
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(_loginActivity).setCallback(statusCallback));
			} else {
				Session.openActiveSession(_loginActivity, true, statusCallback);
			}
		}

    }
    
    /**
     * Closes the session and clears its token, so later openActiveSessionFromCache checks find no
     * session and go through login.
     */
    private void logout2()
    {
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {			
			session.closeAndClearTokenInformation();
		}

    }

    /**
     * Reads me/friends with the given fields on a background task. Without user_friends in the
     * session, it asks for the permission and returns, so this call sends nothing to the game.
     * With no active session, it answers "{}" at once.
     */
    public void getFriend2(String fields)
    {
    	Session session = Session.getActiveSession();
		if (session != null) {
			List<String> permissions = session.getPermissions();
	        if (!isSubsetOf(PERMISSIONS_FRIEND, permissions)) {
	        	fbActionType = FB_ACTION_TYPE_REQUEST_FRIEND;
	            pendingPublishReauthorization = true;
	            Session.NewPermissionsRequest newPermissionsRequest = new Session
	                    .NewPermissionsRequest(_loginActivity, PERMISSIONS_FRIEND);
	            session.requestNewPublishPermissions(newPermissionsRequest);
	        } else {
	        	Bundle params = new Bundle();		
				params.putString("fields",fields);
				Request.Callback callback = new Request.Callback() {
		            public void onCompleted(Response response) {
		            	try
		            	{
		            		// Any failure while parsing, including a missing picture object or a
		            		// null graph object, lands in the catch and sends "{}".
		            		JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
		                
		            		JSONArray ja = graphResponse.optJSONArray("data");
		            		
		            		String ret = "";
		            		for(int i=0;i<ja.length();i++)
		            		{
		            			JSONObject item = ja.getJSONObject(i);
		            			
		            			String picurl = item.getJSONObject("picture").getJSONObject("data").getString("url");
		            			if(picurl!=null && !picurl.equals("") )
			            		{
		            				// Pictures are switched to http. A url ending in .gif, or
		            				// containing .gif? (either case), is replaced by
		            				// fbParms_defaultpic, or by the built-in picture when that is
		            				// empty. For example, a url ending photo.GIF is replaced and
		            				// one ending photo.jpg is kept.
		            				picurl = picurl.replace("https://", "http://");
		            				// gif pictures are replaced by the default picture
		            				if(picurl.endsWith(".gif") || picurl.endsWith(".GIF") || picurl.indexOf(".gif?")>0 || picurl.indexOf(".GIF?")>0)
		            				{
		            					if(fbParms_defaultpic.equals(""))
		            						picurl = "http://fbcdn-profile-a.akamaihd.net/hprofile-ak-frc1/t1.0-1/c178.0.604.604/s50x50/252231_1002029915278_1941483569_n.jpg";
		            					else
		            						picurl = fbParms_defaultpic;
		            				}
			            		}
		            			
		            			// Each friend becomes {"name":...,"id":"...","picture":"..."}.
		            			// Only the name goes through JSONObject.quote; the id and picture
		            			// are placed between quote marks as they are.
		            			ret += (ret == ""?"":",")+"{\"name\":"+JSONObject.quote(item.getString("name"))+",\"id\":\""+item.getString("id")+"\",\"picture\":\""+picurl+"\"}";
		            		}
		            		
		            		// Two friends give "[{...},{...}]" and none gives "[]". The failure
		            		// answer "{}" is an object, so the game has to accept both shapes.
		            		ret = "["+ret+"]";
		            		
		            		returnFriendDataToGame(ret);
		            		
		            	}catch(Exception e)
		            	{
		            		returnFriendDataToGame("{}");
		            	}
		            }
		        };
		        
		        // RequestAsyncTask runs the request off the calling thread, and the callback gets
		        // the response later.
		        Request request = new Request(session, "me/friends", params, HttpMethod.GET, callback);

		        RequestAsyncTask task = new RequestAsyncTask(request);
		        task.execute();				
	        }
		}
		else
		{
			returnFriendDataToGame("{}");
		}
    }

    /**
     * Reads the me node with the given fields. It answers the game under code 29 with one object
     * shaped like a friend entry, or "{}" on any failure or when there is no active session. No
     * permission check is made here.
     */
    public void getMyInfo2(String fields)
    {
    	Session session = Session.getActiveSession();
		if (session != null) {
			Bundle params = new Bundle();		
			params.putString("fields",fields);
			Request.Callback callback = new Request.Callback() {
	            public void onCompleted(Response response) {
	            	try
	            	{
	            		JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
	                
	            		JSONObject item = graphResponse;
	            		
            			String picurl = item.getJSONObject("picture").getJSONObject("data").getString("url");
            			if(picurl!=null)
	            		{
            				picurl = picurl.replace("https://", "http://");
            				
	            		}
        				// Uses the same gif replacement as the friend list.
        				if(picurl.endsWith(".gif") || picurl.endsWith(".GIF") || picurl.indexOf(".gif?")>0 || picurl.indexOf(".GIF?")>0)
        				{
        					if(fbParms_defaultpic.equals(""))
        						picurl = "http://fbcdn-profile-a.akamaihd.net/hprofile-ak-frc1/t1.0-1/c178.0.604.604/s50x50/252231_1002029915278_1941483569_n.jpg";
        					else
        						picurl = fbParms_defaultpic;
        				}
		            		
            			String ret = "{\"name\":"+JSONObject.quote(item.getString("name"))+",\"id\":\""+item.getString("id")+"\",\"picture\":\""+picurl+"\"}";
		            		
		            		returnMyInfoDataToGame(ret);		            		
	            	}catch(Exception e)
	            	{
	            		returnMyInfoDataToGame("{}");
	            	}
	            }
	        };
	        
	        Request request = new Request(session, "me", params, HttpMethod.GET, callback);

	        RequestAsyncTask task = new RequestAsyncTask(request);
	        task.execute();				
		}
		else
		{
			returnMyInfoDataToGame("{}");
		}
    }
    
	/**
	 * Friend list answers go out under code 26.
	 */
	private void returnFriendDataToGame(String reponse) {	
		GameAPI.outputResponse(26, reponse);			
	}
	
	/**
	 * Profile answers go out under code 29.
	 */
	private void returnMyInfoDataToGame(String reponse) {
		GameAPI.outputResponse(29, reponse);			
	}
	
	
	/**
	 * True when every item of subset is in superset, and true for an empty subset. For example,
	 * [user_friends] against [public_profile] gives false.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		boolean result = true;
        for (String string : subset) {
            if (!superset.contains(string)) {
                result = false;
                break;
            }
        }
        return result;
    }
	
    /**
     * Runs the pending action once the session reports an opened state. If an exception is
     * reported instead, it sends a failure answer for the actions that have one; feed and social
     * view failures send nothing.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				switch (fbActionType) {
				case FB_ACTION_TYPE_LOGIN:

					// Login fetches the user, then sends code 13 with the access token and id; the
					// platform prefix is passed as a separate field.
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								// user is the authentication facebook user
								USERID = String.valueOf(user.getId());
								if (USERID != "" && USERID != null) {
									FBusername = user.getName();
									_accessToken = response.getRequest().getSession().getAccessToken();
									JSONObject outputData = GameAPI.platformAPI.formatDataLoginData(_accessToken, USERID, "", "", "", "4", 0, getPlatformPrefix(), USERID, "", "");
									JSONObject result = GameAPI.platformAPI.formatCppData(0, outputData);
									GameAPI.outputResponse(13, result, null);
								}
							}
						}
					}).executeAsync();

					break;
				case FB_ACTION_TYPE_BIND_USER:

					// Bind fetches the user the same way, but the id stored in USERID gets the
					// prefix. The answer under code 22 carries the id, the quoted name, the token
					// and the stored callback id.
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								// user is the authentication facebook user
								USERID = String.valueOf(user.getId());
								if (USERID != "" && USERID != null) {
									FBusername = user.getName();
									USERID = getPlatformPrefix() + USERID;
									_accessToken = response.getRequest().getSession().getAccessToken();
									GameAPI.apiResponse(22,
											"{\"userid\":\"" + USERID + "\",\"username\":" + JSONObject.quote(FBusername) 
											+ ",\"accesstoken\":\"" + _accessToken + "\",\"callbackHandler\":" + _callbackHandler + "}");
								}
							}
						}
					}).executeAsync();
					
					break;
					
				case FB_ACTION_TYPE_LOGIN_AND_POST_FEED:

					// Feed after login: once the user is known, the dialog is built from the
					// feedBundle saved by publishFeedDialog.
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								// user is the authentication facebook user
								USERID = String.valueOf(user.getId());
								if (USERID != "" && USERID != null) {
									doPublishFeed();
								}
							}
						}
					}).executeAsync();
					
					break;
				case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:

					{
						// Posts HANDLER_GETFRIEND from a short-lived thread. sendMessage still
						// delivers it on the handler's own thread, where getFriend2 reads
						// fbParms_getfriend.
						Thread th = new Thread(){
							@Override
							public void run() {
								super.run();
								Message msg = new Message();    		
								msg.what = HANDLER_GETFRIEND;			
								_loginActivity.handler.sendMessage(msg);						
							}								
						};
						
						th.start();
					}
					break;
				case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:

					{
						// Queues the profile read on the handler, using the fields saved by
						// getMyInfo.
						Message msg = new Message();    		
						msg.what = HANDLER_GETMYINFO;						
						_loginActivity.handler.sendMessage(msg);	
					}
					break;
					
				case FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW:
					{
						// Queues the social view, which uses the data saved by showSocialView.
						Message msg = new Message();
						msg.what = HANDLER_SHOW_SOCIAL_VIEW;
						_loginActivity.handler.sendMessage(msg);	
					}
					break;
				}

			} else if (exception != null) {
				// the login was cancelled or failed: the game still gets an answer
				switch (fbActionType) {
				// Login failure is code 13 with status 1, and bind failure is code 22 with code 1
				// and the callback id. Friend and profile reads answer "{}".
				case FB_ACTION_TYPE_LOGIN:
					GameAPI.outputResponse(13, GameAPI.platformAPI.formatCppData(1, null), null);
					break;
				case FB_ACTION_TYPE_BIND_USER:
					GameAPI.apiResponse(22, "{\"code\":1,\"callbackHandler\":" + _callbackHandler + "}");
					break;
				case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
					returnFriendDataToGame("{}");
					break;
				case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
					returnMyInfoDataToGame("{}");
					break;
				}
			}
		}
	}

    /**
     * Shared status callback, passed to every open call and added on start, so session changes
     * reach SessionStatusCallback.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
    }
    
    @Override
    public void onStart()
    {
    	// Assumes an active session already exists, which init makes sure of; onStop removes the
    	// callback again.
    	Session.getActiveSession().addCallback(statusCallback);
    }
    @Override
    public void onStop()
    {
		Session.getActiveSession().removeCallback(statusCallback);
    }
    @Override
    public void onResume()
    {
    }
    
    @Override
    public void onDestroy()
    {
    }
    
    /**
     * Saves the feed fields, then posts at once when a cached session opens. Otherwise it queues a
     * login, and the status callback posts the feed after the user is fetched.
     */
    private void publishFeedDialog(String name,String caption,String description,String link,String picture) {
    	   this.feedBundle = new Bundle();      
    	   

		feedBundle.putString("name", name);
		feedBundle.putString("caption", caption);
		feedBundle.putString("description", description);
		feedBundle.putString("link", link);
		feedBundle.putString("picture", picture);
		
        Session openActiveSessionFromCache = Session.openActiveSessionFromCache(_loginActivity);
		if (openActiveSessionFromCache == null) {
			// 尝试登陆
			Message msg = new Message();    		
			msg.what = HANDLER_CONNECT_AND_SEND_FEED;
			
			_loginActivity.handler.sendMessage(msg);				
		} else {
			// publish story
			
			doPublishFeed();
		}
    }
    
   /**
    * Shared open logic for the connect-and-do cases. The caller sets fbActionType first, so the
    * status callback knows what to run.
    */
   private void loginFB() 
   {
       Session session = Session.getActiveSession();
       if (session != null) {
           if (!session.isOpened() && !session.isClosed()) {
               session.openForRead(new Session.OpenRequest(_loginActivity).setCallback(statusCallback));
           } else {
               Session.openActiveSession(_loginActivity, true, statusCallback);
           }
       }
   
  }
   
   /**
    * Makes the cached session active and shows the feed dialog with feedBundle. Only a completed
    * post with a post_id answers the game: code 23 with the feed callback id, 100 ms later,
    * through a Handler on the current thread. Cancels and errors are only printed.
    */
   private void doPublishFeed()
    {
        Session openActiveSessionFromCache = Session.openActiveSessionFromCache(_loginActivity);
		
		Session.setActiveSession(openActiveSessionFromCache);
		
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(_loginActivity,
                Session.getActiveSession(),
                feedBundle))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                @Override
                public void onComplete(Bundle values,
                    FacebookException error) {
                    if (error == null) {
                        // When the story is posted, report the success
                        final String postId = values.getString("post_id");
                        if (postId != null) {
                        	Handler mHandler = new Handler();
                	      	mHandler.postDelayed( new Runnable(){
                	      		@Override
                	      		public void run() {
                	      			GameAPI.apiResponse(23, "{\"success\":1,\"callbackHandler\":"+_feedCallbackHandler+"}");
                	      		};
                	      	}, 100);
                        	
                        }
                    } else if (error instanceof FacebookOperationCanceledException) {
                        // User clicked the "x" button
                        System.out.println("User clicked the x button");
                    } else {
                        // Generic, ex: network error
                    	System.out.println("network error");
                    }
                }

            })
            .build();
        feedDialog.show();
    }
   
   
   /**
    * Replaces the activity's handler with one that maps each message code to the work above; every
    * queueing method relies on it.
    */
   private void initHandler()
   {
	   _loginActivity.handler = new Handler(){
       	
        	@Override
        	public void handleMessage(Message msg) {
        		
                switch(msg.what){
                
	                case HANDLER_CONNECT://begin fb login, at most once per 3 seconds
	                {
	                	// With the last accepted login at 10000 ms, a request at 12500 ms is
	                	// dropped and one at 13001 ms passes. Dropped requests do not move the
	                	// stored time.
	                	if(System.currentTimeMillis()-currentTimeMillis<=3000)
	                		return;
	                	
	                	currentTimeMillis = System.currentTimeMillis();
	                	
	                	loginUser2();
	                }
	                break;
	                case HANDLER_CONNECT_AND_GET_FRIEND://begin fb to login and get facebook friend
	                {	                	
	                	fbActionType = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;
	                	
	                	loginFB();
	                }
	                break;
	                case HANDLER_CONNECT_AND_GET_MYINFO://begin fb to login and get facebook myinfo
	                {	                	
	                	fbActionType = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;
	                	
	                	loginFB();
	                }
	                break;
	                case HANDLER_CONNECT_AND_SEND_FEED://begin fb to login and send fb feeds
	                {	                	
	                	fbActionType = FB_ACTION_TYPE_LOGIN_AND_POST_FEED;
	                	
	                	loginFB();
	                }
	                break;
	                case HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW://begin fb to login and show social view
	                {	                	
	                	fbActionType = FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW;
	                	
	                	loginFB();
	                }
	                break;
	                case FB_HANDLER_MESSAGE_TYPE_POST_FEED:
	            	{
	            		Bundle param = msg.getData();
	            		
	            		String name = param.getString("name");
	            		String caption = param.getString("caption");
	            		String description = param.getString("description");
	            		String link = param.getString("link");
	            		String picture = param.getString("picture");
	            		int callbackHandler = param.getInt("callbackHandler");
	            		
	            		// Stored before the dialog opens, so the delayed success answer can
	            		// include it.
	            		_feedCallbackHandler = callbackHandler;
	            		
	            		publishFeedDialog(name,caption,description,link,picture);
	            	}
	            	break;
	                case HANDLER_DISCONNECT:
	            	{
	            		logout2();
	            	}
	            	break;
	                case HANDLER_BINDUSER:
	            	{
	            		Bundle bd = msg.getData();
	            		int handler = bd.getInt("callbackHandler");
	            		bindUser2(handler);
	            	}
	            	break;
	                case HANDLER_GETFRIEND:
	            	{
	            		getFriend2(fbParms_getfriend);
	            	}
	            	break;
	                case HANDLER_GETMYINFO:
	                {
	                	getMyInfo2(fbParms_getmyinfo);
	                }
	                break;
	                case HANDLER_SHOW_SOCIAL_VIEW:
	                {
	                	doShowSocialView();
	                }
	                break;
	                
                }	
            } 
		};

   }
    
    /**
     * Keeps the data and callback, then shows the view at once when a cached session opens.
     * Otherwise it queues a login, and the status callback shows the view afterwards.
     */
    public void showSocialView(JSONObject parms, ActionListener callback) {
		socialViewData = parms;
		socialViewCallback = callback;
		
		Session openActiveSessionFromCache = Session.openActiveSessionFromCache(_loginActivity);
		if(openActiveSessionFromCache == null) {
			Message msg = new Message();    		
			msg.what = HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW;
			
			_loginActivity.handler.sendMessage(msg);				
		}
		else {
			doShowSocialView();	
		}
    }
    
    /**
     * Destroys the last social view and ignores any exception from destroy; the field keeps its
     * reference.
     */
    public void removeWebView() {
    	if(socialView != null) {
    		try {
    			socialView.destroy();
    		} catch (Exception e) {
    		}
    	}
    }
    
    /**
     * Returns with no answer when url is empty. On the UI thread it builds a form body with the
     * access token first, then each key of param with its value URI-encoded; keys are not encoded.
     * For example, param {"lang":"en us"} gives accessToken=<token>&lang=en%20us. The view posts
     * that body to url with its close button hidden.
     */
    private void doShowSocialView() {
    	
		String url = this.socialViewData.optString("url");
		if(url.isEmpty()) return;
		
		_loginActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = socialViewData.optString("url");
				
				String param = "accessToken=" + Session.getActiveSession().getAccessToken();
				JSONObject obj = socialViewData.optJSONObject("param");
				if( obj != null) {
					Iterator<?> iter = obj.keys();
					while(iter.hasNext()) {
						String key = (String)iter.next();
						String value = obj.optString(key);
						
						param = param + "&" + key + "=" + Uri.encode(value);
					}
				}
				socialView = new RWebView(_loginActivity, socialViewCallback);
				socialView.setCloseBtnVisible(false);
				socialView.postUrl(url, EncodingUtils.getBytes(param, "base64"));
			}
		});
    }
    
    private void publishUserGraphAPI(String name,String caption,String description,String link,String picture,int callbackHandler)
    {
    	if (Looper.myLooper() == null) { 
    		Looper.prepare(); 
    	} 
    		
    	Session session = Session.getActiveSession();
		         
        if (session != null){
            
            // Check for publish permissions    
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(_loginActivity, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
                return;
            }
            
            Bundle parms = new Bundle();
            parms.putString("name", name);
            parms.putString("caption", caption);
            parms.putString("description", description);
            parms.putString("picture", picture);
            parms.putString("link", link);
            
            Request.Callback callback = new Request.Callback() {
                public void onCompleted(Response response) {
                	JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                    String postId = null;
                    System.out.print("YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
                    try {
                        postId = graphResponse.getString("id");
                    } catch (JSONException e) {          
                    }
                    response.getError();         
                }
            };

            Request request = new Request(session, "me/feed", parms, HttpMethod.POST,callback);


            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
            
            GameAPI.apiResponse(23, "{\"success\":1,\"callbackHandler\":"+callbackHandler+"}");
        }   
    }
    
    private RCocos2dxActivity _loginActivity = null;
    private boolean pendingPublishReauthorization = false;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from the login and permission screens to the active session, which
        // needs them to complete requests started from this activity.
        Session.getActiveSession().onActivityResult(_loginActivity, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        // Saves the session into the bundle that init restores it from.
        Session.saveSession(session, outState);
    }

    String FILENAME = "AndroidSSO_data";

    
}
