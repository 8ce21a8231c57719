package com.pelnetec.login.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetec.login.api.ApiLogin;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.data.DataAccount;
import com.pelnetec.login.data.DataCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatFormLogin extends LoginBase {
	ArrayList<DataAccount> mDataAccountList = new ArrayList<DataAccount>();
	
	ListView lvLoginIdList;
	LoginIdAdapter mAdapter;
	
	LinearLayout llLoginInputWrap;			// 아이디 입력창
	LinearLayout llLoginIdListWrap;			// id list wrap
	LinearLayout llLoginSelectIdWrap;		// 아이디 선택 버튼
	
	EditText etLoginId;						// 아이디
	EditText etLoginPassword;				// 비밀번호
	
	ImageButton ibLoginSelectId;			// 아디 선택
	
	ImageView ivLoginType;					// 로그인 타입 이미지
	
	LinearLayout llLoginSubmitWrap;			// 로그인 버튼
	LinearLayout llJoinWrap;				// 회원가입 버튼
	
	// 메시지
	String sMsgLoading;						// 로딩중 메시지
	
	// 로그인 관련 정보
	String sLoginType;						// 선택계정 타입
	boolean isSelectStoreId;				// 저장된 목록에서 선택한 ID인지 아닌지..
	String sLoginSocialUID;					// 선택계정 sns uid
	String sLoginAccessKey;					// 선택계정 sns access key
	String sLoginPlatFormID;				// 선택계정 플랫폼 ID
	String sLoginAccountType;				// 로그인 방식
	
	
	@Override
	protected void startActivity() {
		super.startActivity();
		
		try {
			getIntent().getExtras();
			
			// 로그인 리스트
			lvLoginIdList			= (ListView) findViewById(cLoginView.getRID("zepe_lv_login_id_list"));
			
			// Wrap
			llLoginInputWrap		= (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_login_input_wrap"));				// 아이디 비밀번호 입력 wrap
			llLoginIdListWrap		= (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_login_id_list_wrap"));				// 로그인 계정 리스트 wrap
			llLoginSelectIdWrap		= (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_login_id_select_wrap"));			// 아이디 선택 리스트 wrap
			
			// 아이디 선택
			ibLoginSelectId			= (ImageButton) findViewById(cLoginView.getRID("zepe_ib_login_id_select"));
			
			// 이미지 버튼
			ivLoginType				= (ImageView) findViewById(cLoginView.getRID("zepe_iv_login_type"));
			
			// 텍스트박스
			etLoginId				= (EditText) findViewById(cLoginView.getRID("zepe_et_login_id"));
			etLoginPassword			= (EditText) findViewById(cLoginView.getRID("zepe_et_login_password"));
			
			// 최종 버튼
			llLoginSubmitWrap		= (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_login_submit_wrap"));
			llJoinWrap				= (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_wrap"));
			
			ImageButton ibLoginIDListSelect = (ImageButton) findViewById(cLoginView.getRID("zepe_ib_login_id_list_select"));
			
			// 리스너 등록	
			llLoginSelectIdWrap.setOnClickListener(viewIdListOnClickListener);
			ibLoginSelectId.setOnClickListener(viewIdListOnClickListener);
			
			ibLoginIDListSelect.setOnClickListener(viewIdListOnClickListener);
			llJoinWrap.setOnClickListener(joinOnClickListener);
			
			// 비밀번호 입력 필터
			etLoginPassword.setFilters(new InputFilter[] {CoreUtil.filterAlphaNum});
			
			etLoginId.setOnFocusChangeListener(idAndPwdOnFocusChangeListener);
			etLoginPassword.setOnFocusChangeListener(idAndPwdOnFocusChangeListener);
			
			// Adapter
			mAdapter = new LoginIdAdapter(PlatFormLogin.this, mDataAccountList);
			lvLoginIdList.setAdapter(mAdapter);
			
			// Must run after mAdapter is set and the views are found, since it fills the inputs
			// and notifies the adapter.
			setIDList();
			
			// 로그인 ID 선택
			lvLoginIdList.setOnItemClickListener(selectIdListOnItemClickListener);
			
			// 로그인 버튼
			llLoginSubmitWrap.setOnClickListener(loginSubmitOnClickListener);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			/**
			 * 화면에 데이터를 세팅하는 중 문제 발생.
			 * 어떤 사유든 화면을 종료사킨다.
			 */
			Toast.makeText(this, cLoginView.getRString("zepe_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			
			finish();
		}
	}
	
	/**
	 * 모든 버튼 비활성화
	 */
	private void disabledButton() {
		// The buttons stay disabled while a request chain runs so a second tap cannot start
		// another. Each failure path must send SET_ENABLED_JOIN_WRAP, or the buttons stay off.
		llLoginSubmitWrap.setEnabled(false);						// 로그인 버튼
		llJoinWrap.setEnabled(false);								// 회원가입 버튼
	}
	
	/**
	 * 모든 버튼 활성화
	 */
	private void enabledButton() {
		llLoginSubmitWrap.setEnabled(true);							// 로그인 버튼
		llJoinWrap.setEnabled(true);								// 회원가입 버튼
	}

	/**
	 * 응답이 없거나 결과가 비었을 때: 알리고 버튼을 다시 활성화한다 (worker 스레드에서 호출)
	 */
	private void showSignInFailed() {
		// The dialog is shown on the calling worker thread, which has its own Looper. The
		// re-enable goes through mHandler because views belong to the UI thread.
		CoreUtil.showMessageDialog(PlatFormLogin.this, getResources().getString(cLoginView.getRString("zepe_signin_other_error")));
		mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
	}
	
	/**
	 * 저장된 아이디 목록을 불러와 리스트에 넣고, 계정이 하나이거나 최근 로그인한 계정이면 입력창에 셋팅한다.
	 */
	private void setIDList() {
		// 저장된 아이디 리스트 가져오기
		String sSaveIDList = coreLogic.getPref("PrefKeyUserIDList");
		boolean bSaveIDListResult = CoreUtil.isNull(sSaveIDList);
		
		try {
			// An empty or absent list leaves the adapter empty and the selection controls
			// untouched.
			if(!bSaveIDListResult) {
				// 저장된 리스트가 있는 경우
				
				JSONArray jsonArray = new JSONArray(sSaveIDList);
				
				// 등록된 계정이 한개이면 계정 선택을 없애버린다.
				if(jsonArray.length() == 1) {
					// With a single entry there is nothing to choose, so the selection controls
					// are hidden and that entry is always prefilled below.
					llLoginSelectIdWrap.setVisibility(View.GONE);
					
					ibLoginSelectId.setVisibility(View.GONE);
				
				} else {
					llLoginSelectIdWrap.setVisibility(View.VISIBLE);
					
					ibLoginSelectId.setVisibility(View.VISIBLE);
				}
				
				for(int i = 0; i < jsonArray.length(); i++){
		        	JSONObject jsonObject = (JSONObject) jsonArray.get(i);
		        	
		        	// get() throws JSONException for a missing key, and the catch below then ends
		        	// loading at that entry. Every stored entry needs all six keys.
		        	String accountType 		= jsonObject.get("accountType").toString();
		        	String accountID 		= jsonObject.get("accountID").toString();
		        	String accountPwd 		= jsonObject.get("accountPwd").toString();
		        	String accountSocialUID = jsonObject.get("accountSocialUID").toString();
		        	String accountAccessKey = jsonObject.get("accountAccessKey").toString();
		        	String accountPlatFormID = jsonObject.get("accountPlatFormID").toString();
		        	
		        	DataAccount mDataAccount = new DataAccount();
		        	mDataAccount.setAccountType(accountType);
		        	mDataAccount.setAccountID(accountID);
		        	mDataAccount.setAccountPwd(accountPwd);
		        	mDataAccount.setAccountSocialUID(accountSocialUID);
		        	mDataAccount.setAccountAccessKey(accountAccessKey);
		        	mDataAccount.setAccountPlatFormID(accountPlatFormID);
		        	
		        	// mDataAccountList is the same list the adapter holds, so adding here and
		        	// calling notifyDataSetChanged below refreshes the list view.
		        	mDataAccountList.add(mDataAccount);
		        	
		        	int iImageResource = 0;			// 로그인 아이콘
		        	
		        	// 리스트가 1개면...
		        	if(jsonArray.length()  == 1) {
			        	// 등록된 정보를 입력 창에 강제로 넣어준다.
		        		isSelectStoreId = true;
		        		
						// isSelectStoreId makes validLogin take the stored-account path keyed by
						// sLoginType instead of a typed login.
						etLoginId.setText(accountID);
						etLoginPassword.setText(accountPwd);
						
						if(accountType.equalsIgnoreCase("1")) {
							// 지음 ID인 경우
							
							iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_zepe");
						
						} else if(accountType.equalsIgnoreCase("2")) {
							// 구글+ ID인 경우..
							iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_google_plus");
						
						} else if(accountType.equalsIgnoreCase("3")) {
							// 페이스북 ID인 경우
							iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_facebook");
						}
		        		
		        		// 로그인 아이콘을 변경한다.
		            	if(iImageResource != 0) {
		            		ivLoginType.setBackgroundResource(iImageResource);
		            	}
		            	
		            	/**
		            	 * 로그인ID 타입 
		            	 */
		            	sLoginType = accountType;
		            	
		            	/**
		            	 * 로그인 ID SNS 아이디
		            	 */
		            	sLoginSocialUID	= accountSocialUID;
		            	
		            	/**
		            	 * 로그인 ID AccessKey
		            	 */
		            	sLoginAccessKey = accountAccessKey;
		            	
		            	/**
		            	 * 로그인 ID PlatFormID
		            	 */
		            	sLoginPlatFormID = accountPlatFormID;
		        		
		        	} else {
		        		// 리스트가 계정이 2개 이상인 경우...
		        		
		        		// 목록에서 선택했다고 생각하고... 정보를 넣어준다.
		        		isSelectStoreId = true;
		        		
		        		// With several entries, only the one matching the last successful login by
		        		// type and ID, case-insensitive, is prefilled. storeAccountInfo writes
		        		// these two prefs.
		        		String latelyAccountType = coreLogic.getPref("PrefKeyLatelyLoginAccountType");		// 최근에 선택한 계정타입 가져오기
						String latelyAccountID = coreLogic.getPref("PrefKeyLatelyLoginAccountID");			// 최근에 선택한 ID 가져오기
						
						if(latelyAccountType.equalsIgnoreCase(accountType) && latelyAccountID.equalsIgnoreCase(accountID)) {
							// 최근 로그인한 아이디와 계정 타입이 같으면 입력창에 입력을 시켜준다.
							
				        	// 등록된 정보를 입력 창에 강제로 넣어준다.
							etLoginId.setText(accountID);
							etLoginPassword.setText(accountPwd);
							
							if(accountType.equalsIgnoreCase("1")) {
								// 지음 ID인 경우
								
								iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_zepe");
							
							} else if(accountType.equalsIgnoreCase("2")) {
								// 구글+ ID인 경우..
								iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_google_plus");
							
							} else if(accountType.equalsIgnoreCase("3")) {
								// 페이스북 ID인 경우
								iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_facebook");
							}
			        		
			        		// 로그인 아이콘을 변경한다.
			            	if(iImageResource != 0) {
			            		ivLoginType.setBackgroundResource(iImageResource);
			            	}
			            	
			            	/**
			            	 * 로그인ID 타입 
			            	 */
			            	sLoginType = accountType;
			            	
			            	/**
			            	 * 로그인 ID SNS 아이디
			            	 */
			            	sLoginSocialUID	= accountSocialUID;

			            	
			            	/**
			            	 * 로그인 ID AccessKey
			            	 */
			            	sLoginAccessKey = accountAccessKey;
			            	
			            	/**
			            	 * 로그인 ID PlatFormID
			            	 */
			            	sLoginPlatFormID = accountPlatFormID;
						}
		        	}
		        }
				
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 회원가입 화면에서 돌아온 경우
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case Constants.REQUEST_CODE_JOIN:
				// Only the join request is handled here. A cancelled or failed join re-enables the
				// buttons that joinOnClickListener disabled. A successful one passes its type, UID
				// and access key on as this screen's result, without an account type extra.
				if (resultCode == Activity.RESULT_OK) {
	    			// data is read directly, so a RESULT_OK from the join screen must carry an
	    			// Intent.
	    			String loginType 	= data.getStringExtra("PARAM_LOGIN_TYPE"); 		// 로그인 통일 타입
	    			String uid 			= data.getStringExtra("PARAM_USER_UID"); 			// 로그인 유니크 아이디
	    			String accessKey 	= data.getStringExtra("PARAM_USER_ACCESS_KEY"); 	// 억세스 키
	    			
	    			// 로그인 완료 화면으로 이동
	    			Intent intent = new Intent();
	    			intent.putExtra("PARAM_LOGIN_TYPE", loginType);
	    			intent.putExtra("PARAM_USER_UID", uid);
	    			intent.putExtra("PARAM_USER_ACCESS_KEY", accessKey);
	    			setResult(Activity.RESULT_OK, intent);
	    			finish();
	    			
	    		} else {
	    			enabledButton();
	    		}
    			
				break;
		}
	    
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 로그인ID 저장 로직
	 */
	private void storeAccountInfo(DataAccount dataAccount) {
		
		// Null is ignored and no pref is touched.
		if(dataAccount == null) {
			return;
		}
		
		// 아디 리스트 가져오기
		String idList = coreLogic.getPref("PrefKeyUserIDList");
		
		// 최신 로그인 정보 저장
		coreLogic.setPref("PrefKeyLatelyLoginAccountType", dataAccount.getAccountType());		// 로그인 계정타입
    	coreLogic.setPref("PrefKeyLatelyLoginAccountID", dataAccount.getAccountID());			// 선택된 로그인 아이디
		
		// The lately type and ID above are saved before parsing, so they change even when the
		// stored list cannot be parsed. setIDList uses them to pick which entry to prefill.
		try {
    		if(!CoreUtil.isNull(idList)) {
    			/**
    			 * 계정 정보가 한개 이상 저장되어 있는 경우
    			 * 계정타입과 아이디가 동일한게 있으면 교체하고 없으면 추가하는 로직
    			 */
    			
    			JSONArray jsonArray = new JSONArray(idList);

    			// Matching is by type and ID, both case-insensitive. Example: stored [("1","kim"),
    			// ("2","lee@x")] and a type "1" login as "KIM" gives d = 0, so entry 0 is replaced
    			// and the list stays at two. A type "1" login as "park" appends a third entry
    			// instead.
    			boolean isNewID = true;
    			int i = 0;
    			int d = 0;
    			
    			// 동일한 계정이 여러 개면 마지막 것을 교체한다.
    			for(i = 0; i < jsonArray.length(); i++){
    				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
    				
    				String accountType 		= jsonObject.get("accountType").toString();
    				String accountID 		= jsonObject.get("accountID").toString();
        	    	
    				if(accountType.equalsIgnoreCase(dataAccount.getAccountType()) && accountID.equalsIgnoreCase(dataAccount.getAccountID())){
    					isNewID = false;
    					d = i;
    				}
        	    }
    			
    			if(!isNewID) {
    				// 계정타입과 아이디가 == 일한 놈이 있는 경우
    				JSONObject newJsonObject = new JSONObject();
    				newJsonObject.put("accountType",dataAccount.getAccountType());
    				newJsonObject.put("accountID", dataAccount.getAccountID());
    				
    				// 값이 없는 경우(SNS 계정 등)에는 000000으로 저장한다.
    				if(CoreUtil.isNull(dataAccount.getAccountPwd())) {
    					newJsonObject.put("accountPwd", "000000");
    				} else {
    					newJsonObject.put("accountPwd", dataAccount.getAccountPwd());
    				}
    				
    				if(CoreUtil.isNull(dataAccount.getAccountSocialUID())) {
    					newJsonObject.put("accountSocialUID", "000000");
    				} else {
    					newJsonObject.put("accountSocialUID", dataAccount.getAccountSocialUID());
    				}
    				
    				// org.json drops a key whose value is null, so a null access key or platform
    				// ID leaves that key out of the stored entry.
    				newJsonObject.put("accountAccessKey", dataAccount.getAccountAccessKey());
    				newJsonObject.put("accountPlatFormID", dataAccount.getAccountPlatFormID());
    				
    				JSONArray newJsonArray = new JSONArray();
    				int iArrayLegth = jsonArray.length();
    				// Rebuilds the array with only index d swapped, keeping every other entry and
    				// the order unchanged.
    				for(i = 0; i < iArrayLegth; i++){
    					if(i == d) {
    						newJsonArray.put(newJsonObject);
    					} else {
    						newJsonArray.put(jsonArray.get(i));
    					}
    				}
    				
    				jsonArray = newJsonArray;
    				
    			} else {
    				// 계정타입과 아이디가 == 일한 놈이 없는 경우
    				JSONObject newJsonObject = new JSONObject();
    				newJsonObject.put("accountType",dataAccount.getAccountType());
    				newJsonObject.put("accountID", dataAccount.getAccountID());
    				
    				// 값이 없는 경우(SNS 계정 등)에는 000000으로 저장한다.
    				if(CoreUtil.isNull(dataAccount.getAccountPwd())) {
    					newJsonObject.put("accountPwd", "000000");
    				} else {
    					newJsonObject.put("accountPwd", dataAccount.getAccountPwd());
    				}
    				
    				if(CoreUtil.isNull(dataAccount.getAccountSocialUID())) {
    					newJsonObject.put("accountSocialUID", "000000");
    				} else {
    					newJsonObject.put("accountSocialUID", dataAccount.getAccountSocialUID());
    				}
    				
    				newJsonObject.put("accountAccessKey", dataAccount.getAccountAccessKey());
    				newJsonObject.put("accountPlatFormID", dataAccount.getAccountPlatFormID());
    				
    				// New accounts go to the end of the list.
    				jsonArray.put(newJsonObject);
    			}
    			
    			coreLogic.setPref("PrefKeyUserIDList", jsonArray.toString());
    		
    		} else {
    			/**
    			 * 계정 정보가 한개도 저장되어 있지 않은 경우
    			 * 바로 저장
    			 */
    			
    			JSONObject newJsonObject = new JSONObject();
    			
				newJsonObject.put("accountType",dataAccount.getAccountType());
				newJsonObject.put("accountID", dataAccount.getAccountID());
				
				// 값이 없는 경우(SNS 계정 등)에는 000000으로 저장한다.
				if(CoreUtil.isNull(dataAccount.getAccountPwd())) {
					newJsonObject.put("accountPwd", "000000");
				} else {
					newJsonObject.put("accountPwd", dataAccount.getAccountPwd());
				}
				
				if(CoreUtil.isNull(dataAccount.getAccountSocialUID())) {
					newJsonObject.put("accountSocialUID", "000000");
				} else {
					newJsonObject.put("accountSocialUID", dataAccount.getAccountSocialUID());
				}
				
				newJsonObject.put("accountAccessKey", dataAccount.getAccountAccessKey());
				newJsonObject.put("accountPlatFormID", dataAccount.getAccountPlatFormID());
				
				JSONArray newJsonArray = new JSONArray();
				newJsonArray.put(newJsonObject);
				
				coreLogic.setPref("PrefKeyUserIDList", newJsonArray.toString());
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 입력 값 유효성 체크
	 */
	private void validLogin() {
		// The ID is checked before the password, so at most one message is shown.
		int iMsgResource = 0;
		
		String sID = etLoginId.getText().toString();									// 아이디
		String sPassword = etLoginPassword.getText().toString();						// 비밀번호
		
		if(CoreUtil.isNull(sID)) {
			// 아이디가 비었을 경우
			iMsgResource = cLoginView.getRString("zepe_msg_valid_empty_id");
		
		} else if(CoreUtil.isNull(sPassword)) {
			// 비밀번호가 비었을 경우
			iMsgResource = cLoginView.getRString("zepe_msg_valid_empty_password");
		}
		
		/**
		 * 결과 처리
		 */
		if(iMsgResource == 0) {
			// 조건을 통과한 경우
			
			disabledButton();
			
			// Stored accounts are rechecked by type with a check thread, which ends in
			// STORE_LOGIN. A typed login runs LOGIN, then GET_USER_UID, then SET_BASIC_INFO.
			if(isSelectStoreId) {
				/**
				 * 저장된 ID를 수정없이 정상 선택하여 로그인 하는 경우
				 */
				if(sLoginType.equalsIgnoreCase("1")) {
					// 로그인 타입이 지음인 경우
					mHandler.sendEmptyMessage(HandleMsg.STORE_ZEPE_LOGIN_CHECK);
					
				} else if(sLoginType.equalsIgnoreCase("2")) {
					// 로그인 타입이 구글+ 인 경우
					mHandler.sendEmptyMessage(HandleMsg.STORE_SOCIAL_GOOGLE_PLUS_LOGIN_CHECK);
					
				} else if(sLoginType.equalsIgnoreCase("3")) {
					// 로그인 타입이 페이스북 경우
					mHandler.sendEmptyMessage(HandleMsg.STORE_SOCIAL_FACEBOOK_LOGIN_CHECK);
				}
				
			} else {
				/**
				 * 사용자가 직접 로그인 하는 경우
				 */
				mHandler.sendEmptyMessage(HandleMsg.LOGIN);
			}
		} else {
			enabledButton();
			
			CoreUtil.showMessageDialog(PlatFormLogin.this, getResources().getString(iMsgResource));
		}
	}
	
	/**
	 * 아이디와 비밀번호 포커스 리스너
	 */
	private View.OnFocusChangeListener idAndPwdOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				// Acts only while a stored account is selected. Focusing the password clears just
				// the password and keeps the selection, so the stored-account path is still taken.
				// Focusing the ID clears both fields, resets the icon and drops the selection, so
				// the next submit logs in with what is typed.
				if(isSelectStoreId) {
					// 저장된 아이디를 가져와 뭍일 경우
					
					if(etLoginPassword.getId() == v.getId()) {
						// 비밀번호에 포커스를 줬을 경우
						etLoginPassword.setText("");
					
					} else {
						// ID 에 포커스를 줬을 경우
						etLoginId.setText("");
						etLoginPassword.setText("");
						
						ivLoginType.setBackgroundResource(cLoginView.getRDrawable("zepe_ic_id"));
						
						// 저장된 ID 선택 해제
						isSelectStoreId = false;
					}
				}
			}
		}
	};
	
	/**
	 * 아이디 List 화면 display
	 */
	private View.OnClickListener viewIdListOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(llLoginInputWrap == null || llLoginIdListWrap == null) {
				return;
			}
			
			// Toggles between the two wraps; if neither is visible, the click does nothing.
			if(llLoginInputWrap.getVisibility() == View.VISIBLE) {
				// 아이디 입력창이 보이는 경우 로그인 아이디 목록을 보여준다.
				llLoginInputWrap.setVisibility(View.GONE);
				llLoginIdListWrap.setVisibility(View.VISIBLE);
				
			} else if(llLoginIdListWrap.getVisibility() == View.VISIBLE) {
				// 로그인 아이디 목록창이 보이는 경우 로그인 아이디 입력 창을 보여준다.
				llLoginInputWrap.setVisibility(View.VISIBLE);
				llLoginIdListWrap.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 저장된 아이디 정보가 있을 경우 그 정보를 선택된 상태로 변경하고...
	 * 입력창에 정보를 셋팅해준다.
	 */
	private AdapterView.OnItemClickListener selectIdListOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(etLoginId == null) {
				return;
			}
			
			// 데이터 가져오기
			final DataAccount dataAccount = (DataAccount) mAdapter.getItem(position);
			
			if(dataAccount != null) {
				/**
				 * 선택된 데이터가 있으면 입력창에 셋팅하고
				 * 아이디 입력 화면으로 변경한다.
				 */
				int iImageResource = 0;			// 로그인 아이콘
				
				// Selecting a row switches to the stored-account path. The type and keys set below
				// are what the check threads and ThreadStoreLogin read.
				isSelectStoreId = true;
				
				// 등록된 정보를 입력 창에 강제로 넣어준다.
				etLoginId.setText(dataAccount.getAccountID());
				etLoginPassword.setText(dataAccount.getAccountPwd());
				
				String accountType = dataAccount.getAccountType();
				
				if(accountType.equalsIgnoreCase("1")) {
					// 지음 ID인 경우
					
					iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_zepe");
				
				} else if(accountType.equalsIgnoreCase("2")) {
					// 구글+ ID인 경우..
					iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_google_plus");
				
				} else if(accountType.equalsIgnoreCase("3")) {
					// 페이스북 ID인 경우
					iImageResource = cLoginView.getRDrawable("zepe_ic_user_type_facebook");
				}
        		
        		// 로그인 아이콘을 변경한다.
            	if(iImageResource != 0) {
            		ivLoginType.setBackgroundResource(iImageResource);
            	}
            	
            	sLoginType = accountType;							// 로그인 타입
            	sLoginSocialUID = dataAccount.getAccountSocialUID();		// SNS ID
            	sLoginAccessKey = dataAccount.getAccountAccessKey();		// 억세스 키
            	sLoginPlatFormID = dataAccount.getAccountPlatFormID();		// 플랫폼 ID
            	
            	if(llLoginInputWrap != null && llLoginIdListWrap != null) {
            		// ID 리스트를 보고 있었을 경우 입력 창으로 변경한다.
            		if(llLoginIdListWrap.getVisibility() == View.VISIBLE) {
            			llLoginIdListWrap.setVisibility(View.GONE);
            			llLoginInputWrap.setVisibility(View.VISIBLE);
            		}
            	}
			}
		}
	};
	
	/**
	 * 로그인 버튼
	 */
	private View.OnClickListener loginSubmitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sLoginAccountType = "1";
			validLogin();
		}
	};
	
	/**
	 * 회원가입 버튼
	 */
	private View.OnClickListener joinOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			disabledButton();
			
			// The buttons stay disabled until onActivityResult handles REQUEST_CODE_JOIN.
			startActivityForResult(cLoginView.getIntent(Constants.INTENT_ACT_PLATFORM_JOIN), Constants.REQUEST_CODE_JOIN);
		}
	};
	
	/**
	 * ID List Adapter
	 */
	public class LoginIdAdapter extends BaseAdapter {
	    private Activity mActivity;
	    private List<DataAccount> mDataList;
	    private LayoutInflater inflater;
	    
	    public LoginIdAdapter(Activity activity, List<DataAccount> arrays) {
	        mActivity = activity;
	        mDataList = arrays;
	    }

	    @Override
	    public int getCount() {
	        return mDataList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return mDataList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder viewHolder;
	        // The inflater is fetched on first use and reused for every row.
	        if(inflater == null) {
	        	inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        final int pos = position;
	        // New rows are inflated with their holder. Recycled rows reuse the holder from the
	        // tag, so findViewById runs once per row view.
	        if (convertView == null) {
	            convertView = inflater.inflate(cLoginView.getRLayout("zepe_view_login_id_list"), parent, false);
	            viewHolder = new ViewHolder();
	            
	            viewHolder.ivRowAccountType = (ImageView)convertView.findViewById(cLoginView.getRID("zepe_iv_row_login_user_type"));
	            viewHolder.tvRowAccountID 	= (TextView)convertView.findViewById(cLoginView.getRID("zepe_tv_row_login_id"));
	            
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        DataAccount dataAccount = mDataList.get(pos);
	        if(dataAccount != null) {
	        	String accountType = dataAccount.getAccountType();
	        	
        		if(accountType.equalsIgnoreCase("1")) {
					// 지음 ID인 경우
					
        			viewHolder.ivRowAccountType.setBackgroundResource(cLoginView.getRDrawable("zepe_ic_user_type_zepe"));
				
				} else if(accountType.equalsIgnoreCase("2")) {
					// 구글+ ID인 경우..
					viewHolder.ivRowAccountType.setBackgroundResource(cLoginView.getRDrawable("zepe_ic_user_type_google_plus"));
				
				} else if(accountType.equalsIgnoreCase("3")) {
					// 페이스북 ID인 경우
					viewHolder.ivRowAccountType.setBackgroundResource(cLoginView.getRDrawable("zepe_ic_user_type_facebook"));
				}
	        	
	        	viewHolder.tvRowAccountID.setText(dataAccount.getAccountID());
	        }
	        
	        return convertView;
	    }
	    
	    private class ViewHolder {
	    	ImageView ivRowAccountType;
	    	TextView tvRowAccountID;
	    }
	}
	
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window.
		if(pdLoading != null) {
			pdLoading.dismiss();
		}
		
		super.onDestroy();
	}
	
	
	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			case HandleMsg.SHOW_LOADING:							// 로딩바 generate
				// Each worker sets sMsgLoading before sending this message, so the text is read
				// here. pdLoading holds only the latest dialog, and HIDE_LOADING dismisses
				// whichever is current.
				pdLoading = ProgressDialog.show(PlatFormLogin.this, null, sMsgLoading, true);
				break;
				
			case HandleMsg.HIDE_LOADING:							// 로딩바 dispose
				if(pdLoading != null) {
					pdLoading.dismiss();
				}
				break;
				
			case HandleMsg.SET_ENABLED_JOIN_WRAP:						// 버튼 활성화
				enabledButton();
				break;
				
			case HandleMsg.LOGIN:						// 로그인
				ThreadLogin cThreadLogin = new ThreadLogin();
				cThreadLogin.start();
				break;
				
			case HandleMsg.GET_USER_UID:						// 사용자 UID 가져오기
				ThreadGetUserUID cThreadGetUserUID = new ThreadGetUserUID();
				cThreadGetUserUID.start();
				break;
				
			case HandleMsg.SET_BASIC_INFO:						// 기본정보 업데이트
				ThreadSetUserBasicInfo cThreadSetUserBasicInfo = new ThreadSetUserBasicInfo();
				cThreadSetUserBasicInfo.start();
				break;
				
			case HandleMsg.STORE_LOGIN:						// 저장된 정보로 로그인
				ThreadStoreLogin cThreadStoreLogin = new ThreadStoreLogin();
				cThreadStoreLogin.start();
				break;
				
			case HandleMsg.STORE_ZEPE_LOGIN_CHECK:						// 지음 로그인 체크  
				ThreadStoreZepeLoginCheck cThreadStoreZepeLoginCheck = new ThreadStoreZepeLoginCheck();
				cThreadStoreZepeLoginCheck.start();
				break;
				
			case HandleMsg.STORE_SOCIAL_GOOGLE_PLUS_LOGIN_CHECK:						// 구글 플러스 로그인 체크
				ThreadStoreGooglePlusLoginCheck cThreadStoreGooglePlusLoginCheck = new ThreadStoreGooglePlusLoginCheck();
				cThreadStoreGooglePlusLoginCheck.start();
				break;
				
			case HandleMsg.STORE_SOCIAL_FACEBOOK_LOGIN_CHECK:						// 페이스북 로그인 체크
				ThreadStoreFacebookLoginCheck cThreadStoreFacebookLoginCheck = new ThreadStoreFacebookLoginCheck();
				cThreadStoreFacebookLoginCheck.start();
				
				break;
			
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 사용자 로그인
	 */
	private class ThreadLogin extends Thread {
		public ThreadLogin() {
			
		}
		
		@Override
		public void run() {
			// Each worker prepares its own Looper because it shows message dialogs from this
			// thread. Android UI helpers such as Toast need a Looper on the calling thread.
			Looper.prepare();
			super.run();
			
			// 로딩메시지
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
			
			try {
				// 파라미터
				String sPlatFormID 	= etLoginId.getText().toString();
				String sPassword 	= etLoginPassword.getText().toString();
				
				DataCommon.ReturnResult cResult = ApiLogin.PlatFormLogin(coreLogic.getsAppCode(), coreLogic.getsAppKey(), sPlatFormID, sPassword, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
				
				if(cResult != null) {
					if(cResult.code != 0) {
						CoreUtil.showMessageDialog(PlatFormLogin.this, cResult.message);
						
						// 버튼 활성화
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
						
					} else {
						JSONObject jsonObject = cResult.result;
						
						if(jsonObject != null) {
							String loginAccessKey = jsonObject.getString("access_key");
							
							// 억세스 키
							if(!CoreUtil.isNull(loginAccessKey)) {
								coreLogic.setPref("PrefKeyUserAccessKey", loginAccessKey);
							}
							
							// 계정 타입 저장
							coreLogic.setPref("PrefKeyUserAccountType", "1");					// 로그인 타입(1:지음, 2:구글, 3:페이스북)
							coreLogic.setPref("PrefKeyUserID", sPlatFormID);						// 계정 ID
							
							// 로그인 ID 정보 저장
							DataAccount newAccount = new DataAccount();
							newAccount.setAccountType("1");														// 계정타입
							newAccount.setAccountID(sPlatFormID);																// 계정 ID
							newAccount.setAccountPwd(sPassword);																// 계정 비밀번호
							newAccount.setAccountAccessKey(loginAccessKey);										// access 키
							newAccount.setAccountPlatFormID(sPlatFormID);														// 플랫폼
							// Adds or replaces this account in the saved list so setIDList can
							// prefill it next time. For type "1" the platform ID is the typed ID.
							storeAccountInfo(newAccount);
				        	
							// 계정 기본 UID 가져오기
							mHandler.sendEmptyMessage(HandleMsg.GET_USER_UID);
							
							// 성공한 경우에는 메시지 루프를 돌리지 않는다.
							return;
						}
					}
				}
				// 응답이 없으면(또는 결과가 비었으면) 알리고 버튼을 다시 활성화한다.
				if(cResult == null || cResult.code == 0) {
					showSignInFailed();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				
				// 버튼 활성화
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				
			} finally {
				// 로딩바 종료
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			
			// Calling quitSafely() before loop() lets loop() drain the messages already due and
			// then return, so the thread ends. Success paths return earlier and never enter the
			// loop.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	
	/**
	 * 사용자 UID 가져오기
	 */
	private class ThreadGetUserUID extends Thread {
		public ThreadGetUserUID() {
			
		}
		
		@Override
		public void run() {
			Looper.prepare();
			super.run();
			
			// 로딩메시지
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
			
			try {
				String loginAccessKey = coreLogic.getPref("PrefKeyUserAccessKey");
				
				DataCommon.ReturnResult cResult = ApiLogin.GetUID(coreLogic.getsAppCode(), coreLogic.getsAppKey(), loginAccessKey, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
				
				if(cResult != null) {
					if(cResult.code != 0) {
						CoreUtil.showMessageDialog(PlatFormLogin.this, cResult.message);
						
						// 버튼 활성화
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
						
					} else {
						JSONObject jsonObject = cResult.result;
						
						if(jsonObject != null) {
							String loginUid = jsonObject.getString("uid");
							
							if(!CoreUtil.isNull(loginUid)) {
								coreLogic.setPref("PrefKeyUserUID", loginUid);
							}
						}
						
						// 기본 정보 셋팅하기
						mHandler.sendEmptyMessage(HandleMsg.SET_BASIC_INFO);
						
						// 성공한 경우에는 메시지 루프를 돌리지 않는다.
						return;
					}
				}
				// 응답이 없으면 알리고 버튼을 다시 활성화한다.
				if(cResult == null) {
					showSignInFailed();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// 버튼 활성화
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				
			} finally {
				// 로딩바 종료
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	
	/**
	 * 사용자 기본 정보 업데이트
	 */
	private class ThreadSetUserBasicInfo extends Thread {
		public ThreadSetUserBasicInfo() {
			
		}
		
		@Override
		public void run() {
			Looper.prepare();
			super.run();
			
			// 로딩메시지
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
			
			try {
				String accessKey = coreLogic.getPref("PrefKeyUserAccessKey");
				String uid = coreLogic.getPref("PrefKeyUserUID");
				String accountType = coreLogic.getPref("PrefKeyUserAccountType");
				
				DataCommon.ReturnResult cResult = ApiLogin.SetBasicProfile(coreLogic.getsAppCode(), coreLogic.getsAppKey(), accessKey, 
						CoreUtil.getCountryCode(getApplicationContext()), CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
				
				if(cResult != null) {
					if(cResult.code == 0) {
						// 성공
						
						// 로그인 완료 화면으로 이동
		    			Intent intent = new Intent();
		    			intent.putExtra("PARAM_LOGIN_TYPE", "MEMBER");					// 현재로서는 기본적으로 회원 로그인으로 보내준다.
		    			// uid and accountType come from prefs written by the earlier steps. If
		    			// GetUID returned an empty uid, it was not stored, so the value already in
		    			// PrefKeyUserUID is returned.
		    			intent.putExtra("PARAM_USER_UID", uid);							// UID
		    			intent.putExtra("PARAM_USER_ACCESS_KEY", accessKey);				// 억세스 키
		    			intent.putExtra("PARAM_USER_ACCOUNT_TYPE", accountType);			// 로그인 타입
		    			setResult(Activity.RESULT_OK, intent);
		    			finish();
						
					} else {
						CoreUtil.showMessageDialog(PlatFormLogin.this, cResult.message);
						
						// 버튼 활성화
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				}
				// 응답이 없으면 알리고 버튼을 다시 활성화한다.
				if(cResult == null) {
					showSignInFailed();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// 버튼 활성화
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				
			} finally {
				// 로딩바 종료
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	
	/**
	 * 저장된 계정으로 로그인
	 */
	private class ThreadStoreLogin extends Thread {
		public ThreadStoreLogin() {
			
		}
		
		@Override
		public void run() {
			Looper.prepare();
			super.run();
			
			// 로딩메시지
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
			
			try {
				// Uses sLoginAccessKey, set by the preceding check thread or by the selected
				// stored entry.
				DataCommon.ReturnResult cResult = ApiLogin.GetUID(coreLogic.getsAppCode(), coreLogic.getsAppKey(), sLoginAccessKey, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
				
				if(cResult != null) {
					if(cResult.code == 0) {
						JSONObject jsonObject = cResult.result;
						
						if(jsonObject != null) {
							String loginUid = jsonObject.getString("uid");
							
							if(!CoreUtil.isNull(loginUid)) {
								coreLogic.setPref("PrefKeyUserUID", loginUid);							// UID
							}
							
							coreLogic.setPref("PrefKeyUserID", sLoginPlatFormID);							// 계정 ID
				        	coreLogic.setPref("PrefKeyUserAccessKey", sLoginAccessKey);					// 로그인 억세스 키
				        	
				        	String userAccountType = coreLogic.getPref("PrefKeyUserAccountType");
				        	
				        	// 로그인 완료 화면으로 이동
			    			Intent intent = new Intent();
			    			intent.putExtra("PARAM_LOGIN_TYPE", "MEMBER");					// 현재로서는 기본적으로 회원 로그인으로 보내준다.
			    			// loginUid is returned even when empty; only the pref update is
			    			// skipped.
			    			intent.putExtra("PARAM_USER_UID", loginUid);								// UID
			    			intent.putExtra("PARAM_USER_ACCESS_KEY", sLoginAccessKey);				// 억세스 키
			    			intent.putExtra("PARAM_USER_ACCOUNT_TYPE", userAccountType);				// 계졍타입
			    			setResult(Activity.RESULT_OK, intent);
			    			finish();
						}
						
					} else {
						int iMsgResource = 0;
						
						if(sLoginType.equalsIgnoreCase("1")) {
							// 지음 ID인 경우
							iMsgResource = cLoginView.getRString("zepe_msg_error_session_expired_zepe");
						
						} else if(sLoginType.equalsIgnoreCase("2")) {
							// 구글+ ID인 경우..
							iMsgResource = cLoginView.getRString("zepe_msg_error_session_expired_google_plus");
						
						} else if(sLoginType.equalsIgnoreCase("3")) {
							// 페이스북 ID인 경우
							iMsgResource = cLoginView.getRString("zepe_msg_error_session_expired_facebook");
						}
						
						Toast.makeText(PlatFormLogin.this, iMsgResource, Toast.LENGTH_SHORT).show();
						
						// For type "1", focus goes back to the ID field. If that moves focus while
						// a stored ID is selected, idAndPwdOnFocusChangeListener clears both
						// fields and drops the selection, so the next submit takes the typed-login
						// path. Other types close the screen.
						if(sLoginType.equalsIgnoreCase("1")) {
							// 지음 ID인 경우 (뷰는 UI 스레드에서만 다룬다)
							runOnUiThread(() -> etLoginId.requestFocus());
						
						} else {
							finish();
						}
						
						// 버튼 활성화
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				}
				// 응답이 없으면(또는 결과가 비었으면) 알리고 버튼을 다시 활성화한다.
				if(cResult == null || (cResult.code == 0 && cResult.result == null)) {
					showSignInFailed();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// 버튼 활성화
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				
			} finally {
				// 로딩바 종료
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			
			// Toasts shown from this thread need its looper until they hide; then the thread ends.
			new Handler().postDelayed(Looper.myLooper()::quitSafely, 8000);
			Looper.loop();
		}
	}
	
	/**
	 * 지음 로그인 체크
	 */
	private class ThreadStoreZepeLoginCheck extends Thread {
		public ThreadStoreZepeLoginCheck() {
			
		}
		
		@Override
		public void run() {
			Looper.prepare();
			super.run();
			
			// 로딩메시지
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
			
			try {
				// 파라미터
				String sPlatFormID 	= etLoginId.getText().toString();
				String sPassword 	= etLoginPassword.getText().toString();
				
				DataCommon.ReturnResult cResult = ApiLogin.PlatFormLogin(coreLogic.getsAppCode(), coreLogic.getsAppKey(), sPlatFormID, sPassword, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
				
				if(cResult != null) {
					if(cResult.code != 0) {
						CoreUtil.showMessageDialog(PlatFormLogin.this, cResult.message);
						
						// 버튼 활성화
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
						
					} else {
						JSONObject jsonObject = cResult.result;
						
						if(jsonObject != null) {
							String loginAccessKey = jsonObject.getString("access_key");
							
							// 억세스 키
							if(!CoreUtil.isNull(loginAccessKey)) {
								coreLogic.setPref("PrefKeyUserAccessKey", loginAccessKey);
								// The fresh key replaces the one taken from the stored list,
								// because ThreadStoreLogin sends sLoginAccessKey to GetUID. An
								// empty key leaves the stored one in use.
								sLoginAccessKey = loginAccessKey;
								sLoginPlatFormID = sPlatFormID;
							}
							
							// 계정 타입 저장
							coreLogic.setPref("PrefKeyUserAccountType", "1");					// 로그인 타입(1:지음, 2:구글, 3:페이스북)
							coreLogic.setPref("PrefKeyUserID", sPlatFormID);						// 계정 ID
							
							// 로그인 ID 정보 저장
							DataAccount newAccount = new DataAccount();
							newAccount.setAccountType("1");														// 계정타입
							newAccount.setAccountID(sPlatFormID);																// 계정 ID
							newAccount.setAccountPwd(sPassword);																// 계정 비밀번호
							newAccount.setAccountAccessKey(loginAccessKey);										// access 키
							newAccount.setAccountPlatFormID(sPlatFormID);														// 플랫폼
							storeAccountInfo(newAccount);
							
							// 저장된 정보로 최종 로그인 한다.
							mHandler.sendEmptyMessage(HandleMsg.STORE_LOGIN);
							
							// 성공한 경우에는 메시지 루프를 돌리지 않는다.
							return;
						}
					}
				}
				// 응답이 없으면(또는 결과가 비었으면) 알리고 버튼을 다시 활성화한다.
				if(cResult == null || cResult.code == 0) {
					showSignInFailed();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				
				// 버튼 활성화
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				
			} finally {
				// 로딩바 종료
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	
	/**
	 * 구글 플러스 로그인 체크
	 */
	private class ThreadStoreGooglePlusLoginCheck extends Thread {
		public ThreadStoreGooglePlusLoginCheck() {
			
		}
		
		@Override
		public void run() {
			Looper.prepare();
			super.run();
			
			// 로딩메시지
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
			
			try {
				DataCommon.ReturnResult cResult = ApiLogin.SocialLogin(coreLogic.getsAppCode(), coreLogic.getsAppKey(), "2", sLoginSocialUID, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
				
				if(cResult != null) {
					if(cResult.code != 0) {
						CoreUtil.showMessageDialog(PlatFormLogin.this, cResult.message);
						
						// 버튼 활성화
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
						
					} else {
						JSONObject socialJoinResultObject = cResult.result;
						
						if(socialJoinResultObject != null) {
							String loginAccessKey = socialJoinResultObject.getString("access_key");
							String loginEmail = socialJoinResultObject.getString("email");
							// The value is discarded, but getString throws JSONException when the
							// key is absent. The flow then goes to the catch and re-enables the
							// buttons.
							socialJoinResultObject.getString("access_token");
							String platFormID = socialJoinResultObject.getString("id");
							
							// 억세스 키
							if(!CoreUtil.isNull(loginAccessKey)) {
								// As in the type "1" check, ThreadStoreLogin reads these fields.
								// platFormID comes from the response "id", not from the stored
								// entry.
								coreLogic.setPref("PrefKeyUserAccessKey", loginAccessKey);
								sLoginAccessKey = loginAccessKey;
								sLoginPlatFormID = platFormID;
							}
							
							coreLogic.setPref("PrefKeyUserAccountType", "2");					// 로그인 타입(1:zepe, 2:google, 3:facebook)
							coreLogic.setPref("PrefKeyUserID", platFormID);						// 계정 ID
							
							// 로그인 ID 정보 저장
							DataAccount newAccount = new DataAccount();
							newAccount.setAccountType("2");														// 계정타입
							// Social entries are listed under the email, while PrefKeyUserID gets
							// the response "id". storeAccountInfo matches on type plus this email.
							newAccount.setAccountID(loginEmail);																	// 계정 이메일
							newAccount.setAccountSocialUID(sLoginSocialUID);																	// SNS UID
							newAccount.setAccountAccessKey(loginAccessKey);										// 억세스 키
							newAccount.setAccountPlatFormID(platFormID);														// 플랫폼 ID
							storeAccountInfo(newAccount);
							
							// 저장된 정보로 최종 로그인 한다.
							mHandler.sendEmptyMessage(HandleMsg.STORE_LOGIN);
							
							// 성공한 경우에는 메시지 루프를 돌리지 않는다.
							return;
						}
					}
				}
				// 응답이 없으면(또는 결과가 비었으면) 알리고 버튼을 다시 활성화한다.
				if(cResult == null || cResult.code == 0) {
					showSignInFailed();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				
				// 버튼 활성화
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				
			} finally {
				// 로딩바 종료
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	
	/**
	 * 페이스북 로그인 체크
	 */
	private class ThreadStoreFacebookLoginCheck extends Thread {
		public ThreadStoreFacebookLoginCheck() {
			
		}
		
		@Override
		public void run() {
			Looper.prepare();
			super.run();
			
			// 로딩메시지
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
			
			try {
				DataCommon.ReturnResult cResult = ApiLogin.SocialLogin(coreLogic.getsAppCode(), coreLogic.getsAppKey(), "3", sLoginSocialUID, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
				
				if(cResult != null) {
					if(cResult.code != 0) {
						CoreUtil.showMessageDialog(PlatFormLogin.this, cResult.message);
						
						// 버튼 활성화
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
						
					} else {
						JSONObject socialJoinResultObject = cResult.result;
						
						if(socialJoinResultObject != null) {
							String loginAccessKey = socialJoinResultObject.getString("access_key");
							String loginEmail = socialJoinResultObject.getString("email");
							socialJoinResultObject.getString("access_token");
							String platFormID = socialJoinResultObject.getString("id");
							
							// 억세스 키
							if(!CoreUtil.isNull(loginAccessKey)) {
								coreLogic.setPref("PrefKeyUserAccessKey", loginAccessKey);
								sLoginAccessKey = loginAccessKey;
								sLoginPlatFormID = platFormID;
							}
							
							coreLogic.setPref("PrefKeyUserAccountType", "3");					// 로그인 타입(1:zepe, 2:google, 3:facebook)
							coreLogic.setPref("PrefKeyUserID", platFormID);						// 계정 ID
							coreLogic.setPref("PrefKeyStoreLoginFacebookWhether", "true");		// 사용자 페이스북으로 로그인 했음
							
							// 로그인 ID 정보 저장
							DataAccount newAccount = new DataAccount();
							newAccount.setAccountType("3");														// 계정타입
							newAccount.setAccountID(loginEmail);																	// 계정 이메일
							newAccount.setAccountSocialUID(sLoginSocialUID);																	// 페이스북 UID
							newAccount.setAccountAccessKey(loginAccessKey);										// 억세스 키
							newAccount.setAccountPlatFormID(platFormID);														// 플랫폼 ID
							storeAccountInfo(newAccount);
							
							// 저장된 정보로 최종 로그인 한다.
							mHandler.sendEmptyMessage(HandleMsg.STORE_LOGIN);
							
							// 성공한 경우에는 메시지 루프를 돌리지 않는다.
							return;
						}
					}
				}
				// 응답이 없으면(또는 결과가 비었으면) 알리고 버튼을 다시 활성화한다.
				if(cResult == null || cResult.code == 0) {
					showSignInFailed();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				
				// 버튼 활성화
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				
			} finally {
				// 로딩바 종료
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
