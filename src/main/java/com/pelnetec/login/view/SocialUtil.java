/*
 * Runs one social task chosen by the PARAM_SOCIAL_UTIL_TYPE extra and then closes: fetching the
 * Facebook friend list, or submitting to or showing Google Play Games achievements and
 * leaderboards. Facebook work goes through LoginManager and GraphRequest, and login results are
 * forwarded from onActivityResult into callbackManager and on to facebookCallback. Play Games work
 * waits for the GoogleApiClient to connect, and onConnectionFailed and onActivityResult share
 * three flags so that only one sign-in resolution is pending at a time. Successful paths return
 * RESULT_OK with the type echoed back, while other endings call finish without setting a result.
 */
package com.pelnetec.login.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.core.CoreUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class SocialUtil extends LoginBase {

	/**
	 * Created before any Facebook login starts, so onActivityResult can forward results into it.
	 */
	CallbackManager callbackManager;
	GoogleApiClient mGoogleApiClient2;

	String mGooglePlayGamesAchievementID;
	int mGooglePlayGamesAchievementIncrementValue;
	String mGooglePlayGamesLeaderboardID;

	int mGooglePlayGamesLeaderboardScore;

	/**
	 * Stays 0 when the intent has no extras.
	 */
	int socialUtilType = 0;

	/**
	 * True while a sign-in resolution is pending, so further connection failures are ignored until
	 * onActivityResult clears it.
	 */
	boolean mResolvingConnectionFailure = false;
	/**
	 * Allows one automatic sign-in attempt; the first failure that is handled clears it.
	 */
	boolean mAutoStartSignInFlow = true;

	boolean mSignInClickedForPlayGames = false;

	@Override
	protected void startActivity() {
		super.startActivity();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			socialUtilType = extras.getInt("PARAM_SOCIAL_UTIL_TYPE");
		}

		callbackManager = CallbackManager.Factory.create();

		// The client is built for every type but connected only for the Play Games types.
		mGoogleApiClient2 = buildGoogleApiClientForPlayGames();

		if (socialUtilType == Constants.TYPE_SOCIAL_UTIL_FACEBOOK_GET_FRIEND_LIST) {
			// The token refresh runs asynchronously, and the 500 ms delay below gives it time
			// before the token is read.
			AccessToken.refreshCurrentAccessTokenAsync();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();

					if (accessToken != null) {
						Set<String> mPermission = accessToken.getPermissions();

						// Scans the granted permissions for user_friends, ignoring case.
						Iterator<String> iterator = mPermission.iterator();
						boolean loginState = false;
						while (iterator.hasNext()) {
							String item = iterator.next();

							if (item.equalsIgnoreCase("user_friends")) {
								loginState = true;
							}
						}

						if (!loginState) {
							// Only the missing permission is requested. The login result arrives
							// later through onActivityResult and callbackManager, so registering
							// the callback right after this call is still in time.
							LoginManager.getInstance().logInWithReadPermissions(SocialUtil.this, Arrays.asList("user_friends"));
							LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
						} else {
							GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {

								@Override
								public void onCompleted(JSONArray jsonArray, GraphResponse response) {
									if (jsonArray != null) {
										Intent i = new Intent();
										i.putExtra("PARAM_SOCIAL_FACEBOOK_FRIEND_LIST", jsonArray.toString());
										i.putExtra("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);

										if (AccessToken.getCurrentAccessToken() != null) {
											i.putExtra("PARAM_SOCIAL_FACEBOOK_USER_ID", AccessToken.getCurrentAccessToken().getUserId());
										}

										setResult(Activity.RESULT_OK, i);
										finish();
									} else {
										// The request failed: the caller hears a cancel.
										finish();
									}
								}
							});
							Bundle parameters = new Bundle();
							// Asks for these friend fields; the JSON array goes back to the caller
							// as a string extra.
							parameters.putString("fields", "id,name,picture,installed,gender");
							request.setParameters(parameters);
							request.executeAsync();
						}
					} else {
						// With no token at all, a full login asks for profile, email and friends
						// together.
						List<String> permissionNeeds = new ArrayList<String>();
						permissionNeeds.add("public_profile");
						permissionNeeds.add("email");
						permissionNeeds.add("user_friends");

						LoginManager.getInstance().logInWithReadPermissions(SocialUtil.this, permissionNeeds);
						LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
					}
				}
			}, 500);
		} else if (socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_REGISTER_ACHIEVEMENTS || socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_REGISTER_LEADERBOARDS || socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_VIEW_ACHIEVEMENTS || socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_VIEW_LEADERBOARDS) {
			extras = getIntent().getExtras();
			if (extras != null) {
				mGooglePlayGamesAchievementID = extras.getString("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_ID");
				// An increment of 0, which is also the default, means unlock rather than
				// increment; the score also defaults to 0.
				mGooglePlayGamesAchievementIncrementValue = extras.getInt("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT_VALUE", 0);
				mGooglePlayGamesLeaderboardID = extras.getString("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_ID");
				mGooglePlayGamesLeaderboardScore = extras.getInt("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_SCORE", 0);
			}

			mGoogleApiClient2.connect();
		} else {
			// Unknown types close at once without setting a result.
			finish();
		}
	}

	private GoogleApiClient buildGoogleApiClientForPlayGames() {
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				// Submit types issue the Games call and return RESULT_OK right away, without
				// waiting for the call's outcome.
				if (socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_REGISTER_ACHIEVEMENTS) {
					if (mGooglePlayGamesAchievementIncrementValue != 0) {
						Games.Achievements.increment(mGoogleApiClient2, mGooglePlayGamesAchievementID, mGooglePlayGamesAchievementIncrementValue);
					} else {
						Games.Achievements.unlock(mGoogleApiClient2, mGooglePlayGamesAchievementID);
					}

					Intent i = new Intent();
					i.putExtra("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);

					setResult(Activity.RESULT_OK, i);
					finish();
				} else if (socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_REGISTER_LEADERBOARDS) {
					Games.Leaderboards.submitScore(mGoogleApiClient2, mGooglePlayGamesLeaderboardID, mGooglePlayGamesLeaderboardScore);

					Intent i = new Intent();
					i.putExtra("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);

					setResult(Activity.RESULT_OK, i);
					finish();
				} else if (socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_VIEW_ACHIEVEMENTS) {
					// View types open the Games screen, and onActivityResult returns the result
					// once that screen closes.
					startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient2), Constants.REQUEST_CODE_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS);
				} else if (socialUtilType == Constants.TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_VIEW_LEADERBOARDS) {
					// With no leaderboard ID, the list of all leaderboards is shown instead of a
					// single board.
					if (CoreUtil.isNull(mGooglePlayGamesLeaderboardID)) {
						startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient2), Constants.REQUEST_CODE_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD);
					} else {
						startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient2, mGooglePlayGamesLeaderboardID), Constants.REQUEST_CODE_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD);
					}
				}
			}

			@Override
			public void onConnectionSuspended(int cause) {
				// Reconnects after a suspension; onConnected runs again once the connection is
				// back.
				mGoogleApiClient2.connect();
			}
		});

		builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				if (mResolvingConnectionFailure) {
					return;
				}

				// A resolution starts only on the automatic first attempt or an explicit request;
				// both are cleared, so a repeated failure closes the screen.
				if (mSignInClickedForPlayGames || mAutoStartSignInFlow) {
					mAutoStartSignInFlow = false;
					mSignInClickedForPlayGames = false;

					mResolvingConnectionFailure = true;
					// A resolution opens the sign-in UI, answered under
					// REQUEST_CODE_GOOGLE_PLAY_GAMES_SIGN_IN; if it cannot start, the flag is
					// cleared and connection is tried again.
					if (result.hasResolution()) {
						try {
							result.startResolutionForResult(SocialUtil.this, Constants.REQUEST_CODE_GOOGLE_PLAY_GAMES_SIGN_IN);
							mResolvingConnectionFailure = true;
						} catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
							mGoogleApiClient2.connect();
							mResolvingConnectionFailure = false;
						}
					} else {
						mResolvingConnectionFailure = false;

						finish();
					}
				} else {
					// Sign-in was already tried (or resolved) and still fails.
					finish();
				}
			}
		});

		// The client asks for the Plus and Games APIs with their scopes.
		builder.addApi(Plus.API, Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN);
		builder.addApi(Games.API, Games.GamesOptions.builder().build()).addScope(Games.SCOPE_GAMES);

		return builder.build();
	}

	@Override
	protected void onStop() {
		// Disconnects whenever the screen stops.
		mGoogleApiClient2.disconnect();

		super.onStop();
	}

	/**
	 * Handles logins started in startActivity: success fetches the friend list with the new token,
	 * and cancel or error closes without a result.
	 */
	FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
				@Override
				public void onCompleted(JSONArray jsonArray, GraphResponse response) {
					if (jsonArray != null) {
						Intent i = new Intent();
						i.putExtra("PARAM_SOCIAL_FACEBOOK_FRIEND_LIST", jsonArray.toString());
						i.putExtra("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);

						if (AccessToken.getCurrentAccessToken() != null) {
							i.putExtra("PARAM_SOCIAL_FACEBOOK_USER_ID", AccessToken.getCurrentAccessToken().getUserId());
						}

						setResult(Activity.RESULT_OK, i);
						finish();
					} else {
						// The request failed: the caller hears a cancel.
						finish();
					}
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,picture,installed,gender");
			graphRequest.setParameters(parameters);
			graphRequest.executeAsync();
		}

		@Override
		public void onCancel() {
			System.out.println("onCancel");

			finish();
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("Login", error.getMessage());

			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Every result goes to callbackManager first so that Facebook login results reach
		// facebookCallback.
		callbackManager.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == Constants.REQUEST_CODE_GOOGLE_PLAY_GAMES_SIGN_IN) {
			// Sign-in has ended, so the flags are reset. Success reconnects so onConnected can
			// perform the requested action; anything else closes the screen.
			mSignInClickedForPlayGames = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				mGoogleApiClient2.connect();
			} else {
				finish();
			}
		} else if (requestCode == Constants.REQUEST_CODE_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS || requestCode == Constants.REQUEST_CODE_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD) {
			// Returns RESULT_OK whenever the achievements or leaderboard screen closes, whatever
			// its own result code.
			Intent i = new Intent();
			i.putExtra("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);

			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
}
