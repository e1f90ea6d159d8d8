/*
 * Shows a splash screen, then decides where the user goes next. A VIEW intent with data is sent
 * straight to WebHomeActivity, using a URL rebuilt from its query. Otherwise a Handler waits two
 * seconds, then sends first-time users to the guide and everyone else through a check of the saved
 * login. An automatic login posts the saved name and the Base64-encoded password, stores the
 * returned profile, fetches the init JSON and opens WebHomeActivity. Failed requests fall back to
 * ProjectActivity. judgelogin sets username and userpwd before login reads them.
 */
package com.ht.cadviewmaster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.aec188.minicad.util.CADUtil;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.image.ImageDownloader;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import ht.sv3d.community.Base64;
import ht.sv3d.community.DefaultSetting;
import ht.sv3d.community.SharedPreferencesObject;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.avtivity.WebHomeActivity;
import ht.sv3d.community.expand.LoginActivity;
import ht.sv3d.community.expand.ProjectActivity;
import ht.sv3d.community.guide.GuideActivity;
import ht.sv3d.community.https.Https;
import ht.sv3d.community.items.AnaJson;
import ht.sv3d.community.items.SerializableJson;
import ht.sv3d.community.util.AnalysisJson;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomActivity extends Activity {

	ImageView imageView;
	/**
	 * Fallback address for initNetWork when the login reply has no "init" field.
	 */
	String urlString = "http://www.bimhome.example/mobile/getBimInitJson.jsp";
	/**
	 * Used as both the preference file name and the key in judegeImage.
	 */
	String infoTyep = "OpenTimes";
	private Context mContext;
	Intent mIntent;
	String username, userpwd;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "Home";
	/**
	 * judegeImage sets this to "sucess" when the stored OpenTimes value is neither empty nor
	 * "faild".
	 */
	String gstate="faild";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		SApplication.addActivity(this);
		CADUtil.initAssets(getApplicationContext());
		imageView = (ImageView) findViewById(R.id.imageview);

		// mContext must be set before initumneg, which passes it to setScenarioType.
		mContext = this;
		initumneg();
		initapplication();
		// judegeImage uses imageView, so it has to run after findViewById.
		judegeImage();
		
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			// 如果是ACTION_VIEW命令
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				// Example: for a query of init=A&x=1&y=2, url starts as A and the loop appends
				// &x=1&y=2, giving A&x=1&y=2. The order follows getQueryParameterNames.
				String url = uri.getQueryParameter("init");
				Set<String> param = uri.getQueryParameterNames();

				for (String par : param) {
					// filter init
					if (par.equals("init")) {
					} else {
						url += "&" + par + "=" + uri.getQueryParameter(par);
					}
				}
				Intent intent = new Intent(this, WebHomeActivity.class);
				AnaJson anaJson = new AnaJson();
				anaJson.setUrl(url);
				SerializableJson serializableJson = new SerializableJson();
				serializableJson.setAnaJson(anaJson);
				Bundle bundle = new Bundle();
				bundle.putSerializable("json", serializableJson);
				intent.putExtra("bundle", bundle);

				// Of all the launches in this class, only this deep-link one adds the "single"
				// extra.
				intent.putExtra("single", "single");
				startActivity(intent);
				// Finishing and returning here means the Handler is never created and no delayed
				// message is posted.
				finish();
				return;
			}
		}

		// Message 1000 runs the login check and 2000 opens the guide. Both are posted below with a
		// 2000 ms delay.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1000:
					judgelogin();
					break;

				case 2000:

					goGuid();

					break;
				default:
					break;
				}
			}

		};
		
			// 首次启动进入引导页，否则判断登录
			if (SharedPreferencesUtil.readspf("userinfo", "userloginnum",
					getApplicationContext()).getValue().equals("")) {
				// On first launch userloginnum is empty, so the guide is queued. The value is then
				// written as "1", which sends every later launch down the login path.
				handler.sendEmptyMessageDelayed(2000, 2000);
				SharedPreferencesUtil.writespf("userinfo", "userloginnum", "1",
						getApplicationContext());
			} else {
				handler.sendEmptyMessageDelayed(1000, 2000);
			}
	}

	private void initumneg() {

		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	private void initapplication() {
		String init = SharedPreferencesUtil
				.readspf("userinfo", "userinwifi", getApplicationContext())
				.getValue();

		// The first launch stores "1" for userinwifi. Later launches keep whatever value is
		// already saved.
		if (init.equals("") || init == null) {

			SharedPreferencesUtil.writespf("userinfo", "userinwifi", "1",
					getApplicationContext());
		}

	}

	/**
	 * If autologin is empty or "0", LoginActivity opens with the extra bundle=1000. If it is "1"
	 * and both a name and a password are saved, the login happens silently; otherwise
	 * LoginActivity opens. Any other value starts no activity.
	 */
	private void judgelogin() {
		String autologin = SharedPreferencesUtil
				.readspf("userinfo", "autologin", getApplicationContext())
				.getValue();
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.putExtra("bundle", 1000);
		// An empty value also reaches the switch below, where it matches the default case.
		if (autologin.equals("")) {
			startActivity(intent);
			finish();
		}

		switch (autologin) {
		case "0": {
			startActivity(intent);
			finish();
			break;
		}

		case "1": {

			username = SharedPreferencesUtil.readspf("userinfo",
					"userinfologinname", getApplicationContext()).getValue();
			userpwd = SharedPreferencesUtil
					.readspf("userinfo", "userinfopwd", getApplicationContext())
					.getValue();

			if (username.equals("") || userpwd.equals("")) {
				startActivity(intent);
				finish();
			} else {
				login();
			}

			break;
		}
		default:
			break;
		}
	}

	private void goGuid() {
		Intent intent = new Intent(getApplicationContext(), GuideActivity.class);

		startActivity(intent);
		finish();
	}

	private void login() {
		RequestParams _params = new RequestParams();
		_params.add("mode", "0");
		_params.add("userid", username);
		_params.add("regfrom", "1");
		_params.add("flag", "android");
		// 密码以Base64编码传输
		_params.add("paw", Base64.encode(userpwd.getBytes()));
		// 读取渠道信息和当前版本号
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String versionName = pi.versionName;

			// versionname is only added when the package lookup succeeds.
			_params.add("versionname", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// setParams registers the parameters and the callback, and Https.Login below sends the
		// request, so this call has to come first.
		Https.setParams(this, 1, _params,
				new Https.__callBack() {
					@Override
					public void _init(JSONObject json) {
						try {
							// A "true" logflag rewrites every stored profile field, prefetches the
							// avatar and loads the init JSON. Any other value opens LoginActivity
							// without the 1000 extra. After a JSONException the activity starts
							// nothing.
							if (json.getString("logflag").equals("true")) {
								// 友盟标记更新
								MobclickAgent.onProfileSignIn(json
										.getString("id"));
								// 登陆成功，保存登陆状态
								SharedPreferencesUtil.writespf("userinfo",
										"loginstate", "sucess", WelcomActivity.this);
								// 登陆名
								SharedPreferencesUtil.writespf("userinfo",
										"userinfologinname", username.toString(), WelcomActivity.this);
								// 密码
								SharedPreferencesUtil.writespf("userinfo",
										"userinfopwd", userpwd.toString(), WelcomActivity.this);
								// 用户id
								SharedPreferencesUtil.writespf("userinfo",
										"userinfoid", json.getString("id"),
										WelcomActivity.this);
								// The id goes into DefaultSetting as well as into the preferences.
								DefaultSetting.setUserinfo_userid(json
										.getString("id"));

								// 用户名字
								SharedPreferencesUtil.writespf("userinfo",
										"userinfoname",
										json.getString("name"),
										WelcomActivity.this);

								// 头像
								SharedPreferencesUtil.writespf("userinfo",
										"userimageurl",
										json.getString("userPhoto"),
										WelcomActivity.this);

								// 预加载头像
								ImageDownloader mImageFetcher = new ImageDownloader(
										WelcomActivity.this);
								String urlImage = json.getString("userPhoto");
								// The new ImageView is never attached to a layout; it only serves
								// as the target for the load.
								mImageFetcher.loadImage(urlImage,
										new ImageView(WelcomActivity.this));
								// An init URL from the server takes precedence over urlString.
								if (json.has("init")) {
									initNetWork(json.getString("init"));
								} else {
									initNetWork(urlString);
								}
								Ioc.getIoc().getLogger().d(json);
							} else {
								Intent intent = new Intent(WelcomActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void _fail() {
						// On a failed request, the last saved user id goes back into
						// DefaultSetting and the user moves on to ProjectActivity without a fresh
						// login.
						String userid = SharedPreferencesUtil.readspf(
								"userinfo", "userinfoid",
								WelcomActivity.this).getValue();
						DefaultSetting.setUserinfo_userid(userid);
						Intent intent = new Intent(WelcomActivity.this,
								ProjectActivity.class);
						startActivity(intent);
						finish();
					}
				});
		String url = "http://www.cadportal.example/mobile/userLogin.jsp";
		Https.Login(url);
	}
	Handler handler;
	private void judegeImage() {
		// If OpenTimes is empty or "faild", the welcome drawable is shown. Otherwise gstate
		// records success and no background is set.
		SharedPreferencesObject spo = SharedPreferencesUtil.readspf(infoTyep,
				infoTyep, this);
		if (spo.getValue().equals("") || spo.getValue().equals("faild")) {
			imageView.setBackgroundResource(R.drawable.welcome);// 添加图片蒙板。
		} else {
			gstate="sucess";
		}
	}

	private void initNetWork(String pUrl) {
		RequestParams _requestParams = new RequestParams();
		// As in login, setParams must come before the send. Here the request id is the
		// func_getjson resource and the parameters are empty.
		Https.setParams(this, R.string.func_getjson, _requestParams,
				new Https.__callBack() {
					@Override
					public void _init(JSONObject json) {
						Intent intent = new Intent(WelcomActivity.this,
								WebHomeActivity.class);

						AnalysisJson analysisJson = new AnalysisJson();
						// The reply becomes an AnaJson wrapped in a SerializableJson under "json",
						// the same bundle shape the deep-link path builds by hand.
						AnaJson anaJson = analysisJson.getAnaJson(json);
						SerializableJson _json = new SerializableJson();
						_json.setAnaJson(anaJson);
						Bundle bundle = new Bundle();
						bundle.putSerializable("json", _json);
						intent.putExtra("bundle", bundle);
						WelcomActivity.this.startActivity(intent);
						WelcomActivity.this.finish();

					}

					@Override
					public void _fail() {
						Intent intent = new Intent(WelcomActivity.this,
								ProjectActivity.class);
						startActivity(intent);
						finish();
					}
				});
		// This sends the request that the callback above answers.
		Https.get_formSever(pUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pages are tracked by hand here because initumneg switched off automatic activity
		// duration tracking.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	private void openfromWeb() {

	}

	@Override
	protected void onDestroy() {
		// Removing pending messages keeps a delayed 1000 or 2000 from starting another screen
		// after this activity is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
